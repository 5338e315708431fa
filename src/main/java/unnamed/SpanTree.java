package unnamed;

import java.util.ArrayList;

/**
 * The style spans of the whole text, in order and without gaps.
 */
public class SpanTree {
	final ArrayList<ColorStyle> spans = new ArrayList<>();
	private boolean block;
	/** Where the text inserted by the last edit ends. */
	int editEnd;

	public int size() {
		return spans.size();
	}

	public void clear() {
		spans.clear();
	}

	/** The span at index, or null past either end. */
	public ColorStyle get(int index) {
		return index >= 0 && index < spans.size() ? spans.get(index) : null;
	}

	int length() {
		return spans.isEmpty() ? 0 : spans.get(spans.size() - 1).end;
	}

	/** Adds a span of length after the last one. */
	public void insert(int length, HighlightStyle style) {
		int start = length();
		spans.add(new ColorStyle(start, start + length, style, block));
		block = false;
	}

	/** Pending spans arrive in text order, so they go in at once and a flush has nothing left. */
	public void insertPending(int length, HighlightStyle style) {
		insert(length, style);
	}

	public void flushPending() {
	}

	/** The next span inserted starts a block. */
	public void markBlock() {
		block = true;
	}

	/** The index of the last span starting at or before position. */
	public int indexOf(int position) {
		int low = 0;
		int high = spans.size() - 1;
		while (low < high) {
			int mid = (low + high + 1) >>> 1;
			if (spans.get(mid).start <= position) low = mid;
			else high = mid - 1;
		}
		return low;
	}

	/**
	 * Moves the spans over an edit that replaced removed characters at start by added ones: the
	 * removed text's spans shrink, the span at start takes in the added text, later ones shift.
	 */
	public void adjust(int start, int removed, int added) {
		int oldEnd = start + removed;
		int length = length() + added - removed;
		for (int i = spans.size() - 1; i >= 0; i--) {
			ColorStyle span = spans.get(i);
			span.start = span.start <= start ? span.start : span.start >= oldEnd ? span.start + added - removed : start;
			span.end = span.end <= start ? span.end : span.end >= oldEnd ? span.end + added - removed : start;
			if (span.start == span.end && spans.size() > 1) spans.remove(i);
		}
		// A span that ended where the added text begins reaches on to the next span or the end.
		for (int i = 0; i < spans.size(); i++) {
			spans.get(i).end = i + 1 < spans.size() ? spans.get(i + 1).start : length;
		}
		editEnd = start + added;
	}

	public EditorSpans editorAt(int index) {
		return new EditorSpans(this, index);
	}
}
