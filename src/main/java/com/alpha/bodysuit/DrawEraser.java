/*
 * Pairs an initially empty Path with a Paint set up for erasing, a 5-pixel anti-aliased stroke
 * with a transparent color.
 */
package com.alpha.bodysuit;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class DrawEraser {

	public Paint paint;
	public Path path = new Path();
	// Context 
	public Context context ;
	

	public DrawEraser(Context context)
	{
		
		this.context = context;
		
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
		// With a transparent source color, SRC_OUT leaves every pixel under the stroke fully
		// transparent, clearing what lay beneath it.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

		paint.setColor(Color.TRANSPARENT);

		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		
		paint.setMaskFilter(new BlurMaskFilter(1f,BlurMaskFilter.Blur.SOLID));
		
		paint.setStrokeWidth(5f);
	}
}
