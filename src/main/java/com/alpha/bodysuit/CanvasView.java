package com.alpha.bodysuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * Draws the editing scene. The crop photo goes first, then the suit, then the extra photo, then
 * the brush paths. Later layers cover earlier ones. After the paths, canvasMatrix is applied to
 * the text alone.
 */
public class CanvasView extends SurfaceView {
	// cutted photo
	public Bitmap CropPhoto;
	// black and white suit
	public Bitmap SuitPhoto;
	// extra photo
	public Bitmap ExtraPhoto;
	
	
	// cutted photo matrix
	public Matrix CropMatrix;
	// black and white suit matrix
	public Matrix SuitMatrix;
	// extra photo matrix
	public Matrix ExtraMatrix; 
	
	//	cutted photo data
	public float CropPhotoPosX, CropPhotoPosY, CropPhotoScale, CropPhotoAngle = 0f;


	/**
	 * onDraw reads this list inside a synchronized block. Writers on other threads should lock the
	 * same list.
	 */
	public ArrayList<DrawPaint> pointsToDraw = new ArrayList<DrawPaint>();	
	public ArrayList<DrawEraser> pointsToDrawEraser = new ArrayList<DrawEraser>();	
	
	
	// width and height of this view
	int width, height;
	
	
	
	// canvas stuff
	String text;
	public float textX, textY;
	Paint textPaint,tempPaint; 
	public Paint suitPaint, cropPaint, ExtraPaint;
	Rect textBounds = new Rect();
	public Canvas eraserCanvas;
	public Matrix canvasMatrix = new Matrix();
	
	
	
	// context this view was created with
	Context context;
	

	public CanvasView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		// defining the view to use the onDraw function
		this.setWillNotDraw(false);
		
		// set context reference
		this.context = context;
		
		tempPaint  = new Paint();
		// DST_IN keeps the destination only where this paint's source is opaque.
		tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		width = w;
		height = h;
		
		// The activity is told the real size as soon as it is known. Anything that needs width and
		// height must wait for this callback.
		MainActivity.mainActivity.AfterCanvasCreated(width, height);
		
		
		
		
		super.onSizeChanged(w, h, oldw, oldh);
	}





	@Override
	protected void onDraw(Canvas canvas) {
		
		canvas.drawColor(Color.WHITE);
		
		
	//	cutted photo
		if(CropPhoto != null)
		{
			// Draw the CropPhoto in its current matrix status
			canvas.drawBitmap(CropPhoto,CropMatrix, cropPaint);	
			
			// Calculate values for effects
			float[] values = new float[9];
	
			// Get the values of current matrix
			CropMatrix.getValues(values);						

			// X
			CropPhotoPosX = values[Matrix.MTRANS_X];
		
			// Y
			CropPhotoPosY = values[Matrix.MTRANS_Y];
			
			//  Scale, the length of the matrix's first column, so turning leaves it unchanged
			CropPhotoScale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
		
				
			// Angle in degrees, normalized to 0..360
			float angle =Math.round(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * (180 / Math.PI));			
			
			// A negative atan2 result maps into 0..360, so -90 becomes 270 and -180 becomes 180.
			if(angle < 0 )
				angle = 180 + (180+angle);
			
			// CropPhotoAngle is the complement, so 270 is stored as 90, and 0 stays 0.
			CropPhotoAngle = (360-angle) % 360 ;

		}
	//	--------------------------------------------------------------|
	
	//	black and white suit
		if(SuitPhoto !=null)
		canvas.drawBitmap(SuitPhoto,SuitMatrix, suitPaint);
	
	//	Extra photo
		if(ExtraPhoto !=null)
		canvas.drawBitmap(ExtraPhoto,ExtraMatrix, ExtraPaint);
	
	//	brush paths
		synchronized( pointsToDraw){
		// Paths are drawn in list order, so later strokes paint over earlier ones.
		for(DrawPaint point : pointsToDraw){
		
			canvas.drawPath(point.path, point.paint);

		}
			
		}
		
		
	//	apply the canvas matrix
		canvas.setMatrix(canvasMatrix);
	 
	 
	//	Only if the text has been initialized
		if(textPaint !=null)
			// Commit the text
			canvas.drawText(text, textX, textY, textPaint);
			
		

		super.onDraw(canvas);
	}
	
	
	/**
	 * Requires text to be non-null and the view to be laid out first. Both the size and the
	 * position come from width and height.
	 */
	public void IntializeTextView()
	{
		// initialize our text
		textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		textPaint.setStyle(Paint.Style.FILL);
		// Integer division: a 700 px wide view gives a text size of 100.
		textPaint.setTextSize(width / 7);
		// load the font from assets
		Typeface custom_font = Typeface.createFromAsset(context.getAssets(),"fonts/Archistico.ttf");
		// setting the font
		textPaint.setTypeface(custom_font);
		// measuring our text
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		// tracking the position of text
		textX = (width / 2) - (textBounds.width() / 2);
		// The baseline sits one fifth down the view, for example at y=240 on a 1200 px tall view.
		textY = height / 5;

	}
	


}
