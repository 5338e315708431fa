package ru.dramelix.java2smali.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import ru.d2c.protect.EntryPoint;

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

    public final native int getTheme();

    public final native int getColor();

	public final native Drawable buildBackgroundDrawable();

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

	@Override
	public final native void run();

}
