package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import bin.mt.editview.EditView;

/**
 * The editor's timer. Message 1: the selection's 3500 ms are over, the popup closes; 2: the popup
 * shows at the selection; 3: the scrollbar fades; 4: the cursor blinks every 500 ms.
 */
public class EditHandler extends Handler {
	private final EditView view;
	private boolean paused;

	public EditHandler(EditView view, Handler.Callback callback) {
		super(callback);
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (paused) return;
		switch (msg.what) {
			case 1:
				EditView.getCursorPopup(view).dismiss();
				view.invalidate();
				break;
			case 2:
				EditView.requestPopupAtCursor(view);
				break;
			case 3:
				// The fade lasts 300 ms after the 1500 ms hold.
				view.invalidate();
				if (SystemClock.uptimeMillis() - EditView.getLastScrollTime(view) < 1800) {
					sendEmptyMessageDelayed(3, 30);
				}
				break;
			case 4:
				view.invalidate();
				sendEmptyMessageDelayed(4, 500);
				break;
		}
	}

	/** Stops the timer while the view has no window focus. */
	public void pause() {
		paused = true;
		removeCallbacksAndMessages(null);
	}

	public void resume() {
		paused = false;
	}
}
