/*
 * Hands an input method the editor's own text buffer as its Editable and passes batch edits,
 * context actions and text extraction on to the view. A request that asks to monitor extracted
 * text is kept in the view's input state, so later changes can be sent to that input method.
 */
package unnamed;

import android.text.Editable;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

import bin.mt.editview.EditView;

/**
 * The input method's connection to the editor's text. The composing-span getters are
 * BaseInputConnection's.
 */
public class EditInputConnection extends BaseInputConnection {
	private final EditView view;

	public EditInputConnection(EditView view) {
		// True makes this a full-editor connection.
		super(view, true);
		this.view = view;
	}

	@Override
	public Editable getEditable() {
		return EditView.getTextBuffer(view);
	}

	@Override
	public boolean beginBatchEdit() {
		view.beginBatchEdit();
		return true;
	}

	@Override
	public boolean endBatchEdit() {
		view.endBatchEdit();
		return true;
	}

	@Override
	public boolean performContextMenuAction(int id) {
		return view.performContextAction(id);
	}

	/** With GET_EXTRACTED_TEXT_MONITOR the input method hears every later change. */
	@Override
	public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
		ExtractedText text = new ExtractedText();
		// When the view fills in no extracted text, the input method gets null.
		if (!view.getExtractedText(request, text)) return null;
		// With no input state on the view, the request is not kept, so later changes go
		// unreported.
		if ((flags & GET_EXTRACTED_TEXT_MONITOR) != 0 && view.inputState != null) {
			view.inputState.extractedTextRequest = request;
		}
		return text;
	}
}
