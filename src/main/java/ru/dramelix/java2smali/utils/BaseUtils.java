package ru.dramelix.java2smali.utils;

import android.content.Context;

import cc.binmt.java2smali.MainActivity;

import java.io.File;

import ru.d2c.protect.EntryPoint;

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
	
	public static final native String getBuildInfo(Context context);
	
	public static final native String acknowledgments();
	
	public static final native String getTool(Context context);

	private static final native String getDate(Context context);

	public static final native void forceEnglish(Context context);
	
	/**
	 * Takes MainActivity rather than Context, so only that activity can be passed, as with
	 * saveCode.
	 */
	public static final native void openMT(MainActivity context);
	
	public static native boolean isCanaryInstalled(Context context);
	
	public static final native void unzip(String inputFile,String outputDir); // Распаковка

	public static final native void zip(String filePath); // Запаковка

	public static final native void saveCode(MainActivity context);
	
	public static final native void setGoogleSans(Context context);
	
}
