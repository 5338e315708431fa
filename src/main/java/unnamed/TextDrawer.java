package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

/**
 * The editor's text: editable and spannable, its watchers hear every change.
 */
public class TextDrawer extends SpannableStringBuilder {

	public TextDrawer() {
	}

	private TextDrawer(CharSequence text) {
		super(text);
	}

	public static TextDrawer create(CharSequence text) {
		return new TextDrawer(text);
	}

	public void replaceText(int start, int end, CharSequence replacement) {
		replace(start, end, replacement);
	}

	public void deleteText(int start, int end) {
		delete(start, end);
	}

	/** The characters from start to end, without spans. */
	public String plainSubSequence(int start, int end) {
		return TextUtils.substring(this, start, end);
	}

	public void drawRange(Canvas canvas, int start, int end, float x, float y, Paint paint) {
		canvas.drawText(this, start, end, x, y, paint);
	}
}
