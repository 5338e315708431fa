/*
 * Settings activity that sets up preferences, theme and English locale, then shows SettingsMain; a
 * preference that names a fragment opens that fragment on the back stack. onStart registers and
 * onStop unregisters this activity as a shared-preference listener, so only changes made while it
 * is started can show RestartDialog for keys that need a restart.
 */
package ru.dramelix.java2smali.ui.fragment;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import ru.d2c.protect.EntryPoint;
import ru.dramelix.java2smali.ui.activity.PreferenceActivity;
import ru.dramelix.java2smali.utils.BaseUtils;
import ru.dramelix.java2smali.utils.SharedPreferencesUtils;
import ru.dramelix.java2smali.utils.SystemUtils;
import ru.dramelix.java2smali.utils.ThemeUtils;

public final class Settings extends PreferenceActivity
        implements PreferenceFragment.OnPreferenceStartFragmentCallback,
        SharedPreferences.OnSharedPreferenceChangeListener {

    static {
        EntryPoint.stub(6);
    }

    public final void onCreate(Bundle savedInstanceState) {
        // Preferences are initialized here, before onStart reads them through
        // SharedPreferencesUtils.INSTANCE to register the listener.
        SharedPreferencesUtils.INSTANCE.initPreferences(this);
        new ThemeUtils(this).run();
        BaseUtils.forceEnglish(this);
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager has put the fragment back itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, SettingsMain.INSTANCE).commit();
        }
    }

    public final boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref) {
        // Builds the fragment named by the preference, with its extras as arguments, and swaps it
        // in; addToBackStack lets Back return to the previous screen, and returning true tells the
        // framework the start was handled.
        Fragment fragment = Fragment.instantiate(this, pref.getFragment(), pref.getExtras());
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).addToBackStack(null).commit();
        return true;
    }

    public final void onStart() {
        super.onStart();
        SharedPreferencesUtils.INSTANCE.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    public final void onStop() {
        SharedPreferencesUtils.INSTANCE.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }

    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key is skipped, since a switch on a null String throws.
        if (key == null) {
            return;
        }
        // Settings that are read once, when the main screen or its editors are made.
        switch (key) {
            case "lightTheme":
            case "forceEnglish":
            case "googleSans":
            case "crashHandler":
            case "canEdit":
            case "scaling":
            case "symbols":
                // RestartDialog is shown only when SystemUtils.isActive reports it not active, so
                // several changes in a row do not try to show the one shared instance twice.
                if (!SystemUtils.isActive(RestartDialog.INSTANCE)) {
                    RestartDialog.INSTANCE.show(getFragmentManager(), "RestartDialog");
                }
        }
    }

}
