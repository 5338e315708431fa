package ru.dramelix.java2smali.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import ru.d2c.protect.EntryPoint;

//диалог о участниках проекта
public final class ThanksDialog
		extends DialogFragment {

	static {
		// Runs once on first use of the class, before its native method is reached.
		EntryPoint.stub(7);
	}

	@Override
	public final native Dialog onCreateDialog(Bundle savedInstanceState);
}
