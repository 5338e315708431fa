/*
 * Dialog fragment with a compiling title and a progress bar, with no buttons and no way to cancel
 * it. It stays up until code dismisses it.
 */
package ru.dramelix.java2smali.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.ProgressBar;

import ru.d2c.protect.EntryPoint;
import ru.dramelix.java2smali.R;

//диалог о прогрессе исполнения декомпиляции или компиляции
public final class ProgressDialog
		extends DialogFragment {

	static {
		EntryPoint.stub(26);
	}

    public static final ProgressDialog INSTANCE =
			new ProgressDialog();

	public ProgressDialog() {
		super();
		//запрещаем закрывать диалог
		setCancelable(false);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// A ProgressBar built from only a context is indeterminate, so it spins without showing
		// how much work is done.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.compiling)
				.setView(new ProgressBar(getActivity()))
				.create();
	}

}
