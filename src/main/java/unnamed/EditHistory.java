package unnamed;

import java.util.ArrayList;

/**
 * A stack of undo or redo steps. Each record that the watcher pushes is a step of its own.
 */
public class EditHistory {
	private final ArrayList<EditBatch> batches = new ArrayList<>();

	public void push(EditRecord record) {
		EditBatch batch = new EditBatch();
		batch.records.add(record);
		push(batch);
	}

	public void push(EditBatch batch) {
		batches.add(batch);
	}

	/** Returns the newest step, or null when there is none. */
	public EditBatch pop() {
		return batches.isEmpty() ? null : batches.remove(batches.size() - 1);
	}

	public boolean hasRecords() {
		return !batches.isEmpty();
	}

	public void clear() {
		batches.clear();
	}
}
