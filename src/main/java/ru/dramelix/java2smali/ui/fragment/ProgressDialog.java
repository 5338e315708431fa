package ru.dramelix.java2smali.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import ru.d2c.protect.EntryPoint;

//диалог о прогрессе исполнения декомпиляции или компиляции
public final class ProgressDialog
		extends DialogFragment {

	static {
		EntryPoint.stub(26);
	}

    public static final ProgressDialog INSTANCE =
			new ProgressDialog();

	/**
	 * setCancelable(false) also blocks the back button and outside taps, so the dialog closes only
	 * when code dismisses it.
	 */
	public ProgressDialog() {
		super();
		//запрещаем закрывать диалог
		setCancelable(false);
	}

	@Override
	public final native Dialog onCreateDialog(Bundle savedInstanceState);

}
