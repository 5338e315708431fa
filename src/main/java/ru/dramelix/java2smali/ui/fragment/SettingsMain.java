package ru.dramelix.java2smali.ui.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import ru.d2c.protect.EntryPoint;

//фрагмент настроек
public final class SettingsMain
		extends PreferenceFragment {

	static {
		EntryPoint.stub(6);
	}

    public static final SettingsMain INSTANCE =
			new SettingsMain();

	public final native void initDynamicInfo();

	public final native void initPreferenceClickListener();

	@Override
	public final native void onCreate(Bundle savedInstanceState);

	/**
	 * Runs after this fragment's onCreate and after the host activity has been created, so the
	 * activity is available here.
	 */
	@Override
	public final native void onActivityCreated(Bundle savedInstanceState);

}
