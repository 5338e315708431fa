package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * A job run off the main thread: showProgress, then compileInBackground on a background thread,
 * then on the main thread handleError or showResult, and hideProgress.
 */
public abstract class BaseTask {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	protected abstract void showProgress();

	protected abstract void compileInBackground() throws Exception;

	protected abstract void handleError(Exception err);

	protected abstract void showResult();

	protected abstract void hideProgress();

	/**
	 * Starts the task; called on the main thread.
	 */
	public void execute() {
		showProgress();
		new Thread(() -> {
			Exception error = null;
			try {
				compileInBackground();
			} catch (Exception e) {
				error = e;
			}
			Exception result = error;
			mainHandler.post(() -> {
				if (result != null) {
					handleError(result);
				} else showResult();
				hideProgress();
			});
		}).start();
	}
}
