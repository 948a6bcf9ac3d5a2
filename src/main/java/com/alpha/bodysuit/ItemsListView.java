package com.alpha.bodysuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows one ImageView for each bitmap of the list it was given. The list is kept, not copied,
 * so whoever refills it only has to call notifyDataSetChanged.
 */
public class ItemsListView extends BaseAdapter {

	ArrayList<Bitmap> bitmaps;
	Context context;

	public ItemsListView(ArrayList<Bitmap> bitmaps, Context context)
	{
		this.bitmaps = bitmaps;
		this.context = context;
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		// A recycled view is reused as it is and only its bitmap is replaced, so no other state
		// may be set on it.
		if( imageView == null )
			imageView = new ImageView(context);
		imageView.setImageBitmap(bitmaps.get(position));
		return imageView;
	}
}
