/*
 * Second preference click listener holding a Settings$MainFragment; the boolean from the native
 * onPreferenceClick tells the framework whether this click was consumed.
 */
package ru.dramelix.java2smali.ui.fragment;

import android.preference.Preference;

import ru.d2c.protect.EntryPoint;

final class Settings$MainFragment$2 implements Preference.OnPreferenceClickListener {
    final Settings$MainFragment mSettingsFragment;

    static {
        EntryPoint.stub(27);
    }

    Settings$MainFragment$2(Settings$MainFragment fragmentSettings) {
        this.mSettingsFragment = fragmentSettings;
    }

    public final native boolean onPreferenceClick(Preference pref);

}
