// Stand-in for the HorizontalListView library, which no registry here serves: the framework's
// Gallery does its work, a horizontal strip of an adapter's views that answers item clicks.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * As a Gallery, it snaps items to the centre.
 */
public class HorizontalListView extends Gallery {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
