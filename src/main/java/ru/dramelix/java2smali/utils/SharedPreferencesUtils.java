package ru.dramelix.java2smali.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ru.d2c.protect.EntryPoint;

/**
 * 
 * настройки
 * 
 */
 
public final class SharedPreferencesUtils {

	static {
		EntryPoint.stub(13);
	}

	/**
	 * Package-private constructor, so code outside this package goes through INSTANCE.
	 */
	SharedPreferencesUtils() {}

	private final native boolean getBoolean(String key,boolean defValue);

	private final native String getString(String key,String defValue);

	public final native boolean isDebugInfo();

	public final native boolean isLineNumber();

	public final native boolean isCanEdit();

	public final native boolean isIncorrectCode();

	public final native boolean isAnimations();

	public final native boolean isLightTheme();

	public final native boolean isBacklight();

	public final native boolean isScaling();

	public final native boolean isNewStyle();

	public final native boolean isCanaryDefault();

	public final native boolean isDoubleTap();

	public final native boolean isPanel();

	public final native boolean isScreenOn();

	public final native boolean isCompatMode();
	
	public final native boolean isForceEnglish();

	public final native boolean isGoogleSans();
	
	public final native boolean isCrashHandler();
	
	public final native String path();

	/**
	 * The only float setting; the others are boolean or String.
	 */
	public final native float size();

	public final native String symbols();

	public final native SharedPreferences getSharedPreferences();

	public final native void initPreferences(Context context);

    public static final SharedPreferencesUtils INSTANCE =
			new SharedPreferencesUtils();

    /**
     * Not final and null when INSTANCE is constructed, so it can only be set after construction.
     */
    private SharedPreferences mSharedPreferences;

}
