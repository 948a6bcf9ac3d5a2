/*
 * Runs the editing screen that composes a cropped photo, a suit image, an optional tie, freehand
 * paint strokes, text and colour effects on a CanvasView, then saves the result as a JPEG or
 * shares it as a PNG. Clicks arrive in onClick; for effects, paint and text it may first show an
 * interstitial ad and run the same switch later from the ad's onAdClosed callback. Each tool
 * slides the button bar out and a panel in, records the mode in itemType, and points the canvas
 * touch listener either at this activity (paint, eraser) or at photoTranform, whose matrix field
 * is switched between the crop, tie and text matrices. State is shared by writing straight into
 * canvasView's fields and through static bitmaps, and AfterCanvasCreated builds the crop copy,
 * eraser canvas, suit matrix and photoTranform that the tools read later. Suit, tie and effect
 * thumbnails are filled by AsyncTasks into the Thumbs list behind the horizontal list.
 */
package com.alpha.bodysuit;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;
import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment.ColorPickerDialogListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Serves as the click listener for every button, the touch listener while painting or erasing, and
 * the receiver for both colour pickers, which it tells apart by dialog id.
 */
public class MainActivity extends Activity implements OnClickListener, OnTouchListener, ColorPickerDialogListener {
	/**
	 * Dialog ids passed to ColorPickerDialogFragment and handed back in onColorSelected: 0 selects
	 * the paint colour, 1 the text colour.
	 */
	private static final int PAINT_DIALOG_ID = 0;
	private static final int TEXT_DIALOG_ID = 1;
	public CanvasView canvasView;
	MenuActivity menuActivity;
	ImageButton mainCamera,mainGallery,mainSuits,mainPaint,mainEffects,mainTies,mainText,mainEraser,mainclear,mainSave ,mainShare,mainFiles,backward;
	/**
	 * Static bitmaps read by AfterCanvasCreated; cropedBitmap stays the resized, unerased photo
	 * that clear and a new crop copy from, so erasing only ever changes the canvas's own copy.
	 */
	public static Bitmap cropedBitmap,selectedSuit;
	RelativeLayout buttonsLayout,paintLayout;
	LinearLayout textLayout;
	Display display;
	File file;
	/**
	 * Holds the most recently created instance, set in onCreate.
	 */
	public static MainActivity mainActivity;
	/**
	 * One shared pair of slide animations; every tool replaces goingAnimation's listener, so its
	 * end callback swaps in whichever panel was asked for last.
	 */
	TranslateAnimation goingAnimation,comingAnimation;
	HorizontalListView horizontalListView;
	/**
	 * Backing list for itemsListView; suits, ties and effects all reuse it, so a list position
	 * only has meaning together with the current itemType.
	 */
	public ArrayList<Bitmap> Thumbs = new ArrayList<Bitmap>();
	ItemsListView itemsListView;
	
	/**
	 * Tie drawables in list order; TiesSynch builds thumbnails in this order, so a clicked
	 * position indexes this array directly.
	 */
	public int[] mties = new int[] {R.drawable.ties_1,R.drawable.ties_2,R.drawable.ties_3,R.drawable.ties_4,
			R.drawable.ties_5,R.drawable.ties_6,R.drawable.ties_7,R.drawable.ties_8,R.drawable.ties_9,
			R.drawable.ties_10,R.drawable.ties_11,R.drawable.ties_12,R.drawable.ties_13,R.drawable.ties_14,
			R.drawable.ties_15,R.drawable.ties_16,R.drawable.ties_17,R.drawable.ties_18,R.drawable.ties_19,
			R.drawable.ties_20,R.drawable.ties_21,R.drawable.ties_22,R.drawable.ties_23,R.drawable.ties_24
			};
	
	/**
	 * The panel currently slid in (the list, the paint layout or the text layout); it is assigned
	 * in the animation end callbacks and hidden again by the back button.
	 */
	View tempSelectedView ;
	
	//Paint Modes
	Paint eraserPaint;
	/**
	 * Eraser stroke in progress, in the cropped photo's own coordinates; a new path starts on
	 * every ACTION_DOWN.
	 */
	Path eraserPath;
	public static Bitmap SelectedTie;
	/**
	 * Stroke being drawn; the same object sits in canvasView.pointsToDraw, so extending its path
	 * on ACTION_MOVE grows the stroke the canvas draws.
	 */
	DrawPaint drawPaint;
	ImageView SelectedColorView;
	int paintSelectedColor,textSelectedColor;
	ImageView textColorView;
	EditText textEditText;
	TextWatcher textWatcher;
	public Spinner spinner; 
	PhotoTranform photoTranform;
	/**
	 * Active tool mode; onTouch, the list click handler and the back button all branch on it, and
	 * back resets it to NONE. The text tool leaves it unchanged.
	 */
	enum ItemType { SUITS,TIES,EFFECTS,PAINT,ERASER,NONE };  
	ItemType itemType = ItemType.NONE;
	
	//Effects
	Bitmap bitmap;
	/**
	 * Effect thumbnails in list order: black and white, negative, then one tint per effectColors
	 * entry.
	 */
	public ArrayList<Bitmap> effectImages = new ArrayList<Bitmap>();
	/**
	 * Tint offsets added to red, green and blue; list position p (p of 2 or more) uses entry p
	 * minus 2.
	 */
	public ArrayList<EffectColor> effectColors = new ArrayList<EffectColor>();
	
	 InterstitialAd mInterstitialAd;
	
	
	/**
	 * Id of the button whose action waits for the interstitial to close.
	 */
	int clickedID;
	/**
	 * Creates the interstitial and its close handler, binds the views, sizes and styles the
	 * buttons, registers click listeners and builds the slide animations. onStart later depends on
	 * textEditText, horizontalListView and spinner found here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInterstitialAd = new InterstitialAd(this);
		 mInterstitialAd.setAdUnitId(Utils.ADMOB_ID); 
		 mInterstitialAd.setAdListener(new AdListener() {
		    	@Override
		    	public void onAdClosed() {
		    		// Starts loading the next ad at once, so a later click on effects, paint or
		    		// text can show one again.
		    		requestNewInterstitial();
		    		// Run the action of the button that triggered the ad
		    		switch (clickedID) {
					case R.id.main_camera:
						// An empty MediaStore row is inserted first so the camera app writes its
						// picture to that Uri; the Uri is kept on MenuActivity because
						// onActivityResult reads it back to start cropping.
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.TITLE, "New Picture");
						values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
						
						MenuActivity.menuAcivity.imageUri = getContentResolver().insert(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				         
				        Intent cameraIntent = new Intent(
				                        MediaStore.ACTION_IMAGE_CAPTURE);
				        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, MenuActivity.menuAcivity.imageUri);
				        
				        startActivityForResult(cameraIntent, MenuActivity.CAMERA_REQUEST);
						
						break;
					case R.id.main_gallery:
						
						// The chosen image comes back in onActivityResult as data.getData() under
						// RESULT_LOAD_IMAGE and is sent to cropping.
						Intent i = new Intent(
								Intent.ACTION_PICK, 
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						 
						startActivityForResult(i, MenuActivity.RESULT_LOAD_IMAGE);
					    
						break;
					case R.id.main_suits:
						
						// Suit thumbnails are reloaded only when suits are not already the active
						// list, so tapping suits again keeps the list already filled.
						if( itemType != ItemType.SUITS )
						{
							new SuitsSynch().execute();
						}
						// The bar slides down first; only when that ends is it hidden and the list
						// made visible and slid up, so the two never animate at the same time.
						goingAnimation.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								buttonsLayout.setVisibility(View.INVISIBLE);
								horizontalListView.setVisibility(View.VISIBLE);
								horizontalListView.startAnimation(comingAnimation);
								tempSelectedView = horizontalListView;
							}
						});
						
						
						buttonsLayout.startAnimation(goingAnimation);
						backward.setVisibility(View.VISIBLE);
						itemType = ItemType.SUITS;
						break;
						
					case R.id.main_paint:
						
						goingAnimation.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								buttonsLayout.setVisibility(View.INVISIBLE);
								paintLayout.setVisibility(View.VISIBLE);
								paintLayout.startAnimation(comingAnimation);
								tempSelectedView = paintLayout;
							}
						});
						
						
						buttonsLayout.startAnimation(goingAnimation);
						backward.setVisibility(View.VISIBLE);
						// Painting needs the raw touch points, so the canvas stops sending
						// gestures to photoTranform until back hands them over again.
						canvasView.setOnTouchListener(MainActivity.this); 
						itemType = ItemType.PAINT;
						break;
						
					case R.id.main_effects:
						// effectImages is filled here on the UI thread before the task starts,
						// because EffectsSynch only publishes what this list already holds.
						convertViewToEffects();
						
						new EffectsSynch().execute();
						
						goingAnimation.setAnimationListener(new AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
									
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									buttonsLayout.setVisibility(View.INVISIBLE);
									horizontalListView.setVisibility(View.VISIBLE);
									horizontalListView.startAnimation(comingAnimation);
									tempSelectedView = horizontalListView;
								}
							});
							
							
							buttonsLayout.startAnimation(goingAnimation);
							backward.setVisibility(View.VISIBLE);
						itemType = ItemType.EFFECTS;
						break;
						
					case R.id.main_ties:
						
						
						// Tie thumbnails are decoded only when ties are not already the active
						// list.
						if( itemType != ItemType.TIES )
						{
							new TiesSynch().execute();
						}
						
						goingAnimation.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								buttonsLayout.setVisibility(View.INVISIBLE);
								horizontalListView.setVisibility(View.VISIBLE);
								horizontalListView.startAnimation(comingAnimation);
								tempSelectedView = horizontalListView;
							}
						});
						
						
						buttonsLayout.startAnimation(goingAnimation);
						// With a tie already placed, photoTranform is pointed at its matrix; the
						// first tie gets its matrix only when picked from the list.
						if(canvasView.ExtraMatrix != null )
						photoTranform.matrix = canvasView.ExtraMatrix;
						
						backward.setVisibility(View.VISIBLE);
						itemType = ItemType.TIES;
						break;	
					case R.id.main_text:
						
						// The text paint is created from the edit box only on first use; after
						// that the text watcher keeps canvasView.text current, and clear sets the
						// paint back to null so this runs again.
						if( canvasView.textPaint == null) 
					    {
					    	canvasView.text = textEditText.getText().toString();
					    	canvasView.IntializeTextView();
					    	canvasView.invalidate();
					    	
					    }
						
						goingAnimation.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								buttonsLayout.setVisibility(View.INVISIBLE);
								textLayout.setVisibility(View.VISIBLE);
								textLayout.startAnimation(comingAnimation);
								tempSelectedView = textLayout;
							}
						});
						
						
						buttonsLayout.startAnimation(goingAnimation);
						backward.setVisibility(View.VISIBLE);
						
						// photoTranform switches to the text matrix when the canvas has one.
						if(canvasView.canvasMatrix != null )
							photoTranform.matrix = canvasView.canvasMatrix;
						
						break;
					case R.id.main_eraser:
						
						// The eraser has no panel: only the bar slides away, and back slides it in
						// directly.
						itemType = ItemType.ERASER;
						canvasView.setOnTouchListener(MainActivity.this); 
						goingAnimation.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								buttonsLayout.setVisibility(View.INVISIBLE);
								
							}
						});
						buttonsLayout.startAnimation(goingAnimation);
						
						backward.setVisibility(View.VISIBLE);
						break;
					case R.id.main_clear:
						// Rebuilds the editable photo from cropedBitmap, undoing all erasing, then
						// drops strokes, the tie and the text; changeEffect with zero offsets and
						// both flags false sets the identity matrix, which removes any effect.
						canvasView.CropPhoto = cropedBitmap.copy(Bitmap.Config.ARGB_8888,true);
						
						
						canvasView.eraserCanvas = new Canvas(canvasView.CropPhoto);
						canvasView.pointsToDraw.clear();
						canvasView.ExtraPhoto = null;
						canvasView.textPaint = null;
						changeEffect(0, 0, 0, false, false);
						canvasView.invalidate();
						
						Toast.makeText(MainActivity.this, "Cleared", Toast.LENGTH_SHORT).show();
						break;
					case R.id.main_share:
						
						// Renders the composed canvas and shares it as a PNG named after this
						// string in the cache directory.
						Bitmap shareBitmap = loadBitmapFromView(canvasView);
						shareBitmap(shareBitmap,"Police Suit");
						
						break;
					case R.id.main_save:
						
						Bitmap totalBitmap = loadBitmapFromView(canvasView);
						
						FileOutputStream out = null;
					    try {
					        out = new FileOutputStream(String.format(MenuActivity.menuAcivity.file.getAbsolutePath()+"/%d.jpg" , System.currentTimeMillis()));
					        totalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					        Toast.makeText(MainActivity.this, "File Saved", Toast.LENGTH_SHORT).show();
					    } catch (Exception e) {
					        e.printStackTrace();
					        Toast.makeText(MainActivity.this, "File not saved", Toast.LENGTH_SHORT).show();
					    } finally {
					        // The close in finally runs after both the saved and the failed
					        // branch; a failure to close is only logged.
					        try{
					            if (out != null)
					            {
					                out.close();
					            }
					        } 
					        catch(IOException e){
					            e.printStackTrace();
					        }
					    }
					
						
						break;
					case R.id.main_files:
						// Opens the list of saved pictures, passing the same folder that save
						// writes into.
						Intent i2 = new Intent(MainActivity.this,PicsActivity.class);
						i2.putExtra("path",MenuActivity.menuAcivity.file.getAbsolutePath());
						startActivity(i2);
						
						break;
					case R.id.selected_color:
						
						onClickColorPickerDialog();
						
						break;
					case R.id.text_color_view:
						
						onClickTextColorPickerDialog();
						
						break;
					
					case R.id.backward:
						// goingAnimation's listener is replaced once more: this time its end hides
						// the open panel and slides the bar back up.
						goingAnimation.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								tempSelectedView.setVisibility(View.INVISIBLE);
								buttonsLayout.setVisibility(View.VISIBLE);
								buttonsLayout.startAnimation(comingAnimation);
							}
						});
						
						// The eraser never showed a panel, so the bar is slid back at once instead
						// of waiting for a panel to slide out.
						if( itemType == ItemType.ERASER )
						{
							buttonsLayout.setVisibility(View.VISIBLE);
							buttonsLayout.startAnimation(comingAnimation);
						}else
						{
							tempSelectedView.startAnimation(goingAnimation);	
						}
								
						backward.setVisibility(View.INVISIBLE);
						
						// Only paint and eraser took the canvas touches over, so only they hand
						// them back to photoTranform.
						if( itemType == ItemType.PAINT )
						{
							canvasView.setOnTouchListener(photoTranform); 
						}
						else  if( itemType == ItemType.ERASER )
						{
							canvasView.setOnTouchListener(photoTranform); 
						}
						
						
						// Whatever layer was active, photoTranform goes back to the crop matrix.
						photoTranform.matrix = canvasView.CropMatrix;
						itemType = ItemType.NONE;
						break;	
						
	
					default:
						break;
					}
		    		super.onAdClosed();
		    	}
		    	
		    });
		// Loads the first ad; the close handler reloads after each showing.
		requestNewInterstitial();
		setContentView(R.layout.activity_main);
		
		display = getWindowManager().getDefaultDisplay();
		
		mainActivity = this;
		
		//Initializing Paint Members
		intializeEraserPaint();
		// Both colours start black, and the paint swatch below is tinted to match.
		paintSelectedColor = Color.BLACK;
		textSelectedColor = Color.BLACK;
		// MenuActivity's static instance supplies the scaling, button-selector and image-Uri
		// members used throughout, so it must exist before this screen is created.
		menuActivity = MenuActivity.menuAcivity;
		
		canvasView = (CanvasView) findViewById(R.id.canvas_view);
		
		buttonsLayout = (RelativeLayout) findViewById(R.id.buttons_layout);
		
		paintLayout = (RelativeLayout) findViewById(R.id.paint_layout);
		textLayout = (LinearLayout) findViewById(R.id.text_layout);
		
		mainCamera = (ImageButton) findViewById(R.id.main_camera);
		mainGallery = (ImageButton) findViewById(R.id.main_gallery);
		mainSuits = (ImageButton) findViewById(R.id.main_suits);
		mainPaint = (ImageButton) findViewById(R.id.main_paint);
		mainEffects = (ImageButton) findViewById(R.id.main_effects);
		mainTies = (ImageButton) findViewById(R.id.main_ties);
		mainText = (ImageButton) findViewById(R.id.main_text);
		mainEraser = (ImageButton) findViewById(R.id.main_eraser);
		mainclear = (ImageButton) findViewById(R.id.main_clear);
		mainShare = (ImageButton) findViewById(R.id.main_share);
		mainSave = (ImageButton) findViewById(R.id.main_save);
		mainFiles = (ImageButton) findViewById(R.id.main_files);
		
		textEditText = (EditText) findViewById(R.id.text_textview_editext);
		textColorView = (ImageView) findViewById(R.id.text_color_view);
		spinner = (Spinner) findViewById(R.id.text_style_spinner);
		
		
		horizontalListView = (HorizontalListView) findViewById(R.id.listview);
		// The list and back button stay hidden until a tool opens.
		horizontalListView.setVisibility(View.INVISIBLE);
		
		backward = (ImageButton) findViewById(R.id.backward);
		backward.setVisibility(View.INVISIBLE);
		
		SelectedColorView = (ImageView) findViewById(R.id.selected_color);
		SelectedColorView.setBackgroundColor(paintSelectedColor);
		
		
		// Every tool button becomes a square sized from the display width.
		setLayoutParams(mainCamera);
		setLayoutParams(mainGallery);
		setLayoutParams(mainSuits);
		setLayoutParams(mainPaint);
		setLayoutParams(mainEffects);
		setLayoutParams(mainTies);
		setLayoutParams(mainText);
		setLayoutParams(mainEraser);
		setLayoutParams(mainclear);
		setLayoutParams(mainShare);
		setLayoutParams(mainSave);
		setLayoutParams(mainFiles);
		
		// Each button is given its normal and clicked drawables.
		menuActivity.buttonSelector(mainCamera, R.drawable.main_camera, R.drawable.main_camera_clicked);
		menuActivity.buttonSelector(mainGallery, R.drawable.main_gallery, R.drawable.main_gallery_clicked);
		menuActivity.buttonSelector(mainSuits, R.drawable.main_suits, R.drawable.main_suits_clicked);
		menuActivity.buttonSelector(mainPaint, R.drawable.main_paint, R.drawable.main_paint_clicked);
		menuActivity.buttonSelector(mainEffects, R.drawable.main_effects, R.drawable.main_effects_clicked);
		menuActivity.buttonSelector(mainTies, R.drawable.main_ties, R.drawable.main_ties_clicked);
		menuActivity.buttonSelector(mainText, R.drawable.main_text, R.drawable.main_text_clicked);
		menuActivity.buttonSelector(mainSave, R.drawable.main_save, R.drawable.main_save_clicked);
		menuActivity.buttonSelector(mainShare, R.drawable.main_share, R.drawable.main_share_clicked);
		menuActivity.buttonSelector(mainEraser, R.drawable.main_eraser, R.drawable.main_eraser_clicked);
		menuActivity.buttonSelector(mainclear, R.drawable.main_clear, R.drawable.main_clear_clicked);
		menuActivity.buttonSelector(mainFiles, R.drawable.main_files, R.drawable.main_files_clicked);
		
		mainCamera.setOnClickListener(this);
		mainGallery.setOnClickListener(this);
		mainSuits.setOnClickListener(this);
		mainPaint.setOnClickListener(this);
		mainEffects.setOnClickListener(this);
		mainTies.setOnClickListener(this);
		mainEffects.setOnClickListener(this);
		mainText.setOnClickListener(this);
		mainEraser.setOnClickListener(this);
		mainclear.setOnClickListener(this);
		mainSave.setOnClickListener(this);
		mainShare.setOnClickListener(this);
		mainFiles.setOnClickListener(this);
		backward.setOnClickListener(this);
		SelectedColorView.setOnClickListener(this);
		textColorView.setOnClickListener(this);
		
		
		// Moves 300 px down over 200 ms; with fillAfter false the view jumps back into place when
		// it ends, which is why each end callback changes visibility.
		goingAnimation = new TranslateAnimation(0, 0, 0, 300);
		goingAnimation.setDuration(200);
		goingAnimation.setFillAfter(false);
		
		
		// Rises from 300 px below into place over the same 200 ms.
		comingAnimation = new TranslateAnimation(0,0, 300,0);
		comingAnimation.setDuration(200);
		comingAnimation.setFillAfter(false);
		
		
	}
	
	/**
	 * Runs on every start: re-registers the text watcher, builds a fresh adapter over Thumbs and
	 * sets the list and font listeners again, replacing those from the previous start.
	 */
	@Override
	protected void onStart() {
		
		// The watcher is added in onStart, so the one an earlier start added is removed first.
		textEditText.removeTextChangedListener(textWatcher);
		textEditText.addTextChangedListener(textWatcher = new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				canvasView.text = s.toString();
				// Recomputes the text bounds on every edit so the canvas can lay out the text at
				// its new size. Until the text paint exists (a restored edit box), the text
				// panel takes the text when it creates the paint.
				if( canvasView.textPaint != null )
				canvasView.textPaint.getTextBounds(canvasView.text,0,canvasView.text.length(),canvasView.textBounds);
				canvasView.invalidate();
			}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		
		// The adapter wraps the shared Thumbs list. The background tasks refill that list on the UI
		// thread and then notify this adapter.
		itemsListView = new ItemsListView(Thumbs, MainActivity.this);
		
		horizontalListView.setAdapter(itemsListView);
		
		// One handler for the shared list; itemType decides whether a position means a suit, a tie
		// or an effect.
		horizontalListView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if( itemType == ItemType.SUITS )
				{
					// Suit positions index SuitsActivity's image array, the same array SuitsSynch
					// builds thumbnails from, so the two orders match.
					int suitID = ((SuitsActivity)SuitsActivity.suitsActivity).mImages[position];
					
					selectedSuit = BitmapFactory.decodeResource(getResources(),suitID);
					// Scaled with the same 0.65 factor as the first suit in AfterCanvasCreated,
					// then placed centred and bottom-aligned; the matrix is reset with
					// setTranslate, so any earlier move of the suit is dropped.
					selectedSuit = menuActivity.convertBitmapToScreenSize(selectedSuit,canvasView.width,canvasView.height,0.65f);
					
					canvasView.SuitPhoto = selectedSuit;
					
					// Integer division happens before the float conversion: a 1080-wide canvas and
					// a 701-wide suit give (1080 - 701) / 2 = 189, and a 1600-high canvas with a
					// 900-high suit gives centery 700, so the suit's bottom edge meets the canvas
					// bottom.
					float centerX = (canvasView.width - selectedSuit.getWidth()) / 2;  
					float centery = canvasView.height - selectedSuit.getHeight();
					
					canvasView.SuitMatrix.setTranslate(centerX,centery);
					
				}else if( itemType == ItemType.TIES )
				{
					int tieID = mties[position];
					
					SelectedTie = BitmapFactory.decodeResource(getResources(),tieID);
					SelectedTie = menuActivity.convertBitmapToScreenSize(SelectedTie,canvasView.width,canvasView.height,0.1f);
					
					canvasView.ExtraPhoto = SelectedTie;
					
					// The tie matrix and paint are made only for the first tie, so a later pick
					// swaps the bitmap but keeps the current matrix.
					if( canvasView.ExtraMatrix == null )
					{
						canvasView.ExtraMatrix = new Matrix();
						float centerX = (canvasView.width - SelectedTie.getWidth()) / 2;  
						float centery = (canvasView.height - SelectedTie.getHeight());
						canvasView.ExtraMatrix.setTranslate(centerX,centery);
						canvasView.ExtraPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
					}
					// Gestures now act on the tie's matrix.
					photoTranform.matrix = canvasView.ExtraMatrix;
					
				}else if( itemType == ItemType.EFFECTS )
				{
					// First two items are black & white and negative, the rest are color tints
					if( position == 0 )
					{
						changeEffect(0, 0, 0, true, false);
					}else if(position == 1 )
					{
						changeEffect(0, 0, 0, false, true);
						
					}
					else{
						changeEffect(effectColors.get(position - 2).r,effectColors.get(position - 2).g,effectColors.get(position - 2).b,false,false);
					}
				}
				
				canvasView.invalidate();
				
			}
		});
		
		// Positions 0 to 8 each load one font file from assets; a font is set only when the text
		// paint already exists, and any other position changes nothing.
		spinner.setOnItemSelectedListener(
			    new AdapterView.OnItemSelectedListener() {
			        @Override
			        public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
			        	
			        	switch (position) {
						case 0:
							Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/Archistico.ttf");
				            if( canvasView.textPaint != null )
				            {
				            	canvasView.textPaint.setTypeface(custom_font);
				            }
				            break;
						case 1:
							Typeface custom_font2 = Typeface.createFromAsset(getAssets(), "fonts/AnuDraw.ttf");
				            if( canvasView.textPaint != null )
				            {
				            	canvasView.textPaint.setTypeface(custom_font2);
				            }
				            break;
				        case 2:
				        	Typeface custom_font3 = Typeface.createFromAsset(getAssets(),  "fonts/Amadeus.ttf");
				            if( canvasView.textPaint != null )
				            {
				            	canvasView.textPaint.setTypeface(custom_font3);
				            }
				            break;
				        case 3:
				        	Typeface custom_font4 = Typeface.createFromAsset(getAssets(),  "fonts/AquilineTwo.ttf");
				            if( canvasView.textPaint != null )
				            {
				            	canvasView.textPaint.setTypeface(custom_font4);
				            }
				            break;
				        case 4:
				        	Typeface custom_font5 = Typeface.createFromAsset(getAssets(),  "fonts/BRUSHSTP.ttf");
				            if( canvasView.textPaint != null )
				            {
				            	canvasView.textPaint.setTypeface(custom_font5);
				            }
				            break;
				        case 5:
				        	Typeface custom_font6 = Typeface.createFromAsset(getAssets(),  "fonts/DESTROY_.ttf");
				            if( canvasView.textPaint != null )
				            {
				            	canvasView.textPaint.setTypeface(custom_font6);
				            }
				            break;
				        case 6:
				        	Typeface custom_font7 = Typeface.createFromAsset(getAssets(),  "fonts/District.ttf");
				            if( canvasView.textPaint != null )
				            {
				            	canvasView.textPaint.setTypeface(custom_font7);
				            }
				            break;
				        case 7:
				        	Typeface custom_font8 = Typeface.createFromAsset(getAssets(),  "fonts/FingerPaint.ttf");
				            if( canvasView.textPaint != null )
				            {
				            	canvasView.textPaint.setTypeface(custom_font8);
				            }
				            break;
				        case 8:
				        	Typeface custom_font9 = Typeface.createFromAsset(getAssets(),  "fonts/SF_Collegiate.ttf");
				            if( canvasView.textPaint != null )
				            {
				            	canvasView.textPaint.setTypeface(custom_font9);
				            }
				            break;

						default:
							break;
						}
			        	canvasView.invalidate();
			        }


					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
						
					}

			    });
		
		
		super.onStart();
	}
	
	
	
	
	/**
	 * Receives the canvas size, resizes the static crop and suit bitmaps to it and builds the
	 * canvas objects that the tools read later. The canvas draws and erases a mutable ARGB_8888
	 * copy, while cropedBitmap itself is left untouched.
	 */
	public void AfterCanvasCreated(int width,int height)
	{
		//Creating Matrix
		cropedBitmap = menuActivity.convertBitmapToScreenSize(cropedBitmap , width,height,0.5f);
		canvasView.CropPhoto = cropedBitmap.copy(Bitmap.Config.ARGB_8888,true);
		canvasView.CropMatrix = new Matrix();
		canvasView.cropPaint = new Paint();
		// With SRC_ATOP the photo is drawn only where the target already has pixels, and the
		// target's alpha is kept.
		canvasView.cropPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		canvasView.eraserCanvas = new Canvas(canvasView.CropPhoto);
		
		
		selectedSuit = menuActivity.convertBitmapToScreenSize(selectedSuit,width,height,0.65f);
		
		canvasView.SuitPhoto = selectedSuit;
		Matrix matrix = new Matrix();
		// Centres the suit horizontally and rests it on the canvas bottom, using the same
		// integer-division arithmetic as the list click.
		float centerX = (width - selectedSuit.getWidth()) / 2;  
		float centery = height - selectedSuit.getHeight();
		matrix.postTranslate(centerX,centery);
		canvasView.SuitMatrix = matrix;
		
		canvasView.suitPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		
		// photoTranform starts with the crop matrix and becomes the canvas touch listener, which
		// is the mode back returns to.
		photoTranform = new PhotoTranform(canvasView.CropMatrix,canvasView.CropPhoto,MainActivity.this);
		canvasView.setOnTouchListener(photoTranform);
		
		canvasView.invalidate();
		
		// The crop screen's static bitmap is recycled after the resize and copy above; a recycled
		// bitmap cannot be drawn again.
		CropImageActivity.cropedImg.recycle();
	}
	
	/**
	 * For any other button, or when no ad is ready, the action runs here at once; this switch
	 * matches the one in onAdClosed except for the share file name.
	 */
	@Override
	public void onClick(View v) {
		
		// Effects, paint and text first show the interstitial if one is ready; the action then runs in onAdClosed
		if (mInterstitialAd.isLoaded() && ( v.getId() == R.id.main_effects || v.getId() == R.id.main_paint || v.getId() == R.id.main_text ) ) {
		    mInterstitialAd.show();
		    // Kept for onAdClosed, which fires later on the UI thread once the user closes the ad.
		    clickedID = v.getId();
		} else {
			   
					switch (v.getId()) {
					case R.id.main_camera:
						// The inserted Uri is both where the camera saves and what cropping later
						// starts from.
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.TITLE, "New Picture");
						values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
						
						MenuActivity.menuAcivity.imageUri = getContentResolver().insert(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				         
				        Intent cameraIntent = new Intent(
				                        MediaStore.ACTION_IMAGE_CAPTURE);
				        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, MenuActivity.menuAcivity.imageUri);
				        
				        startActivityForResult(cameraIntent, MenuActivity.CAMERA_REQUEST);
						
						break;
					case R.id.main_gallery:
						
						Intent i = new Intent(
								Intent.ACTION_PICK, 
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						 
						startActivityForResult(i, MenuActivity.RESULT_LOAD_IMAGE);
					    
						break;
					case R.id.main_suits:
						
						// Effects rebuild their thumbnails every time, but suits reload only when
						// another list was showing.
						if( itemType != ItemType.SUITS )
						{
							new SuitsSynch().execute();
						}
						goingAnimation.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								buttonsLayout.setVisibility(View.INVISIBLE);
								horizontalListView.setVisibility(View.VISIBLE);
								horizontalListView.startAnimation(comingAnimation);
								tempSelectedView = horizontalListView;
							}
						});
						
						
						buttonsLayout.startAnimation(goingAnimation);
						backward.setVisibility(View.VISIBLE);
						itemType = ItemType.SUITS;
						break;
						
					case R.id.main_paint:
						
						// The bar slides away and the paint layout slides in, which holds the
						// colour swatch.
						goingAnimation.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								buttonsLayout.setVisibility(View.INVISIBLE);
								paintLayout.setVisibility(View.VISIBLE);
								paintLayout.startAnimation(comingAnimation);
								tempSelectedView = paintLayout;
							}
						});
						
						
						buttonsLayout.startAnimation(goingAnimation);
						backward.setVisibility(View.VISIBLE);
						// The listener is switched before the bar finishes sliding, so a touch
						// during the animation already paints.
						canvasView.setOnTouchListener(MainActivity.this); 
						itemType = ItemType.PAINT;
						break;
						
					case R.id.main_effects:
						// Every opening refills effectImages from the first snapshot, so edits
						// made after it do not show in the thumbnails.
						convertViewToEffects();
						
						new EffectsSynch().execute();
						
						goingAnimation.setAnimationListener(new AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
									
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									buttonsLayout.setVisibility(View.INVISIBLE);
									horizontalListView.setVisibility(View.VISIBLE);
									horizontalListView.startAnimation(comingAnimation);
									tempSelectedView = horizontalListView;
								}
							});
							
							
							buttonsLayout.startAnimation(goingAnimation);
							backward.setVisibility(View.VISIBLE);
						itemType = ItemType.EFFECTS;
						break;
						
					case R.id.main_ties:
						
						
						// TiesSynch replaces the shared list contents as it decodes, so a tap
						// during loading hits a partial list whose positions still match mties.
						if( itemType != ItemType.TIES )
						{
							new TiesSynch().execute();
						}
						
						goingAnimation.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								buttonsLayout.setVisibility(View.INVISIBLE);
								horizontalListView.setVisibility(View.VISIBLE);
								horizontalListView.startAnimation(comingAnimation);
								tempSelectedView = horizontalListView;
							}
						});
						
						
						buttonsLayout.startAnimation(goingAnimation);
						// Without a placed tie, photoTranform keeps its current matrix until a tie
						// is picked.
						if(canvasView.ExtraMatrix != null )
						photoTranform.matrix = canvasView.ExtraMatrix;
						
						backward.setVisibility(View.VISIBLE);
						itemType = ItemType.TIES;
						break;	
					case R.id.main_text:
						
						// A null text paint means no text yet or text cleared; the text is rebuilt
						// from whatever the edit box holds.
						if( canvasView.textPaint == null) 
					    {
					    	canvasView.text = textEditText.getText().toString();
					    	canvasView.IntializeTextView();
					    	canvasView.invalidate();
					    	
					    }
						
						goingAnimation.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								buttonsLayout.setVisibility(View.INVISIBLE);
								textLayout.setVisibility(View.VISIBLE);
								textLayout.startAnimation(comingAnimation);
								tempSelectedView = textLayout;
							}
						});
						
						
						buttonsLayout.startAnimation(goingAnimation);
						backward.setVisibility(View.VISIBLE);
						
						if(canvasView.canvasMatrix != null )
							photoTranform.matrix = canvasView.canvasMatrix;
						
						break;
					case R.id.main_eraser:
						
						// itemType is set before the listener, so the very first touch already
						// takes onTouch's eraser branch.
						itemType = ItemType.ERASER;
						canvasView.setOnTouchListener(MainActivity.this); 
						goingAnimation.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								buttonsLayout.setVisibility(View.INVISIBLE);
								
							}
						});
						buttonsLayout.startAnimation(goingAnimation);
						
						backward.setVisibility(View.VISIBLE);
						break;
					case R.id.main_clear:
						// Same reset as in onAdClosed: a fresh copy of cropedBitmap discards
						// erasing, and the identity matrix removes any effect.
						canvasView.CropPhoto = cropedBitmap.copy(Bitmap.Config.ARGB_8888,true);
						
						
						canvasView.eraserCanvas = new Canvas(canvasView.CropPhoto);
						canvasView.pointsToDraw.clear();
						canvasView.ExtraPhoto = null;
						canvasView.textPaint = null;
						changeEffect(0, 0, 0, false, false);
						canvasView.invalidate();
						
						Toast.makeText(MainActivity.this, "Cleared", Toast.LENGTH_SHORT).show();
						break;
					case R.id.main_share:
						
						// The cache file is named after this string, so each share overwrites the
						// previous one.
						Bitmap shareBitmap = loadBitmapFromView(canvasView);
						shareBitmap(shareBitmap,"Army Suit");
						
						break;
					case R.id.main_save:
						
						// The image has the canvas's own width and height.
						Bitmap totalBitmap = loadBitmapFromView(canvasView);
						
						FileOutputStream out = null;
					    try {
					        // The file is named after the current time in milliseconds, so each
					        // save makes a new JPEG at quality 100. The toast tells whether writing
					        // got through.
					        out = new FileOutputStream(String.format(MenuActivity.menuAcivity.file.getAbsolutePath()+"/%d.jpg" , System.currentTimeMillis()));
					        totalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					        Toast.makeText(MainActivity.this, "File Saved", Toast.LENGTH_SHORT).show();
					    } catch (Exception e) {
					        e.printStackTrace();
					        Toast.makeText(MainActivity.this, "File not saved", Toast.LENGTH_SHORT).show();
					    } finally {
					        try{
					            if (out != null)
					            {
					                out.close();
					            }
					        } 
					        catch(IOException e){
					            e.printStackTrace();
					        }
					    }
						
						
						break;
					case R.id.main_files:
						Intent i2 = new Intent(MainActivity.this,PicsActivity.class);
						i2.putExtra("path",MenuActivity.menuAcivity.file.getAbsolutePath());
						startActivity(i2);
						
						break;
					case R.id.selected_color:
						
						onClickColorPickerDialog();
						
						break;
					case R.id.text_color_view:
						
						onClickTextColorPickerDialog();
						
						break;
					
					// Back slides the open panel out, shows the bar, returns canvas touches to
					// photoTranform and resets the mode.
					case R.id.backward:
						goingAnimation.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								tempSelectedView.setVisibility(View.INVISIBLE);
								buttonsLayout.setVisibility(View.VISIBLE);
								buttonsLayout.startAnimation(comingAnimation);
							}
						});
						
						// In eraser mode the bar was only hidden, so it is shown and slid up
						// directly.
						if( itemType == ItemType.ERASER )
						{
							buttonsLayout.setVisibility(View.VISIBLE);
							buttonsLayout.startAnimation(comingAnimation);
						}else
						{
							tempSelectedView.startAnimation(goingAnimation);	
						}
								
						backward.setVisibility(View.INVISIBLE);
						
						if( itemType == ItemType.PAINT )
						{
							canvasView.setOnTouchListener(photoTranform); 
						}
						else  if( itemType == ItemType.ERASER )
						{
							canvasView.setOnTouchListener(photoTranform); 
						}
						
						
						photoTranform.matrix = canvasView.CropMatrix;
						itemType = ItemType.NONE;
						break;	
						
	
					default:
						break;
					}
		}
	}
	/**
	 * Writes the image as a PNG at quality 100 into the cache directory, overwriting any earlier
	 * file of that name, makes it readable and sends a file Uri in an ACTION_SEND intent; any
	 * failure is only logged.
	 */
	private void shareBitmap(Bitmap bitmap,String fileName){
	    try {
	        File file = new File(getApplicationContext().getCacheDir(), fileName + ".png");
	        FileOutputStream fOut = new FileOutputStream(file);
	        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
	        fOut.flush();
	        fOut.close();
	        // Readable by every app, because the receiving app opens the file itself through the
	        // file Uri.
	        file.setReadable(true, false);
	        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
	        intent.setType("image/png");
	        startActivity(intent);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
// Camera and gallery results both go to cropping; only the crop result changes the canvas.
// Cancelled results fall through to the superclass.
if (requestCode == MenuActivity.CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {   
			
			    beginCrop(menuActivity.imageUri);
				
		} 
		
		else if ( requestCode == MenuActivity.RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && data != null ){
			
				beginCrop(data.getData());
				
		}
		
		 else if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK ) {
	   	            	
			//From Crop Photo Activity
		 	 cropedBitmap = CropImageActivity.cropedImg;
		 	 
		 	// A new crop replaces the photo at the same 0.5 factor and drops any erasing; suit,
		 	// tie, strokes and text stay as they were.
		 	cropedBitmap = menuActivity.convertBitmapToScreenSize(cropedBitmap , canvasView.width, canvasView.height, 0.5f);
		 	canvasView.CropPhoto = cropedBitmap.copy(Bitmap.Config.ARGB_8888,true);
		 	canvasView.eraserCanvas = new Canvas(canvasView.CropPhoto);
		 	CropImageActivity.cropedImg.recycle();
		 	canvasView.invalidate();
	   	        }
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Always writes to the same cache file, so each crop overwrites the previous one; the result
	 * comes back as Crop.REQUEST_CROP.
	 */
	public void beginCrop(Uri source) {
	    Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
	    Crop.of(source, destination).start(this);
	}
	
	
	/**
	 * Makes the button a square one sixth of the display width; on a 1080-pixel-wide display that
	 * is 180 by 180.
	 */
	void setLayoutParams(ImageButton imageButton)
	{
		imageButton.getLayoutParams().height = (display.getWidth()/6);
		imageButton.getLayoutParams().width = (display.getWidth()/6);
		imageButton.requestLayout();
	}
	
	/**
	 * Receives canvas touches only while paint or eraser has been selected; in any other mode it
	 * only redraws.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if( itemType == ItemType.PAINT )
		{
			// Locked on the stroke list because changeEffect walks the same list under this lock.
			synchronized (canvasView.pointsToDraw) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					// Each press starts its own stroke, so a colour picked later leaves earlier
					// strokes as they were; the shadow of radius 7 in the stroke colour gives it a
					// glow.
					drawPaint = new DrawPaint(MainActivity.this);
					drawPaint.path.moveTo(event.getX(), event.getY()); 
					drawPaint.paint.setColor(paintSelectedColor);
					drawPaint.paint.setShadowLayer(7, 0, 0, paintSelectedColor);
					canvasView.pointsToDraw.add(drawPaint);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// The stroke is already in the list, so extending its path and redrawing is
					// enough.
					drawPaint.path.lineTo(event.getX(), event.getY());
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					
				}
			}
		}else if( itemType == ItemType.ERASER )
		{
			// Map the touch point into the cropped photo's own coordinates (undo translation, scale and rotation)
			if (event.getAction() == MotionEvent.ACTION_DOWN) 
			{
				eraserPath = new Path();
				// Example: with the photo at (100, 50), scale 2 and angle 90, a touch at (300,
				// 250) gives relative (100, 100); rotating by minus 90 degrees (cos 0, sin minus
				// 1) yields (100, -100) on the photo.
				float relativeX = (event.getX() - canvasView.CropPhotoPosX) * (1.0f / canvasView.CropPhotoScale);
				float relativeY = (event.getY() - canvasView.CropPhotoPosY) * (1.0f / canvasView.CropPhotoScale);
				
				float RotationX = (float) ((relativeX * Math.cos(-Math.toRadians(canvasView.CropPhotoAngle))) - (relativeY * Math.sin(-Math.toRadians(canvasView.CropPhotoAngle)))); 
				float RotationY = (float) ((relativeY * Math.cos(-Math.toRadians(canvasView.CropPhotoAngle))) + (relativeX * Math.sin(-Math.toRadians(canvasView.CropPhotoAngle)))); 
				
				eraserPath.moveTo(RotationX , RotationY); 
				// eraserCanvas wraps canvasView.CropPhoto, so erased pixels change that bitmap
				// itself until clear or a new crop rebuilds it.
				canvasView.eraserCanvas.drawPath(eraserPath, eraserPaint);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) 
			{
				float relativeX = (event.getX() - canvasView.CropPhotoPosX) * (1.0f / canvasView.CropPhotoScale);
				float relativeY = (event.getY() - canvasView.CropPhotoPosY) * (1.0f / canvasView.CropPhotoScale);
				
				float RotationX = (float) ((relativeX * Math.cos(-Math.toRadians(canvasView.CropPhotoAngle))) - (relativeY * Math.sin(-Math.toRadians(canvasView.CropPhotoAngle)))); 
				float RotationY = (float) ((relativeY * Math.cos(-Math.toRadians(canvasView.CropPhotoAngle))) + (relativeX * Math.sin(-Math.toRadians(canvasView.CropPhotoAngle)))); 
				
				eraserPath.lineTo(RotationX , RotationY);
				// The whole path so far is drawn again on each move; pixels already cleared simply
				// stay cleared.
				canvasView.eraserCanvas.drawPath(eraserPath, eraserPaint);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				
			}
		}
		
		
		canvasView.invalidate();
		// Returning true keeps the gesture coming to this listener, so MOVE and UP follow the
		// DOWN.
		return true;
	}
	
	@Override
	public void onColorSelected(int dialogId, int color) {
		// The paint colour affects only strokes started after this point, while the text colour is
		// applied to the existing text paint at once.
		if( dialogId == PAINT_DIALOG_ID )
		{
			paintSelectedColor = color;
			SelectedColorView.setBackgroundColor(paintSelectedColor);
		}else if( dialogId == TEXT_DIALOG_ID )
		{
			textSelectedColor = color;
			textColorView.setBackgroundColor(textSelectedColor);
			canvasView.textPaint.setColor(textSelectedColor);
			canvasView.invalidate();
		}
		
	}
	@Override
	public void onDialogDismissed(int dialogId) {
		
	}
	
	
	/**
	 * The picker opens on the current paint colour and answers through onColorSelected with
	 * PAINT_DIALOG_ID.
	 */
	public void onClickColorPickerDialog() {
	    ColorPickerDialogFragment f = ColorPickerDialogFragment
	            .newInstance(PAINT_DIALOG_ID, null, null, paintSelectedColor,
	                    true);

	    f.setStyle(ColorPickerDialogFragment.STYLE_NORMAL,
	            R.style.LightPickerDialogTheme);

	    f.show(getFragmentManager(), "d");
	}
	/**
	 * Same picker for the text colour, answering with TEXT_DIALOG_ID.
	 */
	public void onClickTextColorPickerDialog() {
	    ColorPickerDialogFragment f = ColorPickerDialogFragment
	            .newInstance(TEXT_DIALOG_ID, null, null, textSelectedColor,
	                    true);

	    f.setStyle(ColorPickerDialogFragment.STYLE_NORMAL,
	            R.style.LightPickerDialogTheme);

	    f.show(getFragmentManager(), "d");
	}
	
	//==============================================================================
	//EFFECTS CONVERSION
	//==============================================================================
	
	void convertViewToEffects()
	{
		// The twelve tint offsets are added only while the list is empty, so repeated openings
		// reuse them.
		if( effectColors.size() == 0 )
		{
			effectColors.add(new EffectColor(37,42,42));
			effectColors.add(new EffectColor(15,140,52));
			effectColors.add(new EffectColor(234,64,220));
			effectColors.add(new EffectColor(92,91,19));
			effectColors.add(new EffectColor(81,81,86));
			effectColors.add(new EffectColor(42,41,180));
			effectColors.add(new EffectColor(98,97,103));
			effectColors.add(new EffectColor(38,37,36));
			effectColors.add(new EffectColor(147,146,151));
			effectColors.add(new EffectColor(46,121,121));
			effectColors.add(new EffectColor(49,48,123));
			effectColors.add(new EffectColor(149,81,195));
			
			
		}
			// Order matters: black and white, negative, then one tint per entry, which is the
			// order the list click maps positions by. Each thumbnail starts from its own 200 by
			// 240 scaled copy.
			effectImages.clear();
			
			if( bitmap == null )
			bitmap = loadBitmapFromView(canvasView);
			effectImages.add(ConvertToBlackAndWhite(Bitmap.createScaledBitmap(bitmap, 200,240, false)));
			effectImages.add(ConvertToNegative(Bitmap.createScaledBitmap(bitmap, 200,240, false)));
			for (EffectColor effectColor : effectColors) {
				effectImages.add(ConvertBitmapEffect(Bitmap.createScaledBitmap(bitmap, 200,240, false),effectColor));
			}
	}
	
	/**
	 * Refills the shared Thumbs list behind the adapter. The thumbnails made so far are published
	 * after every item so the list grows in place. Thumbs is changed and notifyDataSetChanged runs
	 * only in onProgressUpdate, because that callback is on the UI thread that the adapter reads on.
	 */
	class EffectsSynch extends AsyncTask<Void,Bitmap,Void>{

		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<Bitmap> thumbs = new ArrayList<Bitmap>();
			for (Bitmap bitmap : effectImages) {
				thumbs.add(bitmap);
				// A snapshot array is published rather than the list, so the UI thread never reads
				// the list this thread keeps adding to.
				publishProgress(thumbs.toArray(new Bitmap[0]));
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Bitmap... values) {
			Thumbs.clear();
			Collections.addAll(Thumbs, values);
			itemsListView.notifyDataSetChanged();
			super.onProgressUpdate(values);
		}
		
	}
	
	/**
	 * Refills Thumbs the same way as EffectsSynch, but decodes each suit and scales it to a fifth:
	 * a 500 by 800 image gives a 100 by 160 thumbnail.
	 */
	class SuitsSynch extends AsyncTask<Void,Bitmap,Void>{

		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<Bitmap> thumbs = new ArrayList<Bitmap>();
			for (int ss : ((SuitsActivity)SuitsActivity.suitsActivity).mImages) {
				// The full-size bitmaps are decoded off the UI thread; only the scaled copies are
				// kept.
				Bitmap b = BitmapFactory.decodeResource(getResources(), ss);
				thumbs.add(Bitmap.createScaledBitmap(b, (int)(b.getWidth() * 0.2f), (int)(b.getHeight() * 0.2f), false));
				publishProgress(thumbs.toArray(new Bitmap[0]));
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Bitmap... values) {
			Thumbs.clear();
			Collections.addAll(Thumbs, values);
			itemsListView.notifyDataSetChanged();
			super.onProgressUpdate(values);
		}
		
	}
	
	/**
	 * Same as SuitsSynch, over the tie drawables in mties order.
	 */
	class TiesSynch extends AsyncTask<Void,Bitmap,Void>{

		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<Bitmap> thumbs = new ArrayList<Bitmap>();
			for (int ss : mties) {
				Bitmap b = BitmapFactory.decodeResource(getResources(), ss);
				thumbs.add(Bitmap.createScaledBitmap(b, (int)(b.getWidth() * 0.2f), (int)(b.getHeight() * 0.2f), false));
				publishProgress(thumbs.toArray(new Bitmap[0]));
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Bitmap... values) {
			Thumbs.clear();
			Collections.addAll(Thumbs, values);
			itemsListView.notifyDataSetChanged();
			super.onProgressUpdate(values);
		}
		
	}
	
	/**
	 * Needs a CanvasView, since it reads its width and height fields; the view is laid out at its
	 * current bounds and drawn into a new ARGB_8888 bitmap of that size.
	 */
	public static Bitmap loadBitmapFromView(View v) {
	    Bitmap b = Bitmap.createBitmap(((CanvasView) v).width, ((CanvasView) v).height, Bitmap.Config.ARGB_8888);
	    Canvas c = new Canvas(b);
	    v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
	    v.draw(c);
	    return b;
	}
	/**
	 * Each colour channel becomes 255 minus itself and alpha is kept, so (200, 50, 0) turns into
	 * (55, 205, 255); the result is a mutable copy.
	 */
	public Bitmap ConvertToNegative(Bitmap source) {
	    ColorMatrix colorMatrix = new ColorMatrix();
	    colorMatrix.set(new float[]{
	            -1.0f,  0.0f,  0.0f,  0.0f,255.0f,        //red
	             0.0f,  -1.0f, 0.0f,  0.0f,255.0f,        //green
	             0.0f,  	0.0f, -1.0f, 0.0f,255.0f,        //blue
	              0.0f,  0.0f,  0.0f,  1.0f, 0.0f});        //alpha

	    ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
	    Bitmap result = source.copy(Bitmap.Config . ARGB_8888, true);
	    Paint paint = new Paint();
	    paint.setColorFilter(colorFilter);

	    Canvas canvas = new Canvas(result);
	    canvas.drawBitmap(result, 0, 0, paint);
	    return result;
	}
	/**
	 * Returns a mutable ARGB_8888 copy with a zero-saturation colour filter set on the paint;
	 * alpha is kept.
	 */
	public Bitmap ConvertToBlackAndWhite(Bitmap source) {
	    ColorMatrix colorMatrix = new ColorMatrix();
	    colorMatrix.set(new float[]{
	    		0.33f,  0.33f, 0.33f, 0.0f, 0.0f,        //red
	            0.33f,  0.33f, 0.33f, 0.0f, 0.0f,        //green
	            0.33f,  0.33f, 0.33f, 0.0f, 0.0f,        //blue
	              0.0f,  0.0f,  0.0f,  1.0f, 0.0f});        //alpha

	    colorMatrix.setSaturation(0);
	    ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
	    Bitmap result = source.copy(Bitmap.Config . ARGB_8888, true);
	    Paint paint = new Paint();
	    paint.setColorFilter(colorFilter);

	    Canvas canvas = new Canvas(result);
	    canvas.drawBitmap(result, 0, 0, paint);
	    return result;
	}
	/**
	 * Adds the entry's offsets to each channel, clamped at 255: (100, 100, 100) with (15, 140, 52)
	 * becomes (115, 240, 152).
	 */
	public Bitmap ConvertBitmapEffect(Bitmap source,EffectColor effectColor) {
	    ColorMatrix colorMatrix = new ColorMatrix();
	    float tintMat[] = {
	            1.0f,  0.0f,  0.0f,  0.0f,effectColor.r,        //red
	             0.0f,  1.0f, 0.0f,  0.0f,effectColor.g,        //green
	             0.0f,  	0.0f, 1.0f, 0.0f,effectColor.b,        //blue
	              0.0f,  0.0f,  0.0f,  1.0f, 0.0f};        //alpha
	    colorMatrix.set(tintMat);
	    ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
	    Bitmap result = source.copy(Bitmap.Config . ARGB_8888, true);
	    Paint paint = new Paint();
	    paint.setColorFilter(colorFilter);

	    Canvas canvas = new Canvas(result);
	    canvas.drawBitmap(result, 0, 0, paint);
	    return result;
	}
	
	/**
	 * Builds one filter and sets it on every paint the canvas has, so photo, suit, tie, text and
	 * existing strokes change together. Black and white wins when both flags are true; with
	 * neither, r, g and b are added to the channels, and 0, 0, 0 gives the identity.
	 */
	public void changeEffect(int r,int g,int b,Boolean blackAndWhite,Boolean isNegative)
	{
		ColorMatrix colorMatrix = new ColorMatrix();
		
		if( blackAndWhite )
		{
			colorMatrix.set(new float[]{
		    		1,  0, 0, 0, 0,        //red
		            0,  1, 0, 0, 0,        //green
		            0,  0,  1, 0, 0,        //blue
		              0,  0,  0,  1.0f, 0});        //alpha
			colorMatrix.setSaturation(0);
		}
		else if( isNegative )
		{
			colorMatrix.set(new float[]{
		            -1.0f,  0.0f,  0.0f,  0.0f,255.0f,        //red
		             0.0f,  -1.0f, 0.0f,  0.0f,255.0f,        //green
		             0.0f,  	0.0f, -1.0f, 0.0f,255.0f,        //blue
		              0.0f,  0.0f,  0.0f,  1.0f, 0.0f});        //alpha
		}
		else {
			colorMatrix.set(new float[]{
		            1.0f,  0.0f,  0.0f,  0.0f,r,        //red
		             0.0f,  1.0f, 0.0f,  0.0f,g,        //green
		             0.0f,  	0.0f, 1.0f, 0.0f,b,        //blue
		              0.0f,  0.0f,  0.0f,  1.0f, 0.0f});        //alpha
		}
		
		ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
		
		// Each paint is skipped while null, so this can run before AfterCanvasCreated or after
		// clear has dropped the text paint.
		if( canvasView.cropPaint != null )
			canvasView.cropPaint.setColorFilter(colorMatrixFilter);
		
		if( canvasView.suitPaint != null )
			canvasView.suitPaint.setColorFilter(colorMatrixFilter);
		
		if( canvasView.ExtraPaint != null )
			canvasView.ExtraPaint.setColorFilter(colorMatrixFilter);
		
		if( canvasView.textPaint != null )
			canvasView.textPaint.setColorFilter(colorMatrixFilter);
		
		// Locked like onTouch, so no stroke is added while the filter is being set.
		synchronized (canvasView.pointsToDraw) {
			for (DrawPaint effectPen : canvasView.pointsToDraw) {
				effectPen.paint.setColorFilter(colorMatrixFilter);
			}
		}
		
		canvasView.invalidate();
	}
	
	/**
	 * A 5-pixel stroke with SRC_OUT and a transparent colour: SRC_OUT keeps source alpha times one
	 * minus destination alpha, and a transparent source makes that zero, so every pixel under the
	 * stroke is cleared.
	 */
	void intializeEraserPaint()
	{
		eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		eraserPaint.setColor(Color.TRANSPARENT);
		eraserPaint.setDither(true);
		eraserPaint.setAntiAlias(true);
	    eraserPaint.setStyle(Paint.Style.STROKE);
	    eraserPaint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.SOLID));
	    eraserPaint.setStrokeWidth(5);
	}
	
	/**
	 * Builds a fresh request and loads it into the single interstitial; isLoaded in onClick stays
	 * false until loading finishes.
	 */
	private void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder()
	    .addTestDevice("").build();

	    mInterstitialAd.loadAd(adRequest);
		}

}
