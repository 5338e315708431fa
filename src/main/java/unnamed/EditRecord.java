package unnamed;

/**
 * One text change: oldText at offset was replaced by newText, taking the text from revision
 * oldRevision to newRevision.
 */
public class EditRecord {
	public int offset;
	public int oldRevision;
	public int newRevision;
	public String oldText;
	public String newText = "";

	public boolean isEmpty() {
		return oldText.isEmpty() && newText.isEmpty();
	}
}
