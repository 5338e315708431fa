package ru.dramelix.java2smali.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import ru.d2c.protect.EntryPoint;
import ru.dramelix.java2smali.R;

public final class ThemeUtils
		implements Runnable {

	static {
		EntryPoint.stub(15);
	}

    public static final ThemeUtils INSTANCE =
			new ThemeUtils();

	/**
	 * Package-private and not final; INSTANCE comes from the no-argument constructor, so its
	 * context is null.
	 */
	Context context;

    public final int getTheme() {
		return SharedPreferencesUtils.INSTANCE.isLightTheme() ? R.style.AppTheme : R.style.AppTheme_Dark;
	}

	/**
	 * The background colour of the selection popup for the theme setting.
	 */
    public final int getColor() {
		return SharedPreferencesUtils.INSTANCE.isLightTheme() ? 0xFFEEEEEE : 0xFF45494A;
	}

	/**
	 * Needs no context: sizes come from the system's display metrics.
	 */
	public final Drawable buildBackgroundDrawable() {
		float density = Resources.getSystem().getDisplayMetrics().density;
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(getColor());
		drawable.setCornerRadius(4 * density);
		drawable.setStroke(Math.max(1, (int) density), 0xFF888888);
		return drawable;
	}

	/**
	 * Only this constructor sets a context; new instances built with it are separate from
	 * INSTANCE.
	 */
	public ThemeUtils(Context context) {
		this.context = context;
	}

	ThemeUtils() {
		super();
	}

	/**
	 * Applies the theme of the light/dark setting to the context.
	 */
	@Override
	public final void run() {
		context.setTheme(getTheme());
	}

}
