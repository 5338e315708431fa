package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import bin.mt.editview.EditView;

import java.util.ArrayList;

/**
 * The editor's layout: the text cut into lines, the places of offsets on them, and the drawing of
 * the gutter with line numbers, the text, the selection, the cursor, the handles, the scrollbar
 * and the error mark. Its lines never wrap and scroll sideways.
 */
public class BufferPool {
	final EditView view;
	final EditorPainter painter;
	TextDrawer text;
	public final ArrayList<LineInfo> lines = new ArrayList<>();
	/** The layout runs on the calling thread, so it is never running when the view is detached. */
	public boolean running;
	public boolean stopRequested;
	private float textWidth;
	/** The digits of the last line number, counted when the lines were laid out. */
	private int digits = 1;
	/** The error mark, from start to end inclusive, drawn while errorMarked is set. */
	public int errorStart = -1;
	public int errorEnd = -1;
	public boolean errorMarked;
	private boolean caretMovedByKey;
	private boolean scrollPending;
	/** Set while the selection start was moved last, which then is kept in view. */
	boolean selectionBottom;
	private final RectF startHandle = new RectF();
	private final RectF endHandle = new RectF();
	private final RectF rect = new RectF();
	private final Paint paint = new Paint();

	BufferPool(EditView view, TextDrawer text, EditorPainter painter) {
		this.view = view;
		this.text = text;
		this.painter = painter;
		relayout();
	}

	/** Mode 0 gives lines that never wrap, 1 and 2 lines that wrap at the view's width. */
	public static BufferPool create(EditView view, TextDrawer text, EditorPainter painter, int mode) {
		return mode == 0 ? new BufferPool(view, text, painter) : new WrapLayout(view, text, painter);
	}

	/** The width that lines wrap at, or 0 when they never wrap. */
	float wrapWidth() {
		return 0;
	}

	public boolean isHorizontallyScrollable() {
		return true;
	}

	/** Lines that never wrap need no width. */
	public void setWidth(int width) {
	}

	public boolean isLoading() {
		return running;
	}

	public void setText(TextDrawer text) {
		this.text = text;
		relayout();
	}

	/** The edit replaced before characters at start by count; the error mark moves along. */
	public void onTextChanged(int start, int before, int count) {
		if (errorStart >= start + before) errorStart += count - before;
		if (errorEnd >= start + before) errorEnd += count - before;
		relayout();
	}

	/** After a change of the text size the cursor is brought into view at the next layout. */
	public void resetMetrics() {
		scrollPending = true;
		view.requestLayout();
	}

	public boolean isScrollToSelectionPending() {
		boolean pending = scrollPending;
		scrollPending = false;
		return pending;
	}

	public boolean isSelectionBottom() {
		return selectionBottom;
	}

	/** A caret moved by a key shows no handle. */
	public void setCaretMovedByKey(boolean byKey) {
		caretMovedByKey = byKey;
	}

	public void relayout() {
		lines.clear();
		textWidth = 0;
		TextDrawer t = text;
		int length = t.length();
		int start = 0;
		int paragraph = 0;
		for (int i = 0; i < length; i++) {
			char c = t.charAt(i);
			if (c == '\n' || c == '\r') {
				int next = c == '\r' && i + 1 < length && t.charAt(i + 1) == '\n' ? i + 2 : i + 1;
				addParagraph(start, i, paragraph++);
				start = next;
				i = next - 1;
			}
		}
		addParagraph(start, length, paragraph);
		digits = String.valueOf(paragraph + 1).length();
	}

	private void addParagraph(int start, int end, int paragraph) {
		float max = wrapWidth();
		while (true) {
			int lineEnd = end;
			float width = painter.measureRange(text, start, end);
			if (max > 0 && width > max) {
				// Breaks after the last character that fits, but keeps at least one on the line.
				width = 0;
				for (lineEnd = start; lineEnd < end; lineEnd++) {
					float w = painter.measureRange(text, lineEnd, lineEnd + 1);
					if (width + w > max && lineEnd > start) break;
					width += w;
				}
			}
			lines.add(new LineInfo(start, lineEnd, paragraph));
			if (width > textWidth) textWidth = width;
			if (lineEnd >= end) return;
			start = lineEnd;
		}
	}

	public int getLineCount() {
		return lines.size();
	}

	public LineInfo getLine(int line) {
		return lines.get(line);
	}

	/** The last line starting at or before offset. */
	public int getLineForOffset(int offset) {
		int low = 0;
		int high = lines.size() - 1;
		while (low < high) {
			int mid = (low + high + 1) >>> 1;
			if (lines.get(mid).start <= offset) low = mid;
			else high = mid - 1;
		}
		return low;
	}

	float lineHeight() {
		return Math.max(painter.lineHeight, 1);
	}

	float gutterWidth() {
		if (!painter.showLineNumbers) return 0;
		return painter.digitWidth * digits + 2 * painter.horizontalPadding;
	}

	float textLeft() {
		return gutterWidth() + painter.horizontalPadding;
	}

	public float getContentWidth() {
		return textLeft() + textWidth + painter.horizontalPadding + painter.handleHalfWidth;
	}

	public float getContentHeight() {
		return lines.size() * lineHeight() + painter.handleHeight;
	}

	/** A line-high rectangle of no width at offset; past the text it throws IndexOutOfBoundsException. */
	public void getCursorRect(int offset, RectF out) {
		int line = getLineForOffset(offset);
		float x = textLeft() + painter.measureRange(text, lines.get(line).start, offset);
		float top = line * lineHeight();
		out.set(x, top, x, top + lineHeight());
	}

	/** The bounds of a selection that lies on one line in view; false for any other. */
	public boolean getSelectionBounds(RectF out) {
		int start = Math.min(view.getSelectionStart(), view.getSelectionEnd());
		int end = Math.max(view.getSelectionStart(), view.getSelectionEnd());
		if (start == end || getLineForOffset(start) != getLineForOffset(end)) return false;
		getCursorRect(start, out);
		float left = out.left;
		getCursorRect(end, out);
		out.left = left;
		return out.top >= view.getScrollY() && out.bottom <= view.getScrollY() + view.getHeight();
	}

	/** The offset nearest to a point of the content. */
	public int getOffsetForPosition(float x, float y) {
		int line = Math.max(0, Math.min(lines.size() - 1, (int) (y / lineHeight())));
		LineInfo info = lines.get(line);
		float left = textLeft();
		for (int i = info.start; i < info.end; i++) {
			float w = painter.measureRange(text, i, i + 1);
			if (x < left + w / 2) return i;
			left += w;
		}
		return info.end;
	}

	/** The handle at a point of the content: 1 the selection start's, 2 the end's or the cursor's, else 0. */
	int handleAt(float x, float y) {
		if (startHandle.contains(x, y)) return 1;
		return endHandle.contains(x, y) ? 2 : 0;
	}

	public void drawEmpty(Canvas canvas, int left, int top, int right, int bottom) {
		canvas.drawColor(painter.backgroundColor);
	}

	public void draw(Canvas canvas, int left, int top, int right, int bottom, int height, float scrollbarOpacity,
			boolean typing, boolean showCursor, boolean showSelection, SyntaxHighlighter highlighter) {
		EditorPainter p = painter;
		float lineHeight = lineHeight();
		float gutter = gutterWidth();
		float textLeft = gutter + p.horizontalPadding;
		int first = Math.max(0, (int) (top / lineHeight));
		int last = Math.min(lines.size() - 1, (int) (bottom / lineHeight));
		int start = Math.min(view.getSelectionStart(), view.getSelectionEnd());
		int end = Math.max(view.getSelectionStart(), view.getSelectionEnd());
		canvas.drawColor(p.backgroundColor);
		if (start == end) {
			int line = getLineForOffset(end);
			paint.setColor(p.cursorColor);
			canvas.drawRect(left, line * lineHeight, right, (line + 1) * lineHeight, paint);
		} else if (showSelection) {
			fillRange(canvas, start, end, first, last, p.translucentColor);
		}
		if (errorMarked && errorStart >= 0 && errorStart < text.length()) {
			fillRange(canvas, errorStart, Math.min(Math.max(errorEnd, errorStart) + 1, text.length()), first, last, 0x66FF0000);
		}

		if (p.showLineNumbers) {
			p.gutterDrawable.setBounds(left, top, (int) (left + gutter), bottom);
			p.gutterDrawable.draw(canvas);
			p.lineNumberPaint.setColor(p.gutterColor);
			for (int i = first; i <= last; i++) {
				LineInfo info = lines.get(i);
				// Only the first line of a wrapped paragraph is numbered.
				if (i > 0 && lines.get(i - 1).paragraph == info.paragraph) continue;
				canvas.drawText(String.valueOf(info.paragraph + 1), left + gutter - p.horizontalPadding,
						i * lineHeight + p.lineNumberBaseline, p.lineNumberPaint);
			}
		}

		canvas.save();
		canvas.clipRect(left + gutter, top, right, bottom);
		boolean coloured = p.highlightSyntax && highlighter.isHighlighted();
		for (int i = first; i <= last; i++) {
			LineInfo info = lines.get(i);
			if (info.start == info.end) continue;
			float y = i * lineHeight + p.baseline;
			if (!coloured || highlighter.drawText(canvas, text, info.start, info.end, textLeft, y, p.textPaint,
					highlighter.getStyleIndex(info.start)) == -1) {
				p.textPaint.setColor(p.baseColor);
				text.drawRange(canvas, info.start, info.end, textLeft, y, p.textPaint);
			}
		}
		canvas.restore();

		startHandle.setEmpty();
		endHandle.setEmpty();
		if (start == end) {
			getCursorRect(end, rect);
			if (showCursor) {
				paint.setColor(p.accentColor);
				canvas.drawRect(rect.left, rect.top, rect.left + p.strokeWidth / 2, rect.bottom, paint);
			}
			if (showSelection && !caretMovedByKey) drawHandle(canvas, p.handleCenter, 0.5f, endHandle);
		} else if (showSelection) {
			getCursorRect(start, rect);
			drawHandle(canvas, p.handleLeft, 0.75f, startHandle);
			getCursorRect(end, rect);
			drawHandle(canvas, p.handleRight, 0.25f, endHandle);
		}

		float contentHeight = getContentHeight();
		if (scrollbarOpacity > 0 && contentHeight > height) {
			float thumb = Math.max(p.minTouchSize, height * (float) height / contentHeight);
			float y = top + (height - thumb) * top / (contentHeight - height);
			paint.setColor(p.shadowColor);
			paint.setAlpha((int) (Color.alpha(p.shadowColor) * scrollbarOpacity));
			canvas.drawRect(right - p.strokeWidth, y, right, y + thumb, paint);
		}
	}

	/** Fills the part of each visible line from offset from to to; a line break inside shows as a sliver. */
	private void fillRange(Canvas canvas, int from, int to, int first, int last, int color) {
		paint.setColor(color);
		float lineHeight = lineHeight();
		float left = textLeft();
		for (int i = first; i <= last; i++) {
			LineInfo info = lines.get(i);
			int a = Math.max(from, info.start);
			int b = Math.min(to, info.end);
			if (a > b || a == b && to <= info.end) continue;
			float x1 = left + painter.measureRange(text, info.start, a);
			float x2 = left + painter.measureRange(text, info.start, b) + (to > info.end ? painter.digitHalfWidth : 0);
			canvas.drawRect(x1, i * lineHeight, x2, (i + 1) * lineHeight, paint);
		}
	}

	/** Draws a handle under rect with its point at hotspot of its width, and keeps where it lies. */
	private void drawHandle(Canvas canvas, Drawable handle, float hotspot, RectF bounds) {
		int w = handle.getIntrinsicWidth();
		int h = handle.getIntrinsicHeight();
		int x = (int) (rect.left - w * hotspot);
		int y = (int) rect.bottom;
		handle.setBounds(x, y, x + w, y + h);
		handle.draw(canvas);
		bounds.set(x, y, x + w, y + h);
	}
}
