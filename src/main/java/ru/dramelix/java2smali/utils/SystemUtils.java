package ru.dramelix.java2smali.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;

import java.io.File;

import ru.d2c.protect.EntryPoint;

/**
 *
 * системные утилиты
 *
 */

public final class SystemUtils {

	static {
		EntryPoint.stub(14);
	}

	public static final native void showToast(Context context, int resId);

	public static final native void showToastStr(Context context, String message);

	/**
	 * A long return type fits version codes above Integer.MAX_VALUE.
	 */
	public static final native long getLongVersionCode(Context context);

	public static final native String getVersionName(Context context);

	public static final native String getApplicationName(Context context);

	public static final native AlertDialog show(AlertDialog.Builder builder);

	public static final native boolean isActive(Fragment fragment);

	public static final native boolean hasPermissions(Context context);

	public static final native void requestPerm(Activity activity);

	public static final native void restartApp(Context context);

	public static final native boolean apiIsAtLeast(int level);

	public static final native int dp2px(Context context, float value);

	/**
	 * A single byte[] holds the whole file in memory and caps it at Integer.MAX_VALUE bytes; the
	 * same applies to writeToFile.
	 */
	public static final native byte[] readFileBytes(File file);

	public static final native void writeToFile(File file, byte[] bytes);

	public static final native String decode(String string);
}
