package unnamed;

/**
 * One visual line: its text runs from start to end, where the cursor may stand last; paragraph is
 * the number of the text line it belongs to, counted from 0.
 */
public class LineInfo {
	public final int start;
	public final int end;
	public final int paragraph;

	LineInfo(int start, int end, int paragraph) {
		this.start = start;
		this.end = end;
		this.paragraph = paragraph;
	}
}
