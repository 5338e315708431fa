/*
 * Tests drive the code editor in a Robolectric activity through key events, an InputConnection,
 * synthetic touch gestures, its cursor popup, undo and redo, syntax highlighting and drawing onto
 * a canvas. Before each test, createEditor builds the activity, loads the preferences, attaches a
 * fresh EditView and lays it out at a fixed 480 by 800 pixels, so cursor rectangles from
 * view.layout map to real screen points. The helpers key, touch, tap and click turn a test step
 * into the matching event or popup action. Tests that depend on gesture timing move the main
 * looper's clock forward with idleFor, so long-press and double-tap timeouts expire without real
 * waiting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.PopupWindow;

import bin.mt.editview.EditView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import ru.dramelix.java2smali.utils.SharedPreferencesUtils;

/** The code editor as the app creates it, in an activity with an AppCompat theme. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class EditViewTest {

	/**
	 * Recreated for every test; its application's shadow is where popup() finds the last shown
	 * PopupWindow.
	 */
	private Activity activity;
	private EditView view;

	@Before
	public void createEditor() {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
		activity = controller.get();
		// The theme is set before setup() runs the activity lifecycle, so it is already in place
		// when the editor and its popups are created.
		activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat);
		controller.setup();
		SharedPreferencesUtils.INSTANCE.initPreferences(activity); // as at the app's start
		view = new EditView(activity);
		activity.setContentView(view);
		// Runs work that setContentView posted to the main looper before the view is measured.
		shadowOf(Looper.getMainLooper()).idle();
		// An exact 480 by 800 size keeps layout coordinates stable; the Recorder bitmap uses the
		// same size.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		view.requestFocus();
	}

	/**
	 * Sends only ACTION_DOWN, straight to onKeyDown, with no matching key-up.
	 */
	private void key(int code) {
		view.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	private String text() {
		return view.getEditableText().toString();
	}

	/**
	 * Both input routes edit the same text at the cursor: "h", then "hey" by commitText, then
	 * "hey1"; DEL and deleteSurroundingText(1, 0) each remove one character before the cursor.
	 */
	@Test
	public void keysAndInputConnectionType() {
		view.setText("");
		key(KeyEvent.KEYCODE_H);
		InputConnection connection = view.onCreateInputConnection(new EditorInfo());
		connection.commitText("ey", 1);
		key(KeyEvent.KEYCODE_1);
		assertEquals("hey1", text());
		key(KeyEvent.KEYCODE_DEL);
		assertEquals("hey", text());
		connection.deleteSurroundingText(1, 0);
		assertEquals("he", text());
	}

	@Test
	public void enterKeepsIndentation() {
		// The line is a tab, two spaces and "foo", six characters, so offset 6 is its end; Enter
		// adds a newline plus the three leading whitespace characters, leaving the cursor at 6 + 1
		// + 3 = 10.
		view.setText("\t  foo");
		view.setCursor(6);
		key(KeyEvent.KEYCODE_ENTER);
		assertEquals("\t  foo\n\t  ", text());
		assertEquals(10, view.getSelectionStart());
	}

	@Test
	public void arrowsMoveCursor() {
		// Offsets are a=0, b=1, c=2, newline=3, d=4, e=5 and the end of the text is 6; each
		// vertical move keeps the column, so down from 1 gives 4 + 1 = 5 and up from column 0
		// gives 0.
		view.setText("abc\nde");
		view.setCursor(0);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, view.getSelectionEnd());
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(5, view.getSelectionEnd());
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(4, view.getSelectionEnd());
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(0, view.getSelectionEnd());
		view.setCursor(2);
		key(KeyEvent.KEYCODE_DPAD_DOWN); // the column is clamped to the shorter line
		assertEquals(6, view.getSelectionEnd());
	}

	/**
	 * Builds one event from x,y pairs: pointer i takes its id from the pair index and every
	 * pointer is a finger, so the same downTime ties a gesture's events together.
	 */
	private MotionEvent touch(long down, long time, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * The shadow reports only the most recently shown popup, so click acts on whatever the last
	 * request opened.
	 */
	private PopupWindow popup() {
		return shadowOf(activity.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Asserts the popup is showing, then finds the item view by the id given, which for the
	 * standard actions is the android.R.string id.
	 */
	private void click(int item) {
		assertTrue(popup().isShowing());
		popup().getContentView().findViewById(item).performClick();
	}

	@Test
	public void longPressSelectsWordAndShowsPopup() {
		view.setText("foo bar baz");
		RectF at = new RectF();
		// Offset 5 lies inside "bar", which spans offsets 4 to 7.
		view.layout.getCursorRect(5, at);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(touch(now, now, MotionEvent.ACTION_DOWN, at.left, at.centerY()));
		// Holding the pointer down with no move or up past the long-press timeout lets the long
		// press fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		assertEquals(4, view.getSelectionStart());
		assertEquals(7, view.getSelectionEnd());
		assertTrue(EditView.getCursorPopup(view).isShowing());
	}

	@Test
	public void popupSizesInViewTooNarrowForItsPadding() throws InterruptedException {
		view.setText("foo bar");
		EditView.requestPopupAtCursor(view);
		SelectionPopup popup = EditView.getCursorPopup(view);
		assertTrue(popup.getItemCount() > 0);
		popup.dismiss();
		view.layout(0, 0, 10, 800);
		Thread sizing = new Thread(() -> popup.setMaxWidth(10));
		sizing.setDaemon(true); // a hang fails the test instead of the whole run
		sizing.start();
		sizing.join(20000);
		assertFalse(sizing.isAlive());
	}

	/**
	 * Down and up at the same point 20 ms apart, sharing one downTime.
	 */
	private void tap(long down, float x, float y) {
		view.dispatchTouchEvent(touch(down, down, MotionEvent.ACTION_DOWN, x, y));
		view.dispatchTouchEvent(touch(down, down + 20, MotionEvent.ACTION_UP, x, y));
	}

	@Test
	public void tapPlacesCursorDoubleTapSelectsAndDragScrolls() {
		// "foo bar baz " plus 200 copies of "long line " make one line of 2012 characters, far
		// wider than the 480-pixel view, so it can scroll sideways.
		StringBuilder line = new StringBuilder("foo bar baz ");
		for (int i = 0; i < 200; i++) line.append("long line ");
		view.setText(line);
		RectF at = new RectF();
		view.layout.getCursorRect(9, at);
		long now = SystemClock.uptimeMillis();
		tap(now, at.left, at.centerY());
		// Waiting past the double-tap timeout lets the first tap settle as a single tap before its
		// cursor position is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
		assertEquals(9, view.getSelectionStart());
		assertEquals(9, view.getSelectionEnd());

		view.layout.getCursorRect(5, at);
		now = SystemClock.uptimeMillis();
		tap(now, at.left, at.centerY());
		// The second tap comes 100 ms after the first and selects the word under it, "bar" at 4 to
		// 7.
		tap(now + 100, at.left, at.centerY());
		assertEquals(4, view.getSelectionStart());
		assertEquals(7, view.getSelectionEnd());

		// Waits again so the coming press is not taken as a further tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
		now = SystemClock.uptimeMillis();
		// The finger moves left from x 400 to 100 over two MOVE events, which should scroll the
		// text right and make scrollX positive.
		view.dispatchTouchEvent(touch(now, now, MotionEvent.ACTION_DOWN, 400, at.centerY()));
		view.dispatchTouchEvent(touch(now, now + 20, MotionEvent.ACTION_MOVE, 300, at.centerY()));
		view.dispatchTouchEvent(touch(now, now + 40, MotionEvent.ACTION_MOVE, 100, at.centerY()));
		assertTrue(view.getScrollX() > 0);
	}

	@Test
	public void popupSelectsCopiesCutsAndPastes() {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		view.setText("foo bar");
		view.setCursor(5);
		EditView.requestPopupAtCursor(view);
		click(0x7f0c0028); // Select
		assertEquals("bar", text().substring(view.getSelectionStart(), view.getSelectionEnd()));
		EditView.requestPopupAtCursor(view);
		click(android.R.string.copy);
		assertEquals("bar", clipboard.getText().toString());
		assertEquals(7, view.getSelectionStart());
		EditView.requestPopupAtCursor(view);
		click(android.R.string.selectAll);
		assertEquals(0, view.getSelectionStart());
		assertEquals(7, view.getSelectionEnd());
		EditView.requestPopupAtCursor(view);
		click(android.R.string.cut);
		assertEquals("", text());
		assertEquals("foo bar", clipboard.getText().toString());
		EditView.requestPopupAtCursor(view);
		click(android.R.string.paste);
		assertEquals("foo bar", text());
	}

	@Test
	public void undoAndRedoWithStateListener() {
		List<String> heard = new ArrayList<>();
		// Each canUndo/canRedo report is stored as a string such as "true/false", and only the
		// newest one is checked.
		view.setStateListener(new OnStateChangeListener() {
			@Override
			public void onModifiedChanged(boolean modified) {
			}

			@Override
			public void onUndoRedoChanged(boolean canUndo, boolean canRedo) {
				heard.add(canUndo + "/" + canRedo);
			}
		});
		view.setText("a");
		view.setCursor(1);
		key(KeyEvent.KEYCODE_B);
		assertEquals("true/false", heard.get(heard.size() - 1));
		view.undo();
		assertEquals("a", text());
		assertEquals("false/true", heard.get(heard.size() - 1));
		view.redo();
		assertEquals("ab", text());
		assertEquals(2, view.getSelectionStart());
		assertFalse(view.canRedo());
		// Replacing the whole text also clears the history, so the following undo leaves "x" as it
		// is.
		view.setText("x"); // new text leaves nothing to undo
		assertEquals("false/false", heard.get(heard.size() - 1));
		view.undo();
		assertEquals("x", text());
	}

	@Test
	public void pinchChangesTextSize() {
		// The two fingers start 200 pixels apart, then move to 300 and 400 apart before lifting,
		// so the spread doubles and the text size is expected to grow.
		float size = EditView.getConfig(view).textPaint.getTextSize();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 140, 400));
		// The pointer index 1 is shifted into the action so that this POINTER_DOWN and the later
		// POINTER_UP refer to the second finger.
		view.dispatchTouchEvent(touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 140, 400, 340, 400));
		view.dispatchTouchEvent(touch(t, t + 20, MotionEvent.ACTION_MOVE, 90, 400, 390, 400));
		view.dispatchTouchEvent(touch(t, t + 30, MotionEvent.ACTION_MOVE, 40, 400, 440, 400));
		view.dispatchTouchEvent(touch(t, t + 40, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 40, 400, 440, 400));
		view.dispatchTouchEvent(touch(t, t + 50, MotionEvent.ACTION_UP, 40, 400));
		assertTrue(EditView.getConfig(view).textPaint.getTextSize() > size);
	}

	/**
	 * Looks up the span holding the first character of the first occurrence of part, so only the
	 * style at that offset is checked.
	 */
	private HighlightStyle styleAt(String text, String part) {
		SpanTree spans = view.highlighter.spans;
		return spans.get(spans.indexOf(text.indexOf(part))).getStyle();
	}

	@Test
	public void javaAndSmaliAreColoured() {
		String java = "class A { // note\n\tString s = \"hi\"; int n = 42; }";
		view.setText(java);
		// The file name passed to setHighlight picks the lexer, here Java and further down smali.
		view.setHighlight("Main.java");
		assertTrue(EditView.getConfig(view).highlightSyntax);
		assertEquals(HighlightStyle.KEYWORD, styleAt(java, "class"));
		assertEquals(HighlightStyle.COMMENT, styleAt(java, "// note"));
		assertEquals(HighlightStyle.STRING, styleAt(java, "\"hi\""));
		assertEquals(HighlightStyle.NUMBER, styleAt(java, "42"));
		assertEquals(HighlightStyle.DEFAULT, styleAt(java, "String"));

		String smali = ".method public f()V\n    const/4 v0, 0x1\n    return-void # end\n.end method";
		view.setText(smali);
		view.setHighlight("Main.smali");
		assertEquals(HighlightStyle.DIRECTIVE, styleAt(smali, ".method"));
		assertEquals(HighlightStyle.DIRECTIVE, styleAt(smali, ".end method"));
		assertEquals(HighlightStyle.KEYWORD, styleAt(smali, "public"));
		assertEquals(HighlightStyle.KEYWORD, styleAt(smali, "const/4"));
		assertEquals(HighlightStyle.REGISTER, styleAt(smali, "v0"));
		assertEquals(HighlightStyle.NUMBER, styleAt(smali, "0x1"));
		assertEquals(HighlightStyle.COMMENT, styleAt(smali, "# end"));
		assertEquals(HighlightStyle.DEFAULT, styleAt(smali, "f()V"));
		assertNotEquals(HighlightStyle.KEYWORD.getColor(), HighlightStyle.DEFAULT.getColor());
	}

	/**
	 * Writes each span as start-end followed by its style, so a full and an incremental result can
	 * be compared as strings.
	 */
	private static String spans(SyntaxHighlighter highlighter) {
		StringBuilder out = new StringBuilder();
		for (ColorStyle span : highlighter.spans.spans) {
			out.append(span.getStart()).append('-').append(span.getEnd()).append(span.getStyle()).append(' ');
		}
		return out.toString();
	}

	/** Each edit re-lexes from a block start before it and joins the old spans past it. */
	@Test
	public void editRecoloursLikeFullPass() {
		view.setText("int a;\nfoo int x;\n/* a\n b */ int y = 1;\nString z;\n");
		view.setHighlight("Main.java");
		TextDrawer text = view.getEditableText();
		Object[][] edits = {{10, 11, ""}, {19, 19, "*/"}, {19, 21, ""}, {37, 37, "\"s"}, {0, 0, "x "}, {text.length() - 1, text.length(), ""}};
		for (Object[] edit : edits) {
			ColorStyle first = view.highlighter.spans.get(0);
			text.replaceText((Integer) edit[0], (Integer) edit[1], (String) edit[2]);
			// A fresh highlighter lexes the whole edited text as the reference the incremental
			// spans must match.
			SyntaxHighlighter full = new SyntaxHighlighter();
			full.setLexerForFile(".java");
			full.highlight(TextDrawer.create(text));
			assertEquals(text.toString(), spans(full), spans(view.highlighter));
			if ((Integer) edit[0] > 20) assertSame(first, view.highlighter.spans.get(0)); // the first block is kept
		}
	}

	/** Keeps the rectangles drawn, by colour. */
	private static class Recorder extends Canvas {
		final Map<Integer, RectF> rects = new HashMap<>();

		Recorder() {
			super(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		}

		/**
		 * Records the rectangle and still draws it, so drawing goes on as normal.
		 */
		@Override
		public void drawRect(float left, float top, float right, float bottom, Paint paint) {
			rects.put(paint.getColor(), new RectF(left, top, right, bottom));
			super.drawRect(left, top, right, bottom, paint);
		}
	}

	@Test
	public void drawsIntoBitmapWithErrorMark() {
		// "Main" sits at offsets 12 to 15 on the second line, and the selection 0 to 3 is drawn
		// without the colour the test looks for.
		view.setText("int x\nclass Main");
		view.setHighlight("Main.java");
		view.setSelection(0, 3);
		Recorder canvas = new Recorder();
		view.draw(canvas);
		assertFalse(canvas.rects.containsKey(0x66FF0000));
		// The expected rectangle runs from the cursor at 12 to the cursor at 16, so the end offset
		// 15 is included in the mark.
		view.markError(12, 15); // "ain": the compiler gives the offset of the last character
		view.draw(canvas);
		RectF start = new RectF();
		RectF end = new RectF();
		view.layout.getCursorRect(12, start);
		view.layout.getCursorRect(16, end);
		assertEquals(new RectF(start.left, start.top, end.left, end.bottom), canvas.rects.get(0x66FF0000));
		// Clears the earlier rectangles so that a leftover one cannot satisfy the last check after
		// setErrorMarked(false).
		canvas.rects.clear();
		view.setErrorMarked(false);
		view.draw(canvas);
		assertFalse(canvas.rects.containsKey(0x66FF0000));
	}
}
