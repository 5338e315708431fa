package unnamed;

import java.util.ArrayList;

/**
 * The new spans of a re-lexed part of the text, from the span at index from on. They replace the
 * old spans up to the first old block start that the new ones meet past the edit, or up to the end.
 */
public class EditorSpans {
	private final SpanTree tree;
	private final int from;
	private final ArrayList<ColorStyle> spans = new ArrayList<>();
	private int position;
	private boolean block;
	/** The index of the old span where the new ones join the old, or -1. */
	private int join = -1;

	EditorSpans(SpanTree tree, int from) {
		this.tree = tree;
		this.from = from;
		position = tree.get(from).getStart();
	}

	public void insert(int length, HighlightStyle style) {
		spans.add(new ColorStyle(position, position + length, style, block));
		position += length;
		block = false;
	}

	/** Pending spans arrive in text order, so they go in at once and a flush has nothing left. */
	public void insertPending(int length, HighlightStyle style) {
		insert(length, style);
	}

	public void flushPending() {
	}

	/** The next span inserted starts a block. */
	public void startBlock() {
		block = true;
	}

	/** A new block may join the old spans anew. */
	public void resetBlock() {
		join = -1;
	}

	/** True until the new spans end past the edit where an old block starts. */
	public boolean needsMore() {
		int index = tree.indexOf(position);
		ColorStyle span = tree.get(index);
		if (index > from && position >= tree.editEnd && span.getStart() == position && span.isBlockStart()) {
			join = index;
		}
		return join < 0;
	}

	/** True when the new spans must run to the end of the text. */
	public boolean reachedEnd() {
		return join < 0;
	}

	/** The new spans cover exactly what they replace. */
	public boolean isValid() {
		return position == (join < 0 ? tree.length() : tree.get(join).getStart());
	}

	public void commit() {
		tree.spans.subList(from, join < 0 ? tree.spans.size() : join).clear();
		tree.spans.addAll(from, spans);
	}
}
