package unnamed;

import java.util.ArrayList;

/**
 * The records that one undo or redo step takes back or applies again, oldest first.
 */
public class EditBatch {
	public final ArrayList<EditRecord> records = new ArrayList<>();
}
