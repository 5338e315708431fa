/*
 * Routes the editor view's touch events. onTouch first feeds a pinch detector when the scaling
 * setting is on, then handles a press on a selection handle itself. Every other event goes to a
 * GestureDetector whose callbacks (tap, long press, double tap, scroll, fling) are the rest of
 * this class. Handle dragging keeps its state in dragged across down, move and up. Each gesture
 * that changes the selection ends in touched(), while vertical scrolling stamps the scroll time
 * and re-arms delayed message 3 on the view's handler.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.Selection;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import bin.mt.editview.EditView;

import ru.dramelix.java2smali.utils.SharedPreferencesUtils;

/**
 * The editor's touch: a tap places the cursor (on the cursor it shows the popup), a long press and,
 * with the double-tap setting, a double tap select a word and show the popup, the handles drag the
 * selection, a drag scrolls, a fling scrolls on, and with the scaling setting a pinch sizes the text.
 */
public class TouchHandler extends GestureDetector.SimpleOnGestureListener
		implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {
	private final EditView view;
	private final GestureDetector detector;
	/** The handle being dragged: 0 none, 1 the selection start, 2 its end or the cursor. */
	private int dragged;

	public TouchHandler(EditView view, Context context) {
		this.view = view;
		// The detector calls back into this same object, so the gesture methods below run only
		// through onTouch.
		detector = new GestureDetector(context, this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		ScaleGestureDetector scale = EditView.getScaleDetector(view);
		if (EditView.getConfig(view).scaling) {
			scale.onTouchEvent(e);
			// While a pinch is in progress the event is consumed here, so no drag, tap or scroll
			// fires mid-pinch; with scaling off the scale detector never sees events.
			if (scale.isInProgress()) return true;
		}
		BufferPool layout = view.layout;
		float x = e.getX() + view.getScrollX();
		// The finger holds a handle below the line it moves.
		float y = e.getY() + view.getScrollY() - EditView.getConfig(view).lineHeight;
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				EditView.setTyping(view, false);
				// The hit test uses the raw finger y, not the lifted y above, so a handle is found
				// where it is drawn.
				dragged = layout.handleAt(x, e.getY() + view.getScrollY());
				if (dragged != 0) {
					EditView.setSelectionDragging(view, true);
					EditView.getCursorPopup(view).dismiss();
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragged != 0) {
					int offset = layout.getOffsetForPosition(x, y);
					int start = view.getSelectionStart(), end = view.getSelectionEnd();
					// other is the end that stays fixed: handle 1 keeps the larger bound, handle 2
					// the smaller, whatever order start and end are stored in. For example, a
					// selection 10..20 dragged by handle 1 to offset 5 becomes setSelection(20,
					// 5).
					int other = dragged == 1 ? Math.max(start, end) : Math.min(start, end);
					// With no selection the handle moves the cursor; an offset equal to other is
					// skipped, so a drag never collapses a selection to empty.
					if (start == end) view.setCursor(offset);
					else if (offset != other) view.setSelection(other, offset);
					layout.selectionBottom = dragged == 1;
					touched();
					view.scrollToOffset(offset);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			// A cancel ends a drag just like an up: dragged is cleared, dragging mode is switched
			// off and the popup is asked for at the cursor.
			case MotionEvent.ACTION_CANCEL:
				if (dragged != 0) {
					dragged = 0;
					EditView.setSelectionDragging(view, false);
					EditView.requestPopupAtCursor(view);
					touched();
					return true;
				}
				break;
		}
		// Events not taken by a handle go to the gesture detector, including the ACTION_DOWN that
		// reaches onDown.
		return detector.onTouchEvent(e);
	}

	/** Shows the selection and its handles for the next 3500 ms. */
	private void touched() {
		view.lastInteractionTime = SystemClock.uptimeMillis();
		view.layout.setCaretMovedByKey(false);
		view.scheduleSelectionTimeout();
		view.invalidate();
	}

	private int offsetAt(MotionEvent e) {
		return view.layout.getOffsetForPosition(e.getX() + view.getScrollX(), e.getY() + view.getScrollY());
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// A new touch stops any running fling at once; returning true lets the detector go on to
		// report taps and scrolls for this gesture.
		EditView.getScroller(view).forceFinished(true);
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int offset = offsetAt(e);
		// onCursor is computed before setCursor moves the caret, so only a tap on an empty
		// selection at that very offset opens the popup.
		boolean onCursor = offset == view.getSelectionStart() && offset == view.getSelectionEnd();
		view.requestFocus();
		EditView.requestSoftInput(view);
		view.setCursor(offset);
		touched();
		if (onCursor) EditView.requestPopupAt(view, offset);
		else EditView.getCursorPopup(view).dismiss();
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		selectWord(e);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// With the setting off, returning false leaves the event unhandled and no word is
		// selected.
		if (!SharedPreferencesUtils.INSTANCE.isDoubleTap()) return false;
		selectWord(e);
		return true;
	}

	private void selectWord(MotionEvent e) {
		view.requestFocus();
		view.selectWordAt(offsetAt(e), false);
		touched();
		EditView.requestPopupAtCursor(view);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
		// dx and dy are added to the current scroll and clamped to 0..max; for example, scrollY
		// 100 with dy -150 gives 0.
		int x = clamp(view.getScrollX() + (int) dx, maxScrollX());
		int y = clamp(view.getScrollY() + (int) dy, maxScrollY());
		// The comparison must come before scrollTo, and only a vertical change re-arms the
		// scrollbar fade.
		if (y != view.getScrollY()) scrolled();
		view.scrollTo(x, y);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
		// Velocities are negated because a finger moving down must move the scroll position toward
		// smaller values; the fling uses the same bounds as onScroll and may overshoot by the
		// overfling distance.
		EditView.getScroller(view).fling(view.getScrollX(), view.getScrollY(), -(int) vx, -(int) vy,
				0, maxScrollX(), 0, maxScrollY(), 0, EditView.getOverflingDistance(view));
		view.postInvalidate();
		return true;
	}

	/** Shows the scrollbar and lets it fade 1500 ms after the last move. */
	private void scrolled() {
		EditView.setLastScrollTime(view, SystemClock.uptimeMillis());
		EditHandler handler = EditView.getEditHandler(view);
		if (handler != null) {
			// Removing first keeps a single pending message, so the 1500 ms count starts again
			// from the latest move.
			handler.removeMessages(3);
			handler.sendEmptyMessageDelayed(3, 1500);
		}
	}

	private int maxScrollX() {
		BufferPool layout = view.layout;
		// Without horizontal scrolling the maximum is 0, pinning scrollX; content narrower than
		// the view also gives 0.
		return layout.isHorizontallyScrollable() ? Math.max(0, (int) layout.getContentWidth() - view.getWidth()) : 0;
	}

	private int maxScrollY() {
		return Math.max(0, (int) view.layout.getContentHeight() - view.getHeight());
	}

	private static int clamp(int value, int max) {
		// Both callers pass a max of at least 0, so the result always lies in 0..max.
		return value < 0 ? 0 : Math.min(value, max);
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning false when scaling is off makes the detector ignore the pinch.
		return EditView.getConfig(view).scaling;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		EditorPainter painter = EditView.getConfig(view);
		// The new size is the current size times this step's factor. Only when changeTextSize
		// reports a change are the metrics reset and the lines laid out again, in that order.
		if (painter.changeTextSize(painter.textPaint.getTextSize() * detector.getScaleFactor())) {
			view.layout.resetMetrics();
			view.layout.relayout();
			view.invalidate();
		}
		// Returning true even when the size did not change makes the next factor relative to this
		// event.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
