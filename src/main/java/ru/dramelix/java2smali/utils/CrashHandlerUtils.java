/*
 * Uncaught-exception handler that turns a crash into a text report, starts MainActivity with it as
 * the "crash_report" extra, and then hands the exception to the handler that was the default
 * before. initExceptionHandler installs a new instance bound to the application context, and only
 * when the crash-handler setting is on. The date, buffer and intent fields are reused on every
 * report.
 */
package ru.dramelix.java2smali.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import cc.binmt.java2smali.MainActivity;

import java.text.DateFormat;
import java.util.Date;

import ru.d2c.protect.EntryPoint;
import unnamed.ErrorLog;

public final class CrashHandlerUtils
		implements Thread.UncaughtExceptionHandler {

	static {
		EntryPoint.stub(12);
	}

	/**
	 * This instance has no context and serves to call initExceptionHandler; the handler that gets
	 * installed is a separate instance that holds a context.
	 */
	public static final CrashHandlerUtils INSTANCE =
			new CrashHandlerUtils();

	//предыдущий Handler исключений
	private final Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler =
			Thread.getDefaultUncaughtExceptionHandler();

	//класс времени
	private final Date mDate =
			new Date();

	/**
	 * Application context, null in INSTANCE; tryUncaughtException needs it to be non-null.
	 */
	private final Context mContext;

	//отчет
	private final StringBuilder mStringBuilder =
			new StringBuilder();

	private final Intent mIntent =
			new Intent();

	/**
	 * Hands the exception on to the previous handler, when there is one; false when there is none.
	 */
	private final boolean verify(
			Thread.UncaughtExceptionHandler handler,
			Thread thread,
			Throwable throwable) {
		if (handler == null) {
			return false;
		}
		handler.uncaughtException(thread, throwable);
		return true;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
		try {
			// A failure while reporting is logged and swallowed, so the previous handler still
			// receives the original exception.
			tryUncaughtException(thread, throwable);
		} catch (Throwable e) {
			ErrorLog.log(e);
		}
		// Runs last, so the report activity has already been requested when the previous handler
		// deals with the crash.
		verify(mDefaultUncaughtExceptionHandler, thread, throwable);
	}

	//the report goes to MainActivity, which shows it
	private final void tryUncaughtException(Thread thread, Throwable throwable) {
		mDate.setTime(System.currentTimeMillis());
		mStringBuilder.setLength(0);
		// Report layout: the time, then "Version: name (code)", "Device: maker model, Android
		// release (API level)", "Thread: name", and then the full stack trace.
		mStringBuilder.append(DateFormat.getDateTimeInstance().format(mDate))
				.append("\nVersion: ").append(SystemUtils.getVersionName(mContext))
				.append(" (").append(SystemUtils.getLongVersionCode(mContext))
				.append(")\nDevice: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
				.append(", Android ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT)
				.append(")\nThread: ").append(thread.getName()).append('\n')
				.append(Log.getStackTraceString(throwable));
		mIntent.setClass(mContext, MainActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
				.putExtra("crash_report", mStringBuilder.toString());
		mContext.startActivity(mIntent);
	}

	public final void initExceptionHandler(Context context) {
		// Installed once: a second one would report the same crash twice.
		if (SharedPreferencesUtils.INSTANCE.isCrashHandler()
				&& !(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandlerUtils)) {
			// The new instance reads the current default handler in its field initialiser, before
			// this call replaces it, so the chain keeps the previous handler. Storing the
			// application context keeps no activity alive.
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandlerUtils(context.getApplicationContext()));
		}
	}

	CrashHandlerUtils(Context context) {
		mContext = context;
	}

	CrashHandlerUtils() {
		this(null);
	}

}
