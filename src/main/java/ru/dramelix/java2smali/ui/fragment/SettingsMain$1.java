/*
 * One click listener, shared by the about and thanks rows of SettingsMain, that opens the matching
 * dialog.
 */
package ru.dramelix.java2smali.ui.fragment;

import android.app.DialogFragment;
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

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// Only the key "about" opens AboutDialog; any other key, here "thanks", opens
		// ThanksDialog.
		DialogFragment dialog = "about".equals(preference.getKey()) ? new AboutDialog() : new ThanksDialog();
		// The preference key also serves as the fragment tag, and returning true marks the click
		// as handled.
		dialog.show(mSettingsFragment.getFragmentManager(), preference.getKey());
		return true;
	}

}
