package unnamed;

/**
 * Follows the selection for a suggestion list.
 */
public interface SuggestionState {

	void onSelectionChanged(int start, int end);
}
