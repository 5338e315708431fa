/*
 * Single access point to the app's default shared preferences, through typed getters that each
 * read one key at call time, with false or an empty string as fallback. initPreferences must run
 * before any getter, because the preferences object is null until then. On first run it also
 * writes the defaults from the preferences XML.
 */
package ru.dramelix.java2smali.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ru.d2c.protect.EntryPoint;
import ru.dramelix.java2smali.R;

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
	 * Package-private, so code outside this package reaches the settings only through INSTANCE.
	 */
	SharedPreferencesUtils() {}

	private final boolean getBoolean(String key,boolean defValue) {
		return mSharedPreferences.getBoolean(key, defValue);
	}

	private final String getString(String key,String defValue) {
		return mSharedPreferences.getString(key, defValue);
	}

	public final boolean isDebugInfo() {
		// Each key must match an android:key in the preferences XML; a key with no stored value
		// falls back to false.
		return getBoolean("debugInfo", false);
	}

	public final boolean isLineNumber() {
		return getBoolean("lineNumber", false);
	}

	public final boolean isCanEdit() {
		return getBoolean("canEdit", false);
	}

	public final boolean isIncorrectCode() {
		return getBoolean("incorrectCode", false);
	}

	public final boolean isAnimations() {
		return getBoolean("animations", false);
	}

	public final boolean isLightTheme() {
		return getBoolean("lightTheme", false);
	}

	public final boolean isBacklight() {
		return getBoolean("backlight", false);
	}

	public final boolean isScaling() {
		return getBoolean("scaling", false);
	}

	public final boolean isNewStyle() {
		return getBoolean("newStyle", false);
	}

	public final boolean isCanaryDefault() {
		return getBoolean("canaryDefault", false);
	}

	public final boolean isDoubleTap() {
		return getBoolean("doubleTap", false);
	}

	public final boolean isPanel() {
		return getBoolean("panel", false);
	}

	public final boolean isScreenOn() {
		return getBoolean("screenOn", false);
	}

	public final boolean isCompatMode() {
		return getBoolean("compatMode", false);
	}
	
	public final boolean isForceEnglish() {
		return getBoolean("forceEnglish", false);
	}

	public final boolean isGoogleSans() {
		return getBoolean("googleSans", false);
	}
	
	public final boolean isCrashHandler() {
		return getBoolean("crashHandler", false);
	}
	
	public final String path() {
		return getString("path", "");
	}

	public final float size() {
		// The size is stored as text and parsed on each call, so "14" gives 14.0f; an empty or
		// non-numeric value throws NumberFormatException.
		return Float.parseFloat(getString("size", ""));
	}

	public final String symbols() {
		return getString("symbols", "");
	}

	public final SharedPreferences getSharedPreferences() {
		// Raw access for code that needs keys or listeners beyond these getters; it is null before
		// initPreferences.
		return mSharedPreferences;
	}

	public final void initPreferences(Context context) {
		// The defaults live in res/xml/preferences.xml only.
		PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
		// Fetched after setDefaultValues, so the first getter call already sees the written
		// defaults.
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

    public static final SharedPreferencesUtils INSTANCE =
			new SharedPreferencesUtils();

    /**
     * Not final: initPreferences sets it, and a second call replaces it with the same default
     * preferences.
     */
    private SharedPreferences mSharedPreferences;

}
