package unnamed;

/**
 * The width of a popup row and the text size that made its labels fit.
 */
class PopupSize {
	final int width;
	final float textSize;

	PopupSize(int width, float textSize) {
		this.width = width;
		this.textSize = textSize;
	}
}
