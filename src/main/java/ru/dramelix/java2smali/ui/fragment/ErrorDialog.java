package ru.dramelix.java2smali.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import ru.d2c.protect.EntryPoint;

public final class ErrorDialog
		extends DialogFragment {

	static {
		EntryPoint.stub(30);
	}

    public static final ErrorDialog INSTANCE =
			new ErrorDialog();

	@Override
	public final native Dialog onCreateDialog(Bundle savedInstanceState);

	/**
	 * onResume runs each time the dialog comes back to the foreground, not only on first show.
	 */
	@Override
	public final native void onResume();

}
