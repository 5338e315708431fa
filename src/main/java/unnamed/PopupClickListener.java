package unnamed;

/**
 * Hears a click on a popup item; id is the item's string resource id.
 */
public interface PopupClickListener {

	void onItemClick(int id);
}
