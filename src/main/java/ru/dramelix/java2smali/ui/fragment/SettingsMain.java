/*
 * Preference screen built from the preferences XML resource. Once the activity exists, it fills
 * the build-info row with the current build text. It also routes clicks on the about and thanks
 * rows to one listener that opens their dialogs.
 */
package ru.dramelix.java2smali.ui.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import ru.d2c.protect.EntryPoint;
import ru.dramelix.java2smali.R;
import ru.dramelix.java2smali.utils.BaseUtils;

//фрагмент настроек
public final class SettingsMain
		extends PreferenceFragment {

	static {
		EntryPoint.stub(6);
	}

    public static final SettingsMain INSTANCE =
			new SettingsMain();

	public final void initDynamicInfo() {
		findPreference("buildInfo").setSummary(BaseUtils.getBuildInfo(getActivity()));
	}

	public final void initPreferenceClickListener() {
		SettingsMain$1 listener = new SettingsMain$1(this);
		findPreference("about").setOnPreferenceClickListener(listener);
		findPreference("thanks").setOnPreferenceClickListener(listener);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the XML lacks the keys "buildInfo", "about" or "thanks", findPreference returns null
		// for them and the calls in onActivityCreated throw.
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both init calls need the rows loaded in onCreate; the order between them does not
		// matter.
		initDynamicInfo();
		initPreferenceClickListener();
	}

}
