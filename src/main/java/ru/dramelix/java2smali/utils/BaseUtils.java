package ru.dramelix.java2smali.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.binmt.java2smali.MainActivity;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import ru.d2c.protect.EntryPoint;
import ru.dramelix.java2smali.R;

/**
 * 
 * основные утилиты
 * 
 */
 
public final class BaseUtils {

	static {
		EntryPoint.stub(3);
	}

	/**
	 * Every method is static, and the class keeps no state of its own.
	 */
	public static final native void compile(Context context);
	
	private static final native File[] fileLister(String filePath,String fileMathcer,String folderMathcer);
	
	public static final String getBuildInfo(Context context) {
		return context.getString(R.string.build_info, SystemUtils.getVersionName(context),
				SystemUtils.getLongVersionCode(context), getDate(context), getTool(context));
	}
	
	public static final String acknowledgments() {
		return "Android Support Library (appcompat-v7), D8 and dx: The Android Open Source Project\n"
				+ "ECJ, the Eclipse Compiler for Java: the Eclipse Foundation\n"
				+ "smali, baksmali and dexlib2: Ben Gruver";
	}
	
	public static final String getTool(Context context) {
		return SharedPreferencesUtils.INSTANCE.isCompatMode() ? "dx" : "D8";
	}

	//the time the installed package was written
	private static final String getDate(Context context) {
		return DateFormat.getDateTimeInstance().format(new Date(new File(context.getPackageCodePath()).lastModified()));
	}

	public static final void forceEnglish(Context context) {
		if (!SharedPreferencesUtils.INSTANCE.isForceEnglish()) {
			return;
		}
		Locale.setDefault(Locale.ENGLISH);
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		configuration.setLocale(Locale.ENGLISH);
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}
	
	/**
	 * Takes MainActivity rather than Context, so only that activity can be passed, as with
	 * saveCode.
	 */
	public static final native void openMT(MainActivity context);
	
	public static boolean isCanaryInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo("bin.mt.plus.canary", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public static final native void unzip(String inputFile,String outputDir); // Распаковка

	public static final native void zip(String filePath); // Запаковка

	public static final native void saveCode(MainActivity context);
	
	/**
	 * Puts the font on every text view that the activity shows by now.
	 */
	public static final void setGoogleSans(Context context) {
		if (SharedPreferencesUtils.INSTANCE.isGoogleSans()) {
			setFont(((Activity) context).getWindow().getDecorView(),
					Typeface.createFromAsset(context.getAssets(), "fonts/GoogleSans-Regular.ttf"));
		}
	}

	private static void setFont(View view, Typeface font) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(font);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setFont(group.getChildAt(i), font);
			}
		}
	}
	
}
