package unnamed;

/**
 * Hears the editor's state: whether the text differs from the saved one, and whether undo and
 * redo are possible.
 */
public interface OnStateChangeListener {

	void onModifiedChanged(boolean modified);

	void onUndoRedoChanged(boolean canUndo, boolean canRedo);
}
