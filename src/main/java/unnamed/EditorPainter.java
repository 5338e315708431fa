/*
 * Holds the paints, font metrics, colors and selection handle drawables used to draw an editor,
 * and measures text with them. The constructor reads display densities once into static fields,
 * builds both paints and sets the text size through changeTextSize, which clamps the size and
 * recomputes every derived metric; applyTheme must run separately to fill the colors. Measurement
 * copies text into a single pooled char array and gives leading ideographs a fixed width. The
 * offset helpers step over surrogate pairs and over the two-character line break when lineBreak is
 * one.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import ru.dramelix.java2smali.R;
import ru.dramelix.java2smali.utils.SharedPreferencesUtils;

public class EditorPainter {
	public String extension;

	Paint textPaint;
	Paint lineNumberPaint;

	/**
	 * Width of "0" in the line number paint; digitHalfWidth and lineNumberPadding derive from it.
	 */
	float digitWidth;
	float digitHalfWidth;
	float strokeWidth;

	float horizontalPadding;
	float maxTextSize;
	float minTextSize;
	float minTouchSize;
	float cjkWidth;
	float textOffset;
	/**
	 * Width of each char code 0 to 127 at the current size, refilled whenever the size or typeface
	 * changes.
	 */
	float[] charWidths = new float[128];

	/**
	 * -1 means not yet read; the first constructor fills both from its context and later instances
	 * reuse them.
	 */
	static float density = -1;
	public static float scaledDensity = -1;

	float baseline;
	float lineNumberBaseline;
	float lineHeight;

	public int baseColor;
	int translucentColor;
	int accentColor;
	int selectionAlpha;
	public int backgroundColor;
	int gutterColor;
	int cursorColor;
	int shadowColor;
	int guideColor;
	int highlightColor;
	int dividerColor;
	public int handleHalfWidth;
	public int handleHeight;
	int handleOffset;
	Drawable handleLeft;
	Drawable handleRight;
	public Drawable handleCenter;
	Drawable gutterDrawable;
	public int lineNumberPadding;

	public String lineBreak;
	public boolean highlightSyntax = false;
	/**
	 * Read at field initialization, before the constructor body, where it decides whether the text
	 * paint antialiases.
	 */
	boolean scaling = SharedPreferencesUtils.INSTANCE.isScaling();
	boolean showLineNumbers;
	public boolean readOnly = false;

	public EditorPainter(Context context) {
		if (density == -1) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();		
			density = metrics.density;
			scaledDensity = metrics.scaledDensity;
		}

		// Limits for changeTextSize: 8sp to 30sp in pixels, so 16 to 60 at scaledDensity 2.
		maxTextSize = scaledDensity * 30;
		minTextSize = scaledDensity * 8;

		textPaint = new Paint(scaling?Paint.ANTI_ALIAS_FLAG:0);
		textPaint.setTextAlign(Paint.Align.LEFT);
		lineBreak = "\n";

		showLineNumbers = SharedPreferencesUtils.INSTANCE.isLineNumber();
		lineNumberPaint = new Paint(showLineNumbers?Paint.ANTI_ALIAS_FLAG:0);
		lineNumberPaint.setTextAlign(Paint.Align.RIGHT);

		// Must follow the creation of both paints, since it sizes both.
		changeTextSize(scaledDensity * 15);

		final Resources r = context.getResources();

		handleLeft = r.getDrawable(R.drawable.abc_text_select_handle_left_mtrl_dark);
		handleRight = r.getDrawable(R.drawable.abc_text_select_handle_right_mtrl_dark);
		handleCenter = r.getDrawable(R.drawable.abc_text_select_handle_middle_mtrl_dark);

		// Half the widths of the side handles but the full width of the middle one, whichever is
		// largest: widths 40, 40 and 30 give 30. The height is 1.5 times the tallest and
		// handleOffset a third of that, so a tallest handle of 44 gives 66 and 22.
		handleHalfWidth = Math.max(Math.max(handleLeft.getIntrinsicWidth() /2, handleRight.getIntrinsicWidth() /2), handleCenter.getIntrinsicWidth());
		handleHeight = Math.max(Math.max(handleLeft.getIntrinsicHeight(), handleRight.getIntrinsicHeight()), handleCenter.getIntrinsicHeight())*3/2;

		handleLeft.setAlpha(210);
		handleRight.setAlpha(210);
		handleOffset = handleHeight /3;
		shadowColor = 0xdd777777;
		highlightColor = 0x39777777;
		horizontalPadding = 8 *density;
		minTouchSize = 48 *density;
		selectionAlpha = 0x77666666;
		strokeWidth = 4 * density;
		gutterDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.editor_gutter, null);
	}

	public final float measureString(final CharSequence s) {
		return measureRange(s, 0, s.length());
	}

	/**
	 * Copies the range into a pooled buffer, measures it with measureChars and returns the buffer
	 * to the pool.
	 */
	public final float measureRange(CharSequence cs, int start, int end) {
		final int count = end - start;
		final char[] chars = obtainBuffer(count);
		TextUtils.getChars(cs, start, end, chars, 0);

		final float width = measureChars(chars, 0, count);
		releaseBuffer(chars);
		return width;
	}

	/**
	 * Each leading char in U+4E00..U+9FA5 adds cjkWidth; at the first other char the rest,
	 * including any later ideographs, is measured in one paint call. "中文ab" gives 2 × cjkWidth
	 * plus the paint width of "ab"; a count of 0 gives 0.
	 */
	public final float measureChars(char[] chars, int start, int count) {
		float width = 0;
		int i = start;

		// Leading CJK ideographs share one fixed width; the rest is measured by the paint
		while (count > 0) {
			final char c = chars[i];

			if ('\u4e00' <= c && c <= '\u9fa5') {
				width += cjkWidth;
				count--;
				i++;
			} else {
				width += textPaint.measureText(chars, i, count);
				break;
			}
		}

		return width;
	}

	/**
	 * Offsets 0 and 1 both give 0. Otherwise it steps back one char, and one more if that lands
	 * between a surrogate pair or between the two chars of lineBreak: with "\r\n" and text
	 * "a\r\nb", offset 3 gives 1.
	 */
	public int getPrevCharOffset(Editable text, int offset) {
		if (offset == 0 || offset == 1)
			return 0;

		offset--;

		char ch = text.charAt(offset);

		if (ch >= Character.MIN_LOW_SURROGATE && ch <= Character.MAX_LOW_SURROGATE) {
			char ch2 = text.charAt(offset-1);

			if (ch2 >= Character.MIN_HIGH_SURROGATE && ch2 <= Character.MAX_HIGH_SURROGATE)
				offset--;
		} 
		else if (lineBreak.length() == 2 && ch == lineBreak.charAt(1) && text.charAt(offset-1) == lineBreak.charAt(0))
			offset--;

		return offset;
	}

	/**
	 * The last two offsets both give the text length. Otherwise it steps forward one char, or two
	 * over a surrogate pair or a two-char lineBreak: with "\r\n" and text "a\r\nb", offset 1 gives
	 * 3.
	 */
	public int getNextCharOffset(Editable text, int offset) {
		int lastIndex = text.length();

		if (offset == lastIndex || offset == lastIndex - 1)
			return lastIndex;

		char ch = text.charAt(offset);

		if (ch >= Character.MIN_HIGH_SURROGATE && ch <= Character.MAX_HIGH_SURROGATE) {
			offset++;
			char ch2 = text.charAt(offset);

			if (ch2 >= Character.MIN_LOW_SURROGATE && ch2 <= Character.MAX_LOW_SURROGATE)
				offset++;
		} 
		else if (lineBreak.length() == 2 && ch == lineBreak.charAt(0) && text.charAt(offset+1) == lineBreak.charAt(1))
			offset += 2;
		else
			offset++;

		return offset;
	}

	/**
	 * At most one spare array is pooled. obtainBuffer takes it out under the lock, so two callers
	 * never get the same array, and releaseBuffer puts back only arrays of up to 1000 chars.
	 */
	private static char[] sharedBuffer;

	/**
	 * Decided by the first '\n': preceded by '\r' gives "\r\n"; no '\n' but some '\r' gives "\r";
	 * anything else, empty text included, gives "\n".
	 */
	public static String detectLineSeparator(CharSequence text) {
		int firstIndex = TextUtils.indexOf(text, '\n');

		if (firstIndex == -1) {
			if (TextUtils.indexOf(text, '\r') == -1)
				return "\n";

			return "\r";
		}

		if (firstIndex > 0) {
			if (text.charAt(firstIndex - 1) == '\r')
				return "\r\n";
		}

		return "\n";
	}

	private static void releaseBuffer(char[] buffer) {
		if (buffer.length > 1000)
			return;

		synchronized (BufferPool.class) {
			sharedBuffer = buffer;
		}
	}

	private static char[] obtainBuffer(int length) {
		char[] current;

		synchronized (BufferPool.class) {
			current = sharedBuffer;
			sharedBuffer = null;
		}

		// A pooled array that is too short is dropped: with 100 pooled and 200 needed, a new
		// 200-char array is made and later released in its place.
		if (current == null || current.length < length)
			return new char[length];

		return current;
	}

	/**
	 * Tints all three handles with the accent color; translucentColor keeps the accent's RGB with
	 * its alpha masked by 0x60, so 0xFF2196F3 becomes 0x602196F3.
	 */
	public void applyTheme() {
		final int accent = ThemeConstants.accentColor;

		final PorterDuffColorFilter c = new PorterDuffColorFilter(accent, PorterDuff.Mode.SRC_IN);
		handleLeft.setColorFilter(c);
		handleRight.setColorFilter(c);
		handleCenter.setColorFilter(c);
		accentColor = accent;
		translucentColor = accent & 0x60FFFFFF;
		baseColor = ThemeConstants.darkTheme?0xFFA9B7C6:0xFF000000;
		backgroundColor = ThemeConstants.darkTheme?0xFF2B2B2B:0xFFFFFFFF;
		gutterColor = ThemeConstants.darkTheme?0xFF888888:0xFFB0B0B0;
		cursorColor = ThemeConstants.darkTheme?0xFF36383A:0xFFF0F0F0;
		guideColor = ThemeConstants.darkTheme?0xFF555555:0xFFD0D0D0;
		dividerColor = ThemeConstants.darkTheme?0xFF373737:0xFFFFFAE3;
	}

	/**
	 * Sets the typeface, DEFAULT for ligatures and MONOSPACE otherwise, then recomputes the same
	 * metrics as changeTextSize, but without clamping and even when the size is unchanged.
	 */
	public void setTextMetrics(boolean enableLigature, float textSize) {
		textPaint.setTypeface(enableLigature?Typeface.DEFAULT:Typeface.MONOSPACE);
		textPaint.setTextSize(textSize);

		final Paint.FontMetrics metrics = textPaint.getFontMetrics();
		lineHeight = metrics.descent - metrics.ascent;
		cjkWidth = textPaint.measureText("我");

		final char[] tmpBuf = new char[1];

		for (int i=0; i<128; i++) {
			tmpBuf[0] = (char)i;
			charWidths[i] = textPaint.measureText(tmpBuf, 0, 1);
		}

		baseline = -metrics.ascent;

		lineNumberPaint.setTextSize(textSize);
		lineNumberPaint.getFontMetrics(metrics);
		lineNumberBaseline = -metrics.ascent;

		digitWidth = lineNumberPaint.measureText("0");
		digitHalfWidth = digitWidth / 2;
		// Four tenths of a digit width, truncated: a digit 20 wide gives 8, and with lineHeight 40
		// textOffset is (40 − 8) × 0.7 = 22.4.
		lineNumberPadding = (int)(digitHalfWidth * 0.8f);
		textOffset = (lineHeight - lineNumberPadding) * 0.7f;
	}

	/**
	 * Clamps the request to minTextSize..maxTextSize and returns true only when that changes the
	 * paint's size, after recomputing every metric. With a 60 maximum, asking for 75 sets 60;
	 * asking again returns false.
	 */
	public boolean changeTextSize(float fontSize) {
		float value = fontSize;

		if (fontSize > maxTextSize) {
			value = maxTextSize;
		} else if (fontSize <  minTextSize) {
			value = minTextSize;
		}

		if (textPaint.getTextSize() != value) {
			textPaint.setTextSize(value);

			Paint.FontMetrics metrics = textPaint.getFontMetrics();
			lineHeight = metrics.descent - metrics.ascent;
			cjkWidth = textPaint.measureText("我");

			final char[] tmpBuf = new char[1];

			for (int i=0; i<128; i++) {
				tmpBuf[0] = (char)i;
				charWidths[i] = textPaint.measureText(tmpBuf, 0, 1);
			}

			baseline = -metrics.ascent;

			lineNumberPaint.setTextSize(value);
			lineNumberPaint.getFontMetrics(metrics);
			lineNumberBaseline = -metrics.ascent;

			digitWidth = lineNumberPaint.measureText("0");
			digitHalfWidth = digitWidth / 2;
			lineNumberPadding = (int)(digitHalfWidth * 0.8f);
			textOffset = (lineHeight - lineNumberPadding) * 0.7f;
			return true;
		}

		return false;
	}
}
