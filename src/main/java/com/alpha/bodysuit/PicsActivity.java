package com.alpha.bodysuit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The saved pictures: a thumbnail of each JPEG in the folder given as "path". A missing or empty
 * folder shows an empty grid.
 */
public class PicsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<Bitmap> thumbs = new ArrayList<Bitmap>();
		setContentView(R.layout.activity_pics);
		
		// The intent must carry "path"; without it new File throws.
		File[] files = new File(getIntent().getStringExtra("path")).listFiles();
		if( files != null )
		{
			// Sorted by path, so the file names set the order of the grid.
			Arrays.sort(files);
			// Thumbnails are a quarter of each side
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			for (File file : files) {
				// Only names ending in lower-case ".jpg" count; other files are skipped.
				if( file.getName().endsWith(".jpg") )
					thumbs.add(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
			}
		}
		
		GridView gridView = (GridView) findViewById(R.id.pics_grid);
		gridView.setAdapter(new ItemsListView(thumbs, this));
	}
}
