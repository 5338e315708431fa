package ru.dramelix.java2smali.ui.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import ru.d2c.protect.EntryPoint;
import ru.dramelix.java2smali.ui.activity.PreferenceActivity;

/**
 * Serves both as the fragment-start callback and as a shared-preference change listener.
 */
public final class Settings extends PreferenceActivity
        implements PreferenceFragment.OnPreferenceStartFragmentCallback,
        SharedPreferences.OnSharedPreferenceChangeListener {

    static {
        EntryPoint.stub(6);
    }

    public final native void onCreate(Bundle savedInstanceState);

    public final native boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref);

    public final native void onStart();

    public final native void onStop();

    /**
     * Per Android, the key may be null when all preferences are cleared.
     */
    public final native void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key);

}
