package com.alpha.bodysuit;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Holds one paint stroke. Its path starts empty and is filled by onTouch, which also sets the
 * colour and the glow.
 */
public class DrawPaint {

	public Paint paint;
	public Path path = new Path();
	// Context 
	public Context context ;
	

	public DrawPaint(Context context)
	{
		
		this.context = context;
		
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		// Round joins and caps keep corners and stroke ends smooth between the touch points of a
		// path.
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(10f);
	}
}
