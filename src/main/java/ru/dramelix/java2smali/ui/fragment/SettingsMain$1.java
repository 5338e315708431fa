package ru.dramelix.java2smali.ui.fragment;

import android.preference.Preference;

import ru.d2c.protect.EntryPoint;

//кликабельные настройки
final class SettingsMain$1 implements Preference.OnPreferenceClickListener {

	final SettingsMain mSettingsFragment;

	static {
		EntryPoint.stub(5);
	}

	SettingsMain$1(SettingsMain settingsFragment) {
		mSettingsFragment = settingsFragment;
	}

	/**
	 * Returning true marks the click as handled; false lets the preference continue its own click
	 * handling.
	 */
	@Override
	public final native boolean onPreferenceClick(Preference p1);

}
