package unnamed;

/**
 * One style span from start to end. A block start is where the lexer may begin again.
 */
public class ColorStyle {
	int start;
	int end;
	private final HighlightStyle style;
	final boolean blockStart;

	ColorStyle(int start, int end, HighlightStyle style, boolean blockStart) {
		this.start = start;
		this.end = end;
		this.style = style;
		this.blockStart = blockStart;
	}

	public boolean containsStart(int position) {
		return start <= position && position < end;
	}

	public boolean containsEnd(int position) {
		return position <= end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public HighlightStyle getStyle() {
		return style;
	}

	public boolean isBlockStart() {
		return blockStart;
	}
}
