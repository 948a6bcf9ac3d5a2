package com.alpha.bodysuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * The suit chooser. A tap returns the drawable id of that suit as "suit_id". MainActivity reads
 * mImages later through suitsActivity, in the same order, for its own suit list.
 */
public class SuitsActivity extends Activity implements OnItemClickListener {

	/**
	 * Set to the newest instance on each onCreate. Nothing here clears it, so mImages stays
	 * readable after the chooser finishes.
	 */
	public static Activity suitsActivity;
	
	/**
	 * Order matters: grid position i returns mImages[i], and MainActivity reads the same order for
	 * its own list.
	 */
	public int[] mImages = new int[] {R.drawable.suits_1,R.drawable.suits_2,R.drawable.suits_3,
			R.drawable.suits_4,R.drawable.suits_5,R.drawable.suits_6};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<Bitmap> thumbs = new ArrayList<Bitmap>();
		setContentView(R.layout.activity_suits);
		
		suitsActivity = this;
		
		for (int suit : mImages) {
			thumbs.add(BitmapFactory.decodeResource(getResources(), suit));
		}
		
		GridView gridView = (GridView) findViewById(R.id.suits_grid);
		gridView.setAdapter(new ItemsListView(thumbs, this));
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The adapter shows the suits in mImages order, so the grid position indexes mImages
		// directly.
		intent.putExtra("suit_id", mImages[position]);
		setResult(RESULT_OK, intent);
		finish();
	}
}
