/*
 * Turns each edit of an EditView's text into an undo record, tracks the changed range and length
 * change in the view's inputState, and redraws or scrolls the view when text, selection or styling
 * spans change. beforeTextChanged captures the old text into pendingEdit and onTextChanged
 * completes and pushes it, so the two must arrive as a pair for the same change. These two
 * callbacks are also forwarded to every watcher in highlights after the view's own handling, and
 * afterTextChanged is only forwarded. Revision numbers live on the view: currentRevision names the
 * text now shown and lastRevision only grows.
 */
package unnamed;

import android.text.Editable;
import android.text.ParcelableSpan;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.MetaKeyKeyListener;
import android.text.style.ParagraphStyle;
import android.text.style.UpdateAppearance;

import bin.mt.editview.EditView;

public class EditWatcher implements SpanWatcher, TextWatcher {
	private EditView editView;
	/**
	 * Holds the old text and revisions between beforeTextChanged and onTextChanged; null outside
	 * that window or when the change is not recorded.
	 */
	private EditRecord pendingEdit;
	/**
	 * When set, the next change is left out of the undo history and leaves the revision unchanged;
	 * beforeTextChanged clears it, so it covers one change only.
	 */
	public boolean ignoreNextChange;

	public EditWatcher(EditView editView) {
		this.editView = editView;
		}

	@Override
	public void afterTextChanged(Editable edt) {
		if (editView.highlights != null)
			for (TextWatcher watcher : editView.highlights) watcher.afterTextChanged(edt);  
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (ignoreNextChange) {
			ignoreNextChange = false;
		} else if (count >= 5000000) {
			// Very large changes are not recorded; the history is dropped instead
			editView.undoStack.clear();
			editView.redoStack.clear();
			pendingEdit = null;
			editView.currentRevision = ++editView.lastRevision;
		} else {
			// Revisions come from the ever-increasing lastRevision. With currentRevision 3 and
			// lastRevision 7, the entry gets oldRevision 3 and newRevision 8, and
			// currentRevision becomes 8.
			pendingEdit = new EditRecord();
			pendingEdit.oldRevision = editView.currentRevision;
			editView.currentRevision = ++editView.lastRevision;
			pendingEdit.newRevision = editView.currentRevision;
			pendingEdit.offset = start;
			pendingEdit.oldText = TextUtils.substring(s, start, start + count);
		}

		if (editView.highlights != null) 
			for (TextWatcher watcher : editView.highlights) watcher.beforeTextChanged(s, start, count, after);
	}


	@Override
	public void onSpanAdded(Spannable text, Object span, int start, int end) {
	}


	@Override
	public void onSpanChanged(Spannable buf, Object what, int ostart, int oend, int nstart, int nend) {
		if (what == Selection.SELECTION_END) {
			final int selStart = editView.getSelectionStart();
			final int selEnd = editView.getSelectionEnd();

			if (editView.suggestionState != null)
				editView.suggestionState.onSelectionChanged(selStart, selEnd);	

			// A collapsed cursor at the very start or end of the text also reschedules the
			// selection timeout, scrolls to the cursor and redraws.
			if (selStart == selEnd && (selStart == 0 || selStart == editView.getEditableText().length())) {
				editView.scheduleSelectionTimeout();
				editView.scrollToCursor();
				editView.invalidate();
			}
		}

		final EditState state = editView.inputState;

		if (what instanceof UpdateAppearance || what instanceof ParagraphStyle) {
			// Inside a batch edit (batchDepth not 0) the redraw is deferred by marking the state
			// dirty; otherwise the view is redrawn at once.
			if (state != null && state.batchDepth != 0)
				state.dirty = true;
			else {
				editView.invalidate();
			}
		}

		if (MetaKeyKeyListener.isMetaTracker(buf, what)) {

			if (state != null && MetaKeyKeyListener.isSelectingMetaTracker(buf, what))
				state.selecting = true;

			if (Selection.getSelectionStart(buf) >= 0) {
				if (state != null && state.batchDepth != 0) {
					state.metaChanged = true;
				} else {
					editView.invalidate();
				}
			}
		}

		if (what instanceof ParcelableSpan) {
			if (state != null && state.extractedTextRequest != null) {

				// Only the start of the change range is widened, to the smallest of the span's old
				// and new bounds; negative bounds are skipped. With changeStart 10 and a span
				// moved from 4..6 to 8..9, changeStart becomes 4.
				if (state.batchDepth != 0) {
					if (ostart >= 0) {
						if (state.changeStart > ostart)
							state.changeStart = ostart;
						if (state.changeStart > oend)
							state.changeStart = oend;
					}

					if (nstart >= 0) {
						if (state.changeStart > nstart)
							state.changeStart = nstart;
						if (state.changeStart > nend) {
							state.changeStart = nend;
						}
					}
				} else {
					state.dirty = true;
				}
			}
		}
	}


	@Override
	public void onSpanRemoved(Spannable text, Object span, int start, int end) {
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		final EditState state = editView.inputState;
		if (state != null) {
			state.dirty = true;
			// A negative changeStart means no range is open yet. The range is kept in old-text
			// offsets and lengthDelta sums the net growth: replacing 1 character at 5 with 3 gives
			// range 5..6 and a delta of +2.
			if (state.changeStart < 0) {
				state.changeStart = start;
				state.changeEnd = start + before;
			} else {
				if (state.changeStart > start)
					state.changeStart = start;
				if (state.changeEnd < start + before)
					state.changeEnd = start + before;
			}
			state.lengthDelta += count - before;
		}

		if (pendingEdit != null) {
			if (count < 5000000) {
				// A record is pushed only when the change starts at the offset seen before, is not
				// empty on both sides and actually changes the text; replacing "ab" with "ab"
				// records nothing. Each push empties the redo stack.
				if (start == pendingEdit.offset) {
					String newText = TextUtils.substring(s, start, start+count);	
					if (pendingEdit.oldText.length() > 0 || newText.length() > 0) {
						if (!newText.equals(pendingEdit.oldText)) {
							pendingEdit.newText = newText;
							editView.undoStack.push(pendingEdit);
							editView.redoStack.clear();
						}
					}
				}
			} else {
				editView.undoStack.clear();
				editView.redoStack.clear();
				pendingEdit = null;
			}
			// Cleared on every path so the record cannot be paired with a later change.
			pendingEdit = null;
		}

		editView.highlighter.updateHighlight((Spannable)s, start, before, count);
		editView.layout.onTextChanged(start, before, count);
		editView.scrollToCursor();
		editView.lastInteractionTime = 0;
		editView.scheduleSelectionTimeout();

		if (editView.highlights != null) 
			for (TextWatcher watcher : editView.highlights) watcher.onTextChanged(s, start, before, count);

		// Runs after the stacks are updated, so canUndo and canRedo already reflect this change.
		if (editView.stateListener != null) {
			editView.stateListener.onModifiedChanged(editView.hasUnsavedChanges());
			editView.stateListener.onUndoRedoChanged(editView.canUndo(), editView.canRedo());
		}
	}
}
