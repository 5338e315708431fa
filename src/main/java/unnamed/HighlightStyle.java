package unnamed;

/**
 * The colours of the syntax classes, one for the light and one for the dark theme; default is the
 * editor's text colour.
 */
public enum HighlightStyle {
	DEFAULT(0xFF000000, 0xFFA9B7C6),
	KEYWORD(0xFF000080, 0xFFCC7832),
	STRING(0xFF067D17, 0xFF6A8759),
	COMMENT(0xFF707070, 0xFF8F8F8F),
	NUMBER(0xFF1750EB, 0xFF6897BB),
	DIRECTIVE(0xFF9E4F00, 0xFFBBB529),
	REGISTER(0xFF871094, 0xFFB389C5);

	private final int light;
	private final int dark;

	HighlightStyle(int light, int dark) {
		this.light = light;
		this.dark = dark;
	}

	public int getColor() {
		return ThemeConstants.darkTheme ? dark : light;
	}
}
