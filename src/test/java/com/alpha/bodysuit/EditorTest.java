/*
 * Drives the editor the way a user reaches it from the menu: a gallery pick of a 600x600
 * red-and-blue picture, the default crop and the suit at position 1. Each test then works the
 * editor's buttons and checks CanvasView's matrices, bitmaps and fields, or the canvas as shown()
 * draws it. Helpers tap items in the thumbnail strip, open a strip while running its background
 * tasks on other threads, and erase at a photo pixel after mapping it to the screen through
 * CropMatrix.
 */
package com.alpha.bodysuit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class EditorTest extends AppFlow {
	/**
	 * The colour the tests expect 5 px above the bottom centre of the canvas while the suit picked
	 * at position 1 is on.
	 */
	static final int SUIT = 0xFF0D47A1;
	CanvasView canvas;

	@Before
	public void open() throws Exception {
		// JUnit runs AppFlow.startMenu first, as the superclass @Before, so menu already exists
		// when this opens the editor.
		canvas = openEditor(1).canvasView;
	}

	static float[] values(Matrix matrix) {
		// The nine entries in row order; a photo moved by (100, 50), not zoomed or turned, reads
		// 100 at MTRANS_X and 50 at MTRANS_Y.
		float[] values = new float[9];
		matrix.getValues(values);
		return values;
	}

	/** Taps the item at the position in the thumbnail strip. */
	void tap(int position) {
		AdapterView<?> strip = editor.findViewById(R.id.listview);
		// No child view is passed; the position and the id both carry the index.
		strip.performItemClick(null, position, position);
		idle();
	}

	/** Opens a thumbnail strip; the list behind it changes only while the main thread runs. */
	void openStrip(int button, int items) throws InterruptedException {
		List<Runnable> tasks = new ArrayList<>();
		// Background tasks started by the click are collected rather than run, so the test chooses
		// when they run and on which thread.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		click(editor, button);
		// A copy of the list from before the workers run, compared with Thumbs once they finish.
		List<Bitmap> before = new ArrayList<>(editor.Thumbs);
		for (Runnable task : tasks) {
			Thread worker = new Thread(task);
			worker.start();
			// Each task is joined before the next starts, so all of them are done before Thumbs is
			// compared.
			worker.join();
		}
		assertEquals(before, editor.Thumbs);
		// Running the main looper lets the results the tasks posted fill Thumbs, e.g. 6 suits or
		// 24 ties.
		idle();
		assertEquals(items, editor.Thumbs.size());
	}

	/** Erases with a short stroke over the photo's pixel (x,y) where the screen shows it now. */
	boolean erases(int x, int y) {
		// The canvas is drawn once before CropMatrix is read, as the other tests draw it before
		// reading CropPhotoAngle and CropPhotoScale.
		shown();
		float[] point = {x, y};
		// With the photo only moved by (100, 50), pixel (300, 300) maps to (400, 350) on screen.
		canvas.CropMatrix.mapPoints(point);
		click(editor, R.id.main_eraser);
		// A 20 px vertical stroke from 10 px above the mapped point to 10 px below it.
		drag(canvas, point[0], point[1] - 10, point[0], point[1] + 10);
		click(editor, R.id.backward);
		// Backward leaves eraser mode first; the pixel counts as erased only when its alpha is 0.
		return Color.alpha(canvas.CropPhoto.getPixel(x, y)) == 0;
	}

	@Test
	public void opensWithThePhotoAndTheSuitOnTheBottomEdge() {
		float[] suit = values(canvas.SuitMatrix);
		// The suit starts centred across the canvas, within 1 px; a canvas 1080 wide and a suit
		// 800 wide would give MTRANS_X 140.
		assertEquals((canvas.width - canvas.SuitPhoto.getWidth()) / 2, suit[Matrix.MTRANS_X], 1);
		assertEquals(canvas.height - canvas.SuitPhoto.getHeight(), suit[Matrix.MTRANS_Y], 1);
		Bitmap shown = shown();
		// The left half of the picked picture is red, so the top-left corner of the canvas shows
		// red.
		assertEquals(Color.RED, shown.getPixel(10, 10));
		assertEquals(SUIT, shown.getPixel(canvas.width / 2, canvas.height - 5));
	}

	@Test
	public void touchMovesZoomsAndTurnsThePhoto() {
		// One finger from (100, 100) to (200, 150) moves the photo by (100, 50).
		drag(canvas, 100, 100, 200, 150);
		assertEquals(100, values(canvas.CropMatrix)[Matrix.MTRANS_X], 0.5);
		assertEquals(50, values(canvas.CropMatrix)[Matrix.MTRANS_Y], 0.5);
		// two fingers 200 px apart turn a quarter and spread to 400 px about their midpoint
		drag(canvas, 300, 300, 400, 100, 500, 300, 400, 500);
		shown();
		// The angle between the fingers goes from atan2(0, 200) = 0 to atan2(400, 0) = 90 degrees,
		// and the scale is 400 / 200.
		assertEquals(90, canvas.CropPhotoAngle, 0.5);
		assertEquals(2, canvas.CropPhotoScale, 0.01);
	}

	@Test
	public void suitsStripPutsTheTappedSuitOn() throws Exception {
		openStrip(R.id.main_suits, 6);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.listview).getVisibility());
		// The fifth of the six suits; its colour replaces the one on the bottom edge.
		tap(4);
		assertEquals(0xFF556B2F, shown().getPixel(canvas.width / 2, canvas.height - 5));
	}

	@Test
	public void aTieGoesOnAtTheBottomCentreAndDragsMoveIt() throws Exception {
		openStrip(R.id.main_ties, 24);
		tap(5);
		float[] tie = values(canvas.ExtraMatrix);
		// A new tie starts centred across the canvas and flush with its bottom, as the suit does.
		assertEquals((canvas.width - canvas.ExtraPhoto.getWidth()) / 2, tie[Matrix.MTRANS_X], 1);
		assertEquals(canvas.height - canvas.ExtraPhoto.getHeight(), tie[Matrix.MTRANS_Y], 1);
		drag(canvas, 500, 500, 400, 300);
		assertEquals(tie[Matrix.MTRANS_Y] - 200, values(canvas.ExtraMatrix)[Matrix.MTRANS_Y], 0.5);
		// With a tie on, dragging up 200 px moves the tie 200 px up, while the photo's CropMatrix
		// stays the identity.
		assertTrue(canvas.CropMatrix.isIdentity());
	}

	@Test
	public void effectsApplyToEverythingDrawn() throws Exception {
		openStrip(R.id.main_effects, 14);
		tap(0);
		// The top-left pixel is the photo and the bottom-centre pixel is the suit; effect 0 makes
		// all three channels equal on both.
		for (int grey : new int[] {shown().getPixel(10, 10), shown().getPixel(canvas.width / 2, canvas.height - 5)}) {
			assertEquals(Color.red(grey), Color.green(grey));
			assertEquals(Color.green(grey), Color.blue(grey));
		}
		tap(1);
		assertEquals(Color.CYAN, shown().getPixel(10, 10));
		tap(2);
		// Effect 2 turns the photo's red into (255, 42, 42).
		assertEquals(Color.rgb(255, 42, 42), shown().getPixel(10, 10));
	}

	@Test
	public void paintDrawsStrokesInTheChosenColour() {
		click(editor, R.id.main_paint);
		// The colour dialog's three seek bars give red 0, green 255, blue 0.
		chooseColour(R.id.selected_color, 0, 255, 0);
		drag(canvas, 100, 1200, 900, 1200);
		// A horizontal stroke along y 1200 leaves green at its middle, x 500.
		assertEquals(Color.GREEN, shown().getPixel(500, 1200));
	}

	@Test
	public void textIsTypedColouredGivenAFontAndDragged() {
		click(editor, R.id.main_text);
		((EditText) editor.findViewById(R.id.text_textview_editext)).setText("Suit");
		chooseColour(R.id.text_color_view, 255, 0, 255);
		assertEquals("Suit", canvas.text);
		int magenta = 0;
		Bitmap shown = shown();
		// Counts magenta pixels along the row 20 px above textY; more than 20 means the text was
		// drawn in the chosen colour.
		for (int x = 0; x < canvas.width; x++) if (shown.getPixel(x, (int) canvas.textY - 20) == Color.MAGENTA) magenta++;
		assertTrue(magenta > 20);
		Typeface font = canvas.textPaint.getTypeface();
		editor.spinner.setSelection(5);
		idle();
		// Choosing another font in the spinner gives the text paint a different Typeface object.
		assertNotSame(font, canvas.textPaint.getTypeface());
		drag(canvas, 500, 300, 600, 400);
		// With text on, a drag of (100, 100) moves canvasMatrix rather than the photo.
		assertEquals(100, values(canvas.canvasMatrix)[Matrix.MTRANS_Y], 0.5);
		// turned: the new editor gets the typed text back before it has a text paint
		editor = editorController.recreate().get();
		idle();
		click(editor, R.id.main_text);
		// Opening Text in the recreated editor must show the typed word again.
		assertEquals("Suit", editor.canvasView.text);
	}

	@Test
	public void eraserClearsThePhotoUprightTurnedAndTurnedBack() {
		assertTrue(erases(200, 300));
		// Fingers at (367, 467) and (567, 467) end at (467, 367) and (467, 567): still 200 apart,
		// their angle goes from 0 to 90, so the photo turns a quarter about (467, 467).
		drag(canvas, 367, 467, 467, 367, 567, 467, 467, 567);
		assertTrue(erases(600, 300));
		// The mirrored drag takes the angle from 90 back to 0, so the photo is upright again.
		drag(canvas, 467, 367, 367, 467, 467, 567, 567, 467);
		assertTrue(erases(250, 600));
	}

	@Test
	public void clearGoesBackToTheUnerasedPhoto() throws Exception {
		// An erase, a tie, a stroke, text and an effect are all made first, so Clear is checked
		// against each of them.
		assertTrue(erases(100, 100));
		openStrip(R.id.main_ties, 24);
		tap(0);
		click(editor, R.id.backward);
		click(editor, R.id.main_paint);
		drag(canvas, 100, 1200, 900, 1200);
		click(editor, R.id.backward);
		click(editor, R.id.main_text);
		editor.changeEffect(0, 0, 0, false, true);
		click(editor, R.id.main_clear);
		// After Clear the erased pixel is red again, with no strokes, no tie and no text paint,
		// and the drawn canvas shows the red too.
		assertEquals(Color.RED, canvas.CropPhoto.getPixel(100, 100));
		assertTrue(canvas.pointsToDraw.isEmpty());
		assertNull(canvas.ExtraPhoto);
		assertNull(canvas.textPaint);
		assertEquals(Color.RED, shown().getPixel(100, 100));
	}

	@Test
	public void saveWritesAJpegOfTheCanvas() {
		click(editor, R.id.main_save);
		File[] saved = menu.file.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg"));
		// The JPEG is as wide as the canvas it was taken from.
		assertEquals(canvas.width, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
		assertEquals("File Saved", ShadowToast.getTextOfLatestToast());
		saved[0].delete();
		menu.file.delete();
		// With the save folder gone, a second save fails and its toast says so.
		click(editor, R.id.main_save);
		assertEquals("File not saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsAPngOfTheCanvas() {
		click(editor, R.id.main_share);
		Intent send = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream is a PNG file of the canvas; its corner shows the photo's red.
		assertEquals(Color.RED, BitmapFactory.decodeFile(png.getPath()).getPixel(10, 10));
	}

	@Test
	public void filesShowsTheSavedPictures() {
		click(editor, R.id.main_save);
		click(editor, R.id.main_files);
		PicsActivity pics = Robolectric.buildActivity(PicsActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
		// Files opens PicsActivity on the save folder, which lists the one JPEG just saved.
		assertEquals(1, ((GridView) pics.findViewById(R.id.pics_grid)).getAdapter().getCount());
	}

	@Test
	public void backwardBringsTheButtonsBack() throws Exception {
		openStrip(R.id.main_suits, 6);
		// Backward from an open strip hides the strip and itself and shows the buttons again.
		click(editor, R.id.backward);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.buttons_layout).getVisibility());
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.listview).getVisibility());
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.backward).getVisibility());
	}

	@Test
	public void galleryAndCameraInTheEditorReplaceThePhoto() throws Exception {
		click(editor, R.id.main_gallery);
		pick(editor, 300, 600);
		crop(editor);
		// A 300x600 gallery picture through the default crop keeps width to height 0.5.
		assertProportion(0.5);
		// The camera request must point at the media authority, so its provider is registered
		// before the click.
		registerMediaStore();
		click(editor, R.id.main_camera);
		takePhoto(editor, 600, 300);
		crop(editor);
		assertProportion(2);
	}

	@Test
	public void blackAndWhiteWinsOverNegativeWhichWinsOverATint() {
		editor.changeEffect(0, 255, 255, true, true);
		int grey = shown().getPixel(10, 10);
		// With both flags set the photo's red turns grey, even with a cyan tint given.
		assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
		editor.changeEffect(0, 255, 255, false, true);
		// With only the last flag set, red becomes cyan, (0, 255, 255).
		assertEquals(Color.CYAN, shown().getPixel(10, 10));
		editor.changeEffect(0, 0, 0, false, false);
		assertEquals(Color.RED, shown().getPixel(10, 10));
	}

	@Test
	public void theEraserFindsThePixelWithThePhotoMovedZoomedAndTurned() {
		drag(canvas, 100, 100, 150, 130);
		// a turn of 30 degrees while the fingers spread from 200 to 300 px
		drag(canvas, 400, 400, 370, 325, 600, 400, 630, 475);
		shown();
		// The second pair ends 260 across and 150 down: hypot gives about 300 and atan2 about 30
		// degrees, within both tolerances.
		assertEquals(30, canvas.CropPhotoAngle, 0.5);
		assertEquals(1.5, canvas.CropPhotoScale, 0.01);
		// Photo pixel (300, 200) must still be found after the move, zoom and turn together.
		assertTrue(erases(300, 200));
	}

	@Test
	public void touchesPaintOnlyInPaintEraseOnlyInEraserAndGoBackToThePhoto() {
		click(editor, R.id.main_paint);
		drag(canvas, 100, 100, 200, 100);
		// In paint mode a drag adds one stroke and leaves the photo where it was.
		assertEquals(1, canvas.pointsToDraw.size());
		assertTrue(canvas.CropMatrix.isIdentity());
		click(editor, R.id.backward);
		drag(canvas, 100, 100, 200, 100);
		assertEquals(1, canvas.pointsToDraw.size());
		// After Backward the same drag moves the photo 100 px right and adds no stroke.
		assertEquals(100, values(canvas.CropMatrix)[Matrix.MTRANS_X], 0.5);
		assertTrue(erases(300, 300));
		// Erasing adds no stroke either.
		assertEquals(1, canvas.pointsToDraw.size());
		drag(canvas, 500, 500, 500, 600);
		assertEquals(100, values(canvas.CropMatrix)[Matrix.MTRANS_Y], 0.5);
		// Out of eraser mode a drag moves the photo again, and a pixel away from the erased spot
		// is still red.
		assertEquals(Color.RED, canvas.CropPhoto.getPixel(400, 450));
	}

	@Test
	public void theFirstFontSelectionBeforeAnyTextChangesNothing() {
		editor.spinner.setSelection(3);
		idle();
		// A font chosen before there is any text leaves textPaint null.
		assertNull(canvas.textPaint);
	}
}
