package ru.dramelix.java2smali.utils;

import android.content.Context;
import android.content.Intent;

import java.util.Date;

import ru.d2c.protect.EntryPoint;

public final class CrashHandlerUtils
		implements Thread.UncaughtExceptionHandler {

	static {
		EntryPoint.stub(12);
	}

	/**
	 * INSTANCE uses the no-argument constructor, so its mContext is null; the field is final and
	 * cannot be filled in later.
	 */
	public static final CrashHandlerUtils INSTANCE =
			new CrashHandlerUtils();

	//предыдущий Handler исключений
	private final Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler =
			Thread.getDefaultUncaughtExceptionHandler();

	//класс времени
	private final Date mDate =
			new Date();

	private final Context mContext;

	//отчет
	private final StringBuilder mStringBuilder =
			new StringBuilder();

	private final Intent mIntent =
			new Intent();

	private final native boolean verify(
			Thread.UncaughtExceptionHandler handler,
			Thread thread,
			Throwable throwable);

	@Override
	public final native void uncaughtException(Thread p1, Throwable p2);

	private final native void tryUncaughtException(Thread p1, Throwable p2);

	public final native void initExceptionHandler(Context context);

	CrashHandlerUtils(Context context) {
		mContext = context;
	}

	CrashHandlerUtils() {
		this(null);
	}

}
