package unnamed;

/**
 * Picks the lexer of a file extension.
 */
public class LexerFactory {

	/** A lexer for "java" or "smali", else null. */
	public static Lexer forExtension(String extension) {
		switch (extension) {
			case "java":
				return new Lexer(false);
			case "smali":
				return new Lexer(true);
			default:
				return null;
		}
	}
}
