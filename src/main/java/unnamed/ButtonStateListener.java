package unnamed;

import cc.binmt.java2smali.MainActivity;

public class ButtonStateListener implements OnStateChangeListener {

	final MainActivity activity;

	public ButtonStateListener(MainActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onModifiedChanged(boolean modified) {

	}

	/**
	 * Menu items are null until the menu exists, so both are checked. Disabled icons are dimmed to alpha 119 of 255.
	 */
	@Override
	public void onUndoRedoChanged(boolean undoEnabled, boolean redoEnabled) {
		if (MainActivity.getUndoItem(activity) != null && MainActivity.getRedoItem(activity) != null) {
			MainActivity.getUndoItem(activity).setEnabled(undoEnabled);
			MainActivity.getRedoItem(activity).setEnabled(redoEnabled);

			MainActivity.getUndoItem(activity).getIcon().setAlpha(undoEnabled ? 255 : 119);
			MainActivity.getRedoItem(activity).getIcon().setAlpha(redoEnabled ? 255 : 119);
		}
	}
}
