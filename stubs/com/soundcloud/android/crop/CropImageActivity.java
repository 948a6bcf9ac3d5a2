// Stand-in for the android-crop library's crop screen: the served release lacks the static
// "cropedImg" that the app reads. It shows the picture of the source Uri; a finger dragged over
// it marks the crop rectangle, and Done crops to it (the whole picture when none is marked),
// keeps the result in cropedImg, writes it to the destination Uri and returns that Uri.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    public static Bitmap cropedImg;

    private Bitmap source;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            source = null;
        }
        if (source == null) {
            // When the picture cannot be read, this stub returns RESULT_CANCELED with no extras,
            // whereas android-crop reports failures with Crop.RESULT_ERROR and puts the exception
            // in the result intent.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        cropView = new CropView(this);
        layout.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        layout.addView(done);
        setContentView(layout);
    }

    private void done() {
        RectF rect = cropView.selection;
        int left = 0, top = 0, right = 0, bottom = 0;
        if (rect != null) {
            left = Math.max(0, Math.round(rect.left));
            top = Math.max(0, Math.round(rect.top));
            right = Math.min(source.getWidth(), Math.round(rect.right));
            bottom = Math.min(source.getHeight(), Math.round(rect.bottom));
        }
        if (right <= left || bottom <= top) { // none marked: the whole picture
            left = 0;
            top = 0;
            right = source.getWidth();
            bottom = source.getHeight();
        }
        cropedImg = Bitmap.createBitmap(source, left, top, right - left, bottom - top);
        Uri destination = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = getContentResolver().openOutputStream(destination)) {
            // This stub always writes a lossless PNG to the destination Uri, whereas android-crop
            // saves its crop as JPEG.
            cropedImg.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // A failed write also comes back as RESULT_CANCELED here, so a caller checking for
            // Crop.RESULT_ERROR will never see one from this stub.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, destination));
        finish();
    }

    /** Shows the picture fitted into the view and the rectangle dragged over it, in picture pixels. */
    private class CropView extends View {
        RectF selection;
        private final Matrix toView = new Matrix();
        private final Matrix toPicture = new Matrix();
        private final Paint outline = new Paint();
        private final float[] start = new float[2];

        CropView(Context context) {
            super(context);
            outline.setStyle(Paint.Style.STROKE);
            outline.setStrokeWidth(4);
            outline.setColor(Color.YELLOW);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            toView.setRectToRect(new RectF(0, 0, source.getWidth(), source.getHeight()), new RectF(0, 0, w, h),
                    Matrix.ScaleToFit.CENTER);
            toView.invert(toPicture);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(source, toView, null);
            if (selection != null) {
                RectF shown = new RectF();
                toView.mapRect(shown, selection);
                canvas.drawRect(shown, outline);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] point = {event.getX(), event.getY()};
            toPicture.mapPoints(point);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                start[0] = point[0];
                start[1] = point[1];
            } else {
                selection = new RectF(Math.min(start[0], point[0]), Math.min(start[1], point[1]),
                        Math.max(start[0], point[0]), Math.max(start[1], point[1]));
            }
            invalidate();
            return true;
        }
    }
}
