package unnamed;

/**
 * Fills the selection popup before it shows and runs the item clicked.
 */
public interface MenuCallback {

	void onPrepareMenu(SelectionPopup popup);

	void onItemClick(int id);
}
