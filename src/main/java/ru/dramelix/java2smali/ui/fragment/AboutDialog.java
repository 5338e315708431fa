package ru.dramelix.java2smali.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import ru.d2c.protect.EntryPoint;

//диалог с информацией о программе
public final class AboutDialog
		extends DialogFragment {

	static {
		// Runs once when the class is first initialized, before any native method here can be
		// called.
		EntryPoint.stub(17);
	}

	@Override
	public final native Dialog onCreateDialog(Bundle savedInstanceState);
}
