package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Opens appcompat's package-private popup window to the app.
 */
public class PublicAppCompatPopupWindow extends AppCompatPopupWindow {

	public PublicAppCompatPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
