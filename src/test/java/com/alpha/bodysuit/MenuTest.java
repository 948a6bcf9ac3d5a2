/*
 * Checks the menu: each button's drawable changes when pressed, the sample suit and the title are
 * drawn in the same colour, and a timer swaps the sample suit. It then checks the requests the
 * gallery, camera, files and store buttons start, that an ad delays the clicked action, that back
 * leaves, how bitmaps are scaled to a box, and that empty or cancelled results stop the chain.
 */
package com.alpha.bodysuit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuTest extends AppFlow {

	@Test
	public void opensWithWordedButtonsSampleSuitAndTitle() {
		for (int id : new int[] {R.id.menu_camera, R.id.menu_gallery, R.id.menu_viewfiles, R.id.like_button, R.id.more_apps}) {
			ImageButton button = menu.findViewById(id);
			assertNotNull(button.getDrawable().getCurrent());
			Object unpressed = button.getDrawable().getCurrent();
			button.setPressed(true);
			// Each button must show a different current drawable once pressed.
			assertNotSame(unpressed, button.getDrawable().getCurrent());
		}
		View screen = menu.getWindow().getDecorView();
		Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shown));
		int sample = 0xFF1A237E;
		assertEquals(sample, shown.getPixel(shown.getWidth() / 2, shown.getHeight() - 5));
		// The title row is a fifth of the screen height down, less half the title's text height;
		// the sample's colour must cover over 50 pixels there.
		int titleRow = shown.getHeight() / 5 - menu.menuBoard.textBounds.height() / 2, inTitle = 0;
		for (int x = 0; x < shown.getWidth(); x++) if (shown.getPixel(x, titleRow) == sample) inTitle++;
		assertTrue(inTitle > 50);

		Bitmap first = menu.menuBoard.presentSuite;
		// Up to 30 steps of 3 s of main-looper time, stopping as soon as the sample suit changes.
		for (int i = 0; i < 30 && menu.menuBoard.presentSuite == first; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNotSame(first, menu.menuBoard.presentSuite);
	}

	@Test
	public void galleryCropsToTheDraggedRectangleThenSuitThenEditor() throws Exception {
		click(menu, R.id.menu_gallery);
		pick(menu, 600, 600);
		// A one-finger drag on the crop view from (440, 700) to (640, 1100); the editor's photo
		// must come out half as wide as high.
		crop(menu, 440, 700, 640, 1100);
		chooseSuit(2);
		startEditor();
		assertProportion(0.5);
		// The suit at position 2 shows its colour at the bottom centre of the editor's canvas.
		assertEquals(0xFF616161, shown().getPixel(editor.canvasView.width / 2, editor.canvasView.height - 5));
	}

	@Test
	public void cameraFillsAMediaStoreEntryThenCrop() throws Exception {
		// Registered first, because takePhoto checks that the camera request's output URI is under
		// the media authority.
		registerMediaStore();
		click(menu, R.id.menu_camera);
		takePhoto(menu, 300, 600);
		crop(menu);
		chooseSuit(0);
		startEditor();
		assertProportion(0.5);
	}

	@Test
	public void viewFilesOpensTheSaveFolder() {
		click(menu, R.id.menu_viewfiles);
		Intent pics = shadowOf(menu).getNextStartedActivity();
		assertEquals(PicsActivity.class.getName(), pics.getComponent().getClassName());
		File folder = new File(pics.getStringExtra("path"));
		assertTrue(folder.isDirectory());
		// The folder passed as "path" exists inside the app's external pictures folder, and while
		// it is empty the grid shows no thumbnails.
		assertTrue(folder.getParentFile().equals(menu.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES)));
		PicsActivity empty = Robolectric.buildActivity(PicsActivity.class, pics).setup().get();
		assertEquals(0, ((GridView) empty.findViewById(R.id.pics_grid)).getAdapter().getCount());
	}

	@Test
	public void likeAndMoreAppsOpenTheStore() {
		click(menu, R.id.like_button);
		assertEquals("https://play.google.com/store/apps/details?id=com.alpha.bodysuit",
				shadowOf(menu).getNextStartedActivity().getDataString());
		click(menu, R.id.more_apps);
		// More apps opens a market search, checked only by its scheme and first part.
		assertTrue(shadowOf(menu).getNextStartedActivity().getDataString().startsWith("market://search"));
	}

	@Test
	public void backLeavesTheApp() {
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
		// Back finishes the menu and removes the board's pending timer runnable.
		assertFalse(menu.menuBoard.handler.hasCallbacks(menu.menuBoard.runnable));
	}

	@Test
	public void aLoadedAdIsShownFirstAndTheActionRunsWhenItCloses() {
		menu.findViewById(R.id.menu_gallery).performClick();
		// The click alone starts nothing; the pick request appears only after the main looper runs
		// and the ad closes.
		assertNull(shadowOf(menu).peekNextStartedActivity());
		idle();
		assertEquals(Intent.ACTION_PICK, shadowOf(menu).getNextStartedActivity().getAction());
	}

	@Test
	public void aLargerBitmapFitsInsideTheBoxASmallerOneCoversItThenTheFactor() {
		// 2000x1200 into a 1000x1000 box is bound by its width, giving 1000x600.
		Bitmap larger = menu.convertBitmapToScreenSize(Bitmap.createBitmap(2000, 1200, Bitmap.Config.ARGB_8888), 1000, 1000, 1f);
		assertEquals(1000, larger.getWidth());
		assertEquals(600, larger.getHeight());
		Bitmap smaller = menu.convertBitmapToScreenSize(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 1000, 1000, 1f);
		// A 100x50 bitmap is scaled up until both sides reach the box.
		assertTrue(smaller.getWidth() >= 1000 && smaller.getHeight() >= 1000);
		Bitmap halved = menu.convertBitmapToScreenSize(Bitmap.createBitmap(2000, 1200, Bitmap.Config.ARGB_8888), 1000, 1000, 0.5f);
		// The last argument scales the fitted result again: 0.5 turns 1000x600 into 500x300.
		assertEquals(500, halved.getWidth());
		assertEquals(300, halved.getHeight());
	}

	@Test
	public void aGalleryResultWithNoIntentOrACancelledStepOpensNothing() throws Exception {
		click(menu, R.id.menu_gallery);
		Intent pick = shadowOf(menu).getNextStartedActivityForResult().intent;
		// A RESULT_OK with no intent starts no crop.
		shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, null);
		assertNull(shadowOf(menu).peekNextStartedActivityForResult());

		click(menu, R.id.menu_gallery);
		pick(menu, 100, 100);
		Intent crop = shadowOf(menu).getNextStartedActivityForResult().intent;
		// A cancelled crop starts no suit chooser.
		shadowOf(menu).receiveResult(crop, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(menu).peekNextStartedActivityForResult());

		click(menu, R.id.menu_gallery);
		pick(menu, 100, 100);
		AppFlow.crop(menu);
		Intent suits = shadowOf(menu).getNextStartedActivityForResult().intent;
		// What was started before is cleared so that only what the cancelled chooser starts is
		// checked: no editor.
		shadowOf(menu).clearNextStartedActivities();
		shadowOf(menu).receiveResult(suits, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(menu).peekNextStartedActivity());
	}
}
