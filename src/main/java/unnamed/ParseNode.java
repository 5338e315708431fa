package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * A node of the lexer's parse tree. The lexers here give leaves only: tokens of type 2 whose
 * state names their syntax class, with no children and no state table.
 */
public class ParseNode {
	private final String state;
	private final int start;
	private final int end;

	ParseNode(String state, int start, int end) {
		this.state = state;
		this.start = start;
		this.end = end;
	}

	public int getType() {
		return 2;
	}

	public String getStateName() {
		return state;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	/** A leaf has no delimiters, so its inside is all of it. */
	public int getInnerStart() {
		return start;
	}

	public int getInnerEnd() {
		return end;
	}

	public List<ParseNode> getChildren() {
		return Collections.emptyList();
	}

	public boolean hasStateTable() {
		return false;
	}

	public String[] getStateTable() {
		return new String[0];
	}

	public int getStateStart(int index) {
		return -1;
	}

	public int getStateEnd(int index) {
		return -1;
	}
}
