package com.alpha.bodysuit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;

/** The menu started as the launcher starts it, and the chain from the menu to the editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public abstract class AppFlow {
	/**
	 * Picture and camera files go here and are removed after each test.
	 */
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	MenuActivity menu;
	ActivityController<MainActivity> editorController;
	MainActivity editor;
	File cameraEntry;

	@Before
	public void startMenu() {
		// setup runs create, start and resume, as the launcher would.
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		idle();
	}

	static void idle() {
		// Runs everything already posted to the main looper, such as ad callbacks and redraws.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A click; the ad stand-in closes on the main looper, then the clicked action runs. */
	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** One finger from (x1,y1) to (x2,y2); or two fingers from (x1,y1),(x3,y3) to (x2,y2),(x4,y4). */
	static void drag(View view, float... p) {
		long t = SystemClock.uptimeMillis();
		// Four values give a one-finger drag. Eight give two fingers: p[0..3] is the first
		// finger's start and end, p[4..7] the second's.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		if (p.length == 4) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, p[2], p[3], 0));
		} else {
			// The second finger goes down at pointer index 1, with both fingers still at their
			// start points.
			view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), p[0], p[1], p[4], p[5]));
			view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, p[2], p[3], p[6], p[7]));
			// Lifting the second finger first changes the finger count, so the final ACTION_UP
			// moves nothing.
			view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), p[2], p[3], p[6], p[7]));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p[2], p[3], 0));
		idle();
	}

	private static MotionEvent fingers(long t, int action, float... p) {
		// Pointer ids 0 and 1, matching the indices the listener reads.
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		ids[1].id = 1;
		MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
		a.x = p[0]; a.y = p[1]; b.x = p[2]; b.y = p[3];
		// Two pointers; meta and button state 0, precision 1, then device, edge flags, source and
		// flags all 0.
		return MotionEvent.obtain(t, t, action, 2, ids, new MotionEvent.PointerCoords[] {a, b}, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Writes a w x h picture, red left half and blue right half, into the file. */
	static Uri picture(File file, int w, int h) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		Canvas canvas = new Canvas(bitmap);
		// The clip limits the blue to the right half: x from w/2 to w.
		canvas.clipRect(w / 2, 0, w, h);
		canvas.drawColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so exact RED and BLUE survive and pixel checks can use
			// assertEquals.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	/** Answers the activity's gallery request with a w x h picture. */
	void pick(Activity from, int w, int h) throws Exception {
		IntentForResult pick = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MenuActivity.RESULT_LOAD_IMAGE, pick.requestCode);
		shadowOf(from).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(folder.newFile(), w, h)));
	}

	/** A provider for the "media" authority, as the camera app's side: the new entry is a file. */
	void registerMediaStore() throws Exception {
		cameraEntry = folder.newFile();
		ContentProvider media = new ContentProvider() {
			@Override public boolean onCreate() { return true; }
			// Every insert answers with the same entry, and openFile maps every uri to
			// cameraEntry. The app reads the file that takePhoto writes.
			@Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
			@Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
				return ParcelFileDescriptor.open(cameraEntry, ParcelFileDescriptor.parseMode(mode));
			}
			@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
			@Override public String getType(Uri uri) { return null; }
			@Override public int delete(Uri uri, String s, String[] a) { return 0; }
			@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		// attachInfo runs onCreate and fixes the authority before the resolver can route to the
		// provider.
		media.attachInfo(menu, info);
		ShadowContentResolver.registerProviderInternal("media", media);
	}

	/** Answers the activity's camera request: the camera fills the entry with a w x h picture. */
	void takePhoto(Activity from, int w, int h) throws Exception {
		IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		assertEquals(MenuActivity.CAMERA_REQUEST, request.requestCode);
		// The output uri must come from the "media" provider, or the picture written below would
		// not reach the app.
		assertEquals("media", ((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
		picture(cameraEntry, w, h);
		// No result intent, as from a camera that writes only to EXTRA_OUTPUT.
		shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, null);
	}

	/** The crop screen the activity started: drags the rectangle when given, then Done. */
	static void crop(Activity from, float... rectangle) {
		IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		// The request must carry this exact code, or the activity does not treat the answer as a
		// crop.
		assertEquals(6709, request.requestCode);
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
		// Child 0 is the area the drag acts on and child 1 is Done, as used below.
		ViewGroup screen = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
		if (rectangle.length > 0) drag(screen.getChildAt(0), rectangle);
		screen.getChildAt(1).performClick();
		// The crop screen's own result code and intent are passed back, so a cancel reaches the
		// caller too.
		shadowOf(from).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		idle();
	}

	/** Taps the suit at the position in the suit chooser that the menu started. */
	void chooseSuit(int position) {
		IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(MenuActivity.SUITS_REQUEST, request.requestCode);
		SuitsActivity chooser = Robolectric.buildActivity(SuitsActivity.class, request.intent).setup().get();
		GridView grid = chooser.findViewById(R.id.suits_grid);
		// getChildAt(position) needs that cell laid out. The position is passed as the id as well.
		grid.performItemClick(grid.getChildAt(position), position, position);
		shadowOf(menu).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	/** Opens the editor that the menu started last. */
	MainActivity startEditor() {
		// The started intent is passed on, so the editor gets the menu's extras.
		editorController = Robolectric.buildActivity(MainActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		editor = editorController.get();
		idle();
		return editor;
	}

	/** Gallery (a 600x600 picture), crop and suit from the menu, then the editor. */
	MainActivity openEditor(int suit) throws Exception {
		click(menu, R.id.menu_gallery);
		pick(menu, 600, 600);
		crop(menu);
		chooseSuit(suit);
		return startEditor();
	}

	/** Picks a colour in the dialog that the button opens, then OK. */
	void chooseColour(int button, int r, int g, int b) {
		click(editor, button);
		// The dialog fragment is tagged "d". Children 1 to 3 are the red, green and blue bars, and
		// the last child is OK.
		ViewGroup dialog = (ViewGroup) editor.getFragmentManager().findFragmentByTag("d").getView();
		((SeekBar) dialog.getChildAt(1)).setProgress(r);
		((SeekBar) dialog.getChildAt(2)).setProgress(g);
		((SeekBar) dialog.getChildAt(3)).setProgress(b);
		dialog.getChildAt(dialog.getChildCount() - 1).performClick();
		idle();
	}

	/** The editor's photo has this width to height, within 2 %. */
	void assertProportion(double widthByHeight) {
		Bitmap photo = editor.canvasView.CropPhoto;
		// Tolerance is 2 % of the expected value, e.g. 0.01 for 0.5.
		assertEquals(widthByHeight, photo.getWidth() / (double) photo.getHeight(), widthByHeight * 0.02);
	}

	/** The editor's canvas as Save and Share take it. */
	Bitmap shown() {
		return MainActivity.loadBitmapFromView(editor.canvasView);
	}
}
