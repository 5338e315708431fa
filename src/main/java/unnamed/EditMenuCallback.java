package unnamed;

import bin.mt.editview.EditView;

/**
 * The editor's own menu: its items come from addMenuItems and a click runs dispatchMenuItem.
 */
public class EditMenuCallback implements MenuCallback {
	private final EditView view;

	public EditMenuCallback(EditView view) {
		this.view = view;
	}

	@Override
	public void onPrepareMenu(SelectionPopup popup) {
		view.addMenuItems(popup);
	}

	@Override
	public void onItemClick(int id) {
		view.dispatchMenuItem(id);
	}
}
