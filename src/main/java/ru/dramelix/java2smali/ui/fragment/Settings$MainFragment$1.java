/*
 * Preference click listener bound to the Settings$MainFragment passed to its constructor; its
 * native onPreferenceClick returns whether the click was handled.
 */
package ru.dramelix.java2smali.ui.fragment;

import android.preference.Preference;

import ru.d2c.protect.EntryPoint;

final class Settings$MainFragment$1 implements Preference.OnPreferenceClickListener {
    final Settings$MainFragment mSettingsFragment;

    static {
        EntryPoint.stub(26);
    }

    Settings$MainFragment$1(Settings$MainFragment fragmentSettings) {
        this.mSettingsFragment = fragmentSettings;
    }

    public final native boolean onPreferenceClick(Preference pref);

}
