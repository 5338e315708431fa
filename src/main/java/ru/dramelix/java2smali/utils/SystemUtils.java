/*
 * Platform helpers for the UI and file code: toasts in the app's own style, version and label
 * lookups, the storage-write permission check and request, restarting the app, dp-to-pixel
 * conversion, and whole-file reads and writes. Lookup and I/O errors are logged through ErrorLog
 * and answered with 0, an empty string, null or no write, instead of being thrown.
 */
package ru.dramelix.java2smali.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.pm.PackageInfoCompat;

import cc.binmt.java2smali.MainActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import ru.d2c.protect.EntryPoint;
import ru.dramelix.java2smali.ui.widget.Toast;
import unnamed.ErrorLog;

/**
 *
 * системные утилиты
 *
 */

public final class SystemUtils {

	static {
		EntryPoint.stub(14);
	}

	public static final void showToast(Context context, int resId) {
		// Both toast helpers go through the custom Toast widget, so every toast has the same look
		// and the short duration.
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static final void showToastStr(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static final long getLongVersionCode(Context context) {
		try {
			// PackageInfoCompat joins the major and minor version codes into one long on newer API
			// levels; a failed lookup gives 0.
			return PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
		} catch (PackageManager.NameNotFoundException e) {
			ErrorLog.log(e);
			return 0;
		}
	}

	public static final String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			ErrorLog.log(e);
			return "";
		}
	}

	public static final String getApplicationName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static final AlertDialog show(AlertDialog.Builder builder) {
		return builder.show();
	}

	public static final boolean isActive(Fragment fragment) {
		return fragment.isAdded();
	}

	public static final boolean hasPermissions(Context context) {
		// True only when write access to external storage has already been granted.
		return ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
	}

	public static final void requestPerm(Activity activity) {
		// Request code 1 marks this request in the activity's result callback.
		ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
	}

	public static final void restartApp(Context context) {
		// The new task is requested before the process is killed; the order matters, since nothing
		// in this process runs after the kill.
		context.startActivity(new Intent(context, MainActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		// Ends this process at once, so no code after this call runs in any caller.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static final boolean apiIsAtLeast(int level) {
		return Build.VERSION.SDK_INT >= level;
	}

	public static final int dp2px(Context context, float value) {
		// Rounds to the nearest pixel: at density 2.625, 16 dp gives 42.0 + 0.5, cut to 42, and 10
		// dp gives 26.25 + 0.5, cut to 26.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static final byte[] readFileBytes(File file) {
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			// The buffer is sized from file.length(), and readFully fills it or throws
			// EOFException if the file holds fewer bytes by then.
			byte[] bytes = new byte[(int) file.length()];
			in.readFully(bytes);
			return bytes;
		} catch (IOException e) {
			ErrorLog.log(e);
			// On any read error, callers get null rather than an empty array.
			return null;
		}
	}

	public static final void writeToFile(File file, byte[] bytes) {
		// Missing parent folders are made first; the file is then created or truncated, and a
		// write failure is only logged.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		} catch (IOException e) {
			ErrorLog.log(e);
		}
	}

	public static final native String decode(String string);
}
