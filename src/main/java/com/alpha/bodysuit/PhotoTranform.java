package com.alpha.bodysuit;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves, zooms and turns whatever matrix is its target. MainActivity swaps the target between
 * the photo, the tie and the text, so matrix is read again on every event and changed in place.
 * One finger drags; two fingers zoom and turn about their midpoint.
 */
public class PhotoTranform implements View.OnTouchListener {

	public Matrix matrix;
	MainActivity mainActivity;
	
	// The fingers of the last event: how many (0 until the next move), their midpoint, distance
	// and angle
	int lastCount;
	float lastX, lastY, lastDistance, lastAngle;
	

	public PhotoTranform(Matrix matrix, Bitmap bitmap, MainActivity mainActivity)
	{
		this.matrix = matrix;
		this.mainActivity = mainActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Only the first two fingers count
		int count = Math.min(event.getPointerCount(), 2);
		// With one finger, count - 1 is 0, so the midpoint is that finger and the distance and
		// angle are 0.
		float x = (event.getX(0) + event.getX(count - 1)) / 2;
		float y = (event.getY(0) + event.getY(count - 1)) / 2;
		float dx = event.getX(count - 1) - event.getX(0);
		float dy = event.getY(count - 1) - event.getY(0);
		float distance = (float) Math.hypot(dx, dy);
		float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
		
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// A change in finger count skips the step, so the target does not jump from the old
			// midpoint to the new one.
			if( count == lastCount )
			{
				matrix.postTranslate(x - lastX, y - lastY);
				// A last distance of 0 would give an infinite scale, so zoom and turn wait for the
				// next move.
				if( count == 2 && lastDistance > 0 )
				{
					// Fingers spreading from 200 to 400 px scale by 2 about their midpoint.
					matrix.postScale(distance / lastDistance, distance / lastDistance, x, y);
					matrix.postRotate(angle - lastAngle, x, y);
				}
			}
			// fall through: the next move goes on from here
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			lastCount = count;
			lastX = x;
			lastY = y;
			lastDistance = distance;
			lastAngle = angle;
			break;
		default:
			// A finger went up: the next move starts afresh from the fingers still down
			lastCount = 0;
			break;
		}
		
		mainActivity.canvasView.invalidate();
		// Returning true keeps the rest of the gesture coming to this listener.
		return true;
	}
}
