package com.alpha.bodysuit;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Start menu. Each button runs its action right away, or it first shows a loaded interstitial and
 * runs the action when the ad is closed. The results then flow in order: camera or gallery, then
 * crop, then suit choice, then MainActivity.
 */
public class MenuActivity extends Activity implements View.OnClickListener {
	// those are the MENU BUTTONS 
	ImageButton menuCamera, menuGallery, menuViewfiles,likeButton,moreAppsButton;
	
	// That's the layout which will contain our surface view
	RelativeLayout surfaceLayout;
	
	// Camera request code
	public static final int CAMERA_REQUEST = 1888;
	// Gallery request code
	public static final int RESULT_LOAD_IMAGE = 20001;
	// Suits request code
	public static final int SUITS_REQUEST = 2000;
	// The uri which the captured picture will be saved in
	Uri imageUri;
	
	/**
	 * Static reference set in onCreate so other screens can reach this activity. The same field is
	 * read by the viewfiles branch to get the save folder.
	 */
	public static MenuActivity menuAcivity;

	
	// Croped image returned from the photo editor
	public Bitmap CropedImage;
	
	// The id of selected suit in the SuitsActivity
	public int SelectedSuitID;
	
	// menu board
	MenuBoard menuBoard;
	
	
	File file;
	
	
	InterstitialAd mInterstitialAd;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_menu);
		
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(Utils.ADMOB_ID);
		// The action branches here duplicate those in onClick. A change to one button's behaviour
		// has to be made in both places.
		mInterstitialAd.setAdListener(new AdListener(){
			@Override
			public void onAdClosed() {

				// A new ad is requested as soon as one closes, so a later click can show one
				// again.
				requestNewInterstitial();
				// clickedID was stored when the ad was shown. It decides which action runs now
				// that the ad has been dismissed.
				switch (clickedID) {
				case R.id.menu_camera:
					menuBoard.handler.removeCallbacks(menuBoard.runnable);
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.TITLE, "New Picture");
					values.put(MediaStore.Images.Media.DESCRIPTION,"From your Camera");
					// The camera writes the full-size photo to this MediaStore entry. imageUri is
					// read again in onActivityResult to start the crop.
					imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(cameraIntent, CAMERA_REQUEST);
					break;
				case R.id.menu_gallery:
					menuBoard.handler.removeCallbacks(menuBoard.runnable);
					Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, RESULT_LOAD_IMAGE);
					break;
				case R.id.menu_viewfiles:
					menuBoard.handler.removeCallbacks(menuBoard.runnable);
					Intent intent = new Intent(MenuActivity.this,PicsActivity.class);
					intent.putExtra("path", menuAcivity.file.getAbsolutePath());
					startActivity(intent);

					Log.e("id", "files");
					break;
				case R.id.like_button:
					menuBoard.handler.removeCallbacks(menuBoard.runnable);
					Intent likeIntent = new Intent(Intent.ACTION_VIEW);
					likeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));
					startActivity(likeIntent);
					Log.e("id", "files");
					break;
				case R.id.more_apps:
					menuBoard.handler.removeCallbacks(menuBoard.runnable);
					Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:Sample Studio"));
					startActivity(myIntent);
					Log.e("id", "files");
					break;
					
				default:
					break;
				}
				super.onAdClosed();
			}
			
		});
		// Loads the first ad. Until it finishes loading, clicks skip straight to their action.
		requestNewInterstitial();
		
		menuAcivity = this;
		file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
		createDirectory();
		// Initializing Layout
		surfaceLayout = (RelativeLayout) findViewById(R.id.surface_layout);

		// Initializing buttons
		menuCamera = (ImageButton) findViewById(R.id.menu_camera);

		menuGallery = (ImageButton) findViewById(R.id.menu_gallery);

		menuViewfiles = (ImageButton) findViewById(R.id.menu_viewfiles);
		
		likeButton = (ImageButton) findViewById(R.id.like_button);
		
		moreAppsButton = (ImageButton) findViewById(R.id.more_apps);
		


		
		// Add selectors to the buttons 
		buttonSelector(menuCamera, R.drawable.menu_camera, R.drawable.menu_camera_clicked);
		buttonSelector(menuGallery, R.drawable.menu_gallery, R.drawable.menu_gallery_clicked);
		buttonSelector(menuViewfiles, R.drawable.menu_viewfiles, R.drawable.menu_viewfiles_clicked);
		// Repeats the line above for the same button, which has no further effect.
		buttonSelector(menuViewfiles, R.drawable.menu_viewfiles, R.drawable.menu_viewfiles_clicked);
		buttonSelector(likeButton, R.drawable.like, R.drawable.like_clicked);
		buttonSelector(moreAppsButton, R.drawable.more_apps, R.drawable.more_apps_clicked);
		
		
		// Listen to the clicks of a button
		menuCamera.setOnClickListener(this);
		menuGallery.setOnClickListener(this);
		menuViewfiles.setOnClickListener(this);
		likeButton.setOnClickListener(this);
		moreAppsButton.setOnClickListener(this);		
		
		
		// Instanciating the main menu with the surface view 
		menuBoard = new MenuBoard(this);

		// Add the MenuBoard to the layout
		surfaceLayout.addView(menuBoard);
			
	
		
	}

	@Override
	protected void onResume() {

		super.onResume();

	}
	
	@Override
	public void onBackPressed() {
		
	
		
		// Stops MenuBoard's 3-second slideshow, moves the task to the background, then finishes
		// this activity.
		menuBoard.handler.removeCallbacks(menuBoard.runnable);
		moveTaskToBack(true);
		finish();
	}
	
	
	
	
	void loadSampleBitmaps(int width,int height)
	{
		// All five slots are filled here. MenuBoard's runnable picks indices 0..4 and must keep
		// matching the array length.
		menuBoard.sampleBitmaps[0] = convertBitmapToScreenSize(BitmapFactory.decodeResource(getResources(), R.drawable.men_fashion_1), width, height, 0.7f);
		menuBoard.sampleBitmaps[1] = convertBitmapToScreenSize(BitmapFactory.decodeResource(getResources(), R.drawable.men_fashion_2), width, height, 0.7f);
		menuBoard.sampleBitmaps[2] = convertBitmapToScreenSize(BitmapFactory.decodeResource(getResources(), R.drawable.men_fashion_3), width, height, 0.7f);
		menuBoard.sampleBitmaps[3] = convertBitmapToScreenSize(BitmapFactory.decodeResource(getResources(), R.drawable.men_fashion_5), width, height, 0.7f);
		menuBoard.sampleBitmaps[4] = convertBitmapToScreenSize(BitmapFactory.decodeResource(getResources(), R.drawable.men_fashion_6), width, height, 0.7f);

		
		
	}
	
	/**
	 * Fits the bitmap against width and height, then multiplies both sides by minimizingFactor.
	 * With 0.7, a fitted 1000x800 becomes 700x560.
	 */
	public Bitmap convertBitmapToScreenSize(Bitmap bitmap,int width, int height,float minimizingFactor) {
		
		int orignalHeight = bitmap.getHeight();
		int orignalWidth = bitmap.getWidth();
		
		// Runs when at least one side is larger and the other is not equal. If either side matches
		// the target exactly, no branch is taken and the size stays unchanged.
		if(( bitmap.getWidth() > width) && (bitmap.getHeight() > height) || 
				(bitmap.getWidth() > width) && (bitmap.getHeight() < height) || 
				(bitmap.getWidth() < width) && (bitmap.getHeight() > height) )
		{
					for(int tempSize = 99; tempSize >= 0; tempSize--)
					{
						// The factor applies to the already shrunk values, so the size compounds:
						// after two passes it is 0.99 * 0.98, about 97%, of the original.
						orignalWidth *= (tempSize/100.0);
						orignalHeight *= (tempSize/100.0);
						
						if(orignalWidth <= width && orignalHeight <= height)
						{
							int widthDiffrense = width - orignalWidth;
							int heightDiffrense = height - orignalHeight;
							
							// Once the bitmap fits, the side with less slack is snapped to the
							// target and the other side follows the original aspect ratio. With a
							// 1000x500 target and 1600x1200 source, width 1000 gives height 750.
							if(widthDiffrense < heightDiffrense)
							{
								orignalWidth = width;
								double percentage = (double)orignalWidth / bitmap.getWidth();
								float Value = bitmap.getHeight() * (float)percentage;
								orignalHeight = (int) Value;
								break;
							}
							else if(heightDiffrense < widthDiffrense)
							{
								orignalHeight = height;
								double percentage = (double)orignalHeight / bitmap.getHeight();
								float Value = bitmap.getWidth() * (float)percentage;
								orignalWidth = (int)Value;
								break;
							}
							else
							{
								break;
							}
						}
					}
			}
		else if(( bitmap.getWidth() < width) && (bitmap.getHeight() < height)){
			
			// Grows the size by a compounding factor that starts at 1.0 and rises by 0.01 each
			// pass. It stops when both sides reach the target or after 900 passes.
			for(int tempSize = 100; tempSize < 1000; tempSize++){
				
				orignalWidth *= (tempSize/100.0);
				orignalHeight *= (tempSize/100.0);
				
				if(orignalWidth >= width && orignalHeight >= height)
				{
					break;
				}
				
			}	
		}	
		
		// createScaledBitmap allocates a new bitmap. The source bitmap passed in is not recycled
		// here.
		return Bitmap.createScaledBitmap(bitmap, (int)(orignalWidth * minimizingFactor), (int)(orignalHeight * minimizingFactor),false);
	}
	
	
	
	
	
	// ------------------- On Buttons Clicks --------------------- //
	
		
	
	
	void buttonSelector(ImageButton button,int unclickedID, int clickedID)
	{
			// The pressed state comes first, so the empty state set after it matches every other state.
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed},
			        getResources().getDrawable(clickedID)); // image shown while pressed
			states.addState(new int[] {}, getResources().getDrawable(unclickedID));
			 
			button.setImageDrawable(states);
	}
	
	
	
	int clickedID;
	
	@Override
	public void onClick(View view) {
		
		// Show the interstitial first if one is loaded; the action runs once it is closed
		if(mInterstitialAd.isLoaded() && (view.getId() != R.id.like_button))
		{
			mInterstitialAd.show();
			clickedID = view.getId();
			
		}
		else
		{
			switch (view.getId()) {
			case R.id.menu_camera:
				// Each action stops MenuBoard's 3-second slideshow before leaving the screen.
				menuBoard.handler.removeCallbacks(menuBoard.runnable);
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, "New Picture");
				values.put(MediaStore.Images.Media.DESCRIPTION,"From your Camera");
				imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(cameraIntent, CAMERA_REQUEST);
								break;
			case R.id.menu_gallery:
				menuBoard.handler.removeCallbacks(menuBoard.runnable);
				Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, RESULT_LOAD_IMAGE);
				break;
			case R.id.menu_viewfiles:
				menuBoard.handler.removeCallbacks(menuBoard.runnable);
				Intent intent = new Intent(MenuActivity.this,PicsActivity.class);
				intent.putExtra("path", menuAcivity.file.getAbsolutePath());
				startActivity(intent);

				Log.e("id", "files");
				break;
			case R.id.like_button:
				menuBoard.handler.removeCallbacks(menuBoard.runnable);
				Intent likeIntent = new Intent(Intent.ACTION_VIEW);
				likeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));
				startActivity(likeIntent);
				Log.e("id", "files");
				break;
			case R.id.more_apps:
				menuBoard.handler.removeCallbacks(menuBoard.runnable);
				Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:Sample Studio"));
				startActivity(myIntent);
				Log.e("id", "files");
				break;
				
			default:
				break;
			}
		}
	}

	  @Override 
	    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	        super.onActivityResult(requestCode, resultCode, intent);    
	        // requestCode is the requestCode passed to startActivityForResult()
	        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
	        	// Start cropping the captured photo
	        	beginCrop(imageUri);
	        }
	        
	        //  Getting the uri of the image from gallery
	        else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK) {
	        	// The gallery result may carry no intent. In that case nothing is cropped.
	        	if (intent !=null)
				{
					// Start cropping the picked image
				
					beginCrop(intent.getData());

				}
			
	        }
	    	else if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
	    		/// Result is returned here
	    		// Get the croped image from the CropImageActivity 
				MainActivity.cropedBitmap = CropImageActivity.cropedImg;
	    		
	    		// Heap size
	    		long heapSize = Runtime.getRuntime().maxMemory();
	    		
	    		// Current heap size
	    		long currentheapSize = Runtime.getRuntime().totalMemory();
	    		
	    		Log.e("heap size",""+heapSize);
	    		Log.e("current heap size", ""+currentheapSize);
				
			//	Start suits activity
				Intent i = new Intent(MenuActivity.this, SuitsActivity.class);
		         startActivityForResult(i, SUITS_REQUEST); 
	    			
	    	}
	    	else if (requestCode == SUITS_REQUEST && resultCode == Activity.RESULT_OK) {
				
					/// Result is returned here
					// Get the ID of the selected suit
					SelectedSuitID = intent.getIntExtra("suit_id", 0);
				
					// Decode the selected suit from resources
					MainActivity.selectedSuit = BitmapFactory.decodeResource(getResources(), SelectedSuitID);
					
				
					// Start the editing process
					Intent i = new Intent(MenuActivity.this, MainActivity.class);
			         startActivity(i); 
		
			}
	        
	        
	    }
	
	

	public void beginCrop(Uri source) {
		// Each crop overwrites the same file in the cache directory.
		Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
		Crop.of(source, outputUri).start(this);
	}
	
	public void createDirectory()
	{
		if (!file.exists()) {
			file.mkdir();
		}
	}
	

	// Specialized to draw the menu
	class MenuBoard extends SurfaceView
	{


		Paint textPaint;
		Rect textBounds = new Rect();
		
		
		/**
		 * Five slots, matching the five bitmaps set in loadSampleBitmaps.
		 */
		Bitmap[] sampleBitmaps = new Bitmap[5];
		/**
		 * photos, matrics and paints are parallel lists. Entry i of each belongs together, so they
		 * are always cleared and filled as a group.
		 */
		ArrayList<Bitmap> photos = new ArrayList<Bitmap>();
		ArrayList<Matrix> matrics = new ArrayList<Matrix>();
		ArrayList<Paint> paints = new ArrayList<Paint>();
		Bitmap presentSuite;
		
		int width, height;
		
		Handler handler = new Handler();
		Runnable runnable;
		
		String text = "Body building";


		
		public MenuBoard(Context context) {
			super(context);

			// defining the view to use the onDraw function
			this.setWillNotDraw(false);
			
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
			width = w;
			height = h;
			
			// The sample bitmaps depend on the view size, so they are loaded here rather than in
			// the constructor.
			loadSampleBitmaps(width,height);
			
			// Switches to a random sample suit every 3 seconds. The chain of an earlier size is
			// removed first, so only one chain runs.
			handler.removeCallbacks(runnable);
			runnable = new Runnable() {
				
				
				@Override
				public void run() {
					// Picks one of the five samples at random, so the same suit can repeat.
					presentSuite = sampleBitmaps[new Random().nextInt(5)];
					

					Matrix matrix1 = new Matrix();
					matrix1.postRotate(-90f);
					
					// Cuts a 100x350 region starting at (150,100) and rotates it by -90 degrees.
					// The result is used as the fill pattern for the title. The source must be at
					// least 250x450.
					Bitmap presentSuite1 = Bitmap.createBitmap(presentSuite, 150, 100, 100, 350, matrix1, true);
					
					
					textPaint.setShader(new BitmapShader(presentSuite1, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
					
					// Clear previous images
					photos.clear();
					// Add the suit to photos list
					photos.add(presentSuite);
					
					
					//////Calculate xPosition///////
					float xPos = (width - presentSuite.getWidth()) / 2;
					////////////////////////////////
					
					
					//////Calculate yPosition///////
					float yPos = height - presentSuite.getHeight();
					////////////////////////////////
					
					
					// The matrix of this suit
					Matrix matric = new Matrix();
					// Post Translate
					matric.postTranslate(xPos, yPos);
					// Clear previous matrices
					matrics.clear();
					// Add the suit matrix to matrices list
					matrics.add(matric);
					
					
					// Empty paint
					paints.clear();
					// Add the suit paint to paints list
					paints.add(null);
					
					
					// Invalidate the canvas to refresh
					invalidate();
					
					
					// Reschedules itself, so the slideshow runs until removeCallbacks is called.
					handler.postDelayed(runnable, 3000);
					
				}
			};
	
			// The first frame always shows sample 0. The random choice starts only after the first
			// 3-second delay.
			presentSuite = sampleBitmaps[0];
			
			
			// Clear previous images
			photos.clear();
			// Add the suit to photos list
			photos.add(presentSuite);
			
			

			
			//////Calculate xPosition///////
			float xPos = (width - presentSuite.getWidth()) / 2;
			////////////////////////////////
			
			
			//////Calculate yPosition///////
			float yPos = height - presentSuite.getHeight();
			////////////////////////////////
			
			
			// The matrix of this suit
			Matrix matric = new Matrix();
			// Post Translate
			matric.postTranslate(xPos, yPos);
			// Clear previous matrices
			matrics.clear();
			// Add the suit matrix to matrices list
			matrics.add(matric);
			
			

			
			// Empty paint
			paints.clear();
			// Add the suit paint to paints list
			paints.add(null);
		
			

			// Title text
			textPaint = new Paint();
			textPaint.setColor(Color.BLACK);
			textPaint.setStyle(Paint.Style.FILL);
			// Integer division of the width, as in CanvasView: 1080 gives a text size of 154.
			textPaint.setTextSize(width / 7);
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			textPaint.getTextBounds(text, 0, text.length(), textBounds);


			Matrix matrix1 = new Matrix();
			matrix1.postRotate(-90f);
			
			Bitmap presentSuite1 = Bitmap.createBitmap(presentSuite, 150, 100, 100, 350, matrix1, true);
			
			
			textPaint.setShader(new BitmapShader(presentSuite1, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			
			
			// Start the changing state of images
			handler.postDelayed(runnable, 3000);
			
			super.onSizeChanged(w, h, oldw, oldh);
		}



		@Override
		protected void onDraw(Canvas canvas) {

			// drawing the background
			Bitmap auxBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_tile_bg);
			// Decodes and rescales the background on every frame, which allocates two bitmaps per
			// draw.
			canvas.drawBitmap(Bitmap.createScaledBitmap(auxBitmap, canvas.getWidth(), canvas.getHeight(), false), new Matrix(), null);
			
			
			
			// For every bitmap in the menu draw it
			for(Bitmap photo: photos)
			{
				// Draw the photo with it's matrix and paint
				canvas.drawBitmap(photo,matrics.get(photos.indexOf(photo)), paints.get(photos.indexOf(photo)));
			}
			
			
			// Draw the text 
			canvas.drawText(text, (width / 2) - (textBounds.width() / 2), (height / 5), textPaint);
			


			super.onDraw(canvas);

		}
		
	}
	
	
	private void requestNewInterstitial() {
		// The test-device id is an empty string, so this builds an ordinary request.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("").build();
		mInterstitialAd.loadAd(adRequest);
		}
}
