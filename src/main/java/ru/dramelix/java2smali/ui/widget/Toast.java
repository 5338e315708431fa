/*
 * Toast with its own look: a rounded, slightly see-through dark box with white text and padding
 * sized in dp. Both makeText variants return this type; the resource-ID one reads the text and
 * calls the other.
 */
package ru.dramelix.java2smali.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import ru.d2c.protect.EntryPoint;
import ru.dramelix.java2smali.utils.SystemUtils;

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

	public static final Toast makeText(Context context, CharSequence text, int duration) {
		// The padding is 16 dp across and 10 dp up and down, turned into pixels for this screen;
		// at density 2 that is 32 and 20 pixels.
		int horizontal = SystemUtils.dp2px(context, 16);
		int vertical = SystemUtils.dp2px(context, 10);
		GradientDrawable background = new GradientDrawable();
		// ARGB colour: an alpha of 0xE0 out of 0xFF leaves the grey box slightly see-through.
		background.setColor(0xE0323232);
		background.setCornerRadius(SystemUtils.dp2px(context, 16));
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(0xFFFFFFFF);
		view.setBackground(background);
		view.setPadding(horizontal, vertical, horizontal, vertical);
		// A Toast made with new has no view of its own, so setView must run before show().
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
		return toast;
	}

	public static final Toast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getText(resId), duration);
	}

	public Toast(Context context) {
		super(context);
	}

}
