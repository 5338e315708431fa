package unnamed;

import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

/**
 * What the input method has yet to hear: the changes made during a batch edit and the extracted
 * text it asked to follow.
 */
public class EditState {
	public int batchDepth;
	public boolean dirty;
	public boolean selecting;
	public boolean metaChanged;
	/** Negative while no changed range is open. */
	public int changeStart = -1;
	public int changeEnd = -1;
	public int lengthDelta;
	/** The request of an input method that follows the text, or null. */
	public ExtractedTextRequest extractedTextRequest;
	public final ExtractedText extractedText = new ExtractedText();
}
