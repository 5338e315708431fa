package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Cuts Java or smali text into tokens, a block at a time. A block runs to the first line break
 * outside a comment, so lexing can begin again at any block. Keywords, strings, comments and
 * numbers are tokens; in smali also directives, registers and the instruction that begins a line.
 */
public class Lexer {
	private static final Set<String> JAVA_KEYWORDS = new HashSet<>(Arrays.asList((
			"abstract assert boolean break byte case catch char class const continue default do double else enum "
			+ "extends final finally float for goto if implements import instanceof int interface long native new "
			+ "package private protected public return short static strictfp super switch synchronized this throw "
			+ "throws transient try void volatile while true false null var").split(" ")));
	private static final Set<String> SMALI_KEYWORDS = new HashSet<>(Arrays.asList((
			"public private protected static final synchronized declared-synchronized bridge varargs native "
			+ "abstract strictfp synthetic constructor interface enum annotation volatile transient").split(" ")));

	private final boolean smali;
	private final ArrayList<ParseNode> nodes = new ArrayList<>();
	private String text;
	private int position;
	private int length;

	Lexer(boolean smali) {
		this.smali = smali;
	}

	public static HighlightStyle getDefaultStyle() {
		return HighlightStyle.DEFAULT;
	}

	/** The style of a state: "default" or a token's syntax class. */
	public HighlightStyle getStyle(String state) {
		return HighlightStyle.valueOf(state.toUpperCase(Locale.ROOT));
	}

	public void reset(String text) {
		reset(text, 0, text.length());
	}

	/** Lexes text from offset up to end. */
	public void reset(String text, int offset, int end) {
		this.text = text;
		position = offset;
		length = end;
	}

	public int getLength() {
		return length;
	}

	/** The tokens of the last block. */
	public List<ParseNode> getNodes() {
		return nodes;
	}

	/** Lexes the next block; false at the end of the text. */
	public boolean advance() {
		nodes.clear();
		if (position >= length) return false;
		while (position < length) {
			int start = position;
			char c = text.charAt(start);
			char next = start + 1 < length ? text.charAt(start + 1) : 0;
			String state = null;
			if (c == '\n') {
				position++;
				break;
			} else if (smali ? c == '#' : c == '/' && next == '/') {
				int end = text.indexOf('\n', start);
				position = end < 0 || end > length ? length : end;
				state = "comment";
			} else if (!smali && c == '/' && next == '*') {
				int end = text.indexOf("*/", start + 2);
				position = end < 0 || end + 2 > length ? length : end + 2;
				state = "comment";
			} else if (c == '"' || !smali && c == '\'') {
				position = stringEnd(c);
				state = "string";
			} else if (smali && c == '.' && Character.isLetter(next)) {
				// ".end method" and the like are one directive.
				position = wordEnd(text.startsWith(".end ", start) ? start + 5 : start + 1, false);
				state = "directive";
			} else if (Character.isJavaIdentifierStart(c) || Character.isDigit(c) || smali && c == '-' && Character.isDigit(next)) {
				boolean number = c == '-' || Character.isDigit(c);
				position = wordEnd(start + 1, number);
				state = number ? "number" : classify(start, position);
			} else {
				position++;
			}
			if (state != null) nodes.add(new ParseNode(state, start, position));
		}
		return true;
	}

	private int stringEnd(char quote) {
		int i = position + 1;
		while (i < length) {
			char c = text.charAt(i);
			if (c == '\\') i += 2;
			else if (c == '\n') return i;
			else if (c == quote) return i + 1;
			else i++;
		}
		return length;
	}

	/** Numbers take in dots; smali words take in '-' and '/', as in "invoke-virtual/range". */
	private int wordEnd(int i, boolean number) {
		while (i < length) {
			char c = text.charAt(i);
			if (!Character.isJavaIdentifierPart(c) && !(number && c == '.') && !(smali && (c == '-' || c == '/'))) break;
			i++;
		}
		return i;
	}

	private String classify(int start, int end) {
		String word = text.substring(start, end);
		if (!smali) return JAVA_KEYWORDS.contains(word) ? "keyword" : null;
		if (word.matches("[vp][0-9]+")) return "register";
		return SMALI_KEYWORDS.contains(word) || beginsLine(start) ? "keyword" : null;
	}

	/** Only spaces and tabs stand before start on its line. */
	private boolean beginsLine(int start) {
		int i = start - 1;
		while (i >= 0 && (text.charAt(i) == ' ' || text.charAt(i) == '\t')) i--;
		return i < 0 || text.charAt(i) == '\n';
	}
}
