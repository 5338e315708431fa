package ru.dramelix.java2smali.ui.widget;

import android.content.Context;

import ru.d2c.protect.EntryPoint;

/**
 *
 * кастом Toast
 *
 */

public final class Toast
		extends android.widget.Toast {

	static {
		EntryPoint.stub(2);
	}

	/**
	 * Static methods hide rather than override, so only calls made through this class reach these
	 * versions, not android.widget.Toast.makeText.
	 */
	public static final native Toast makeText(Context context, CharSequence text, int duration);

	public static final native Toast makeText(Context context, int resId, int duration);

	public Toast(Context context) {
		super(context);
	}

}
