/*
 * Dialog fragment that shows an error text passed in its arguments under the key "message". OK
 * closes it and Copy puts the text on the clipboard; once the dialog resumes, the message can be
 * selected.
 */
package ru.dramelix.java2smali.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TextView;

import ru.d2c.protect.EntryPoint;
import ru.dramelix.java2smali.R;

public final class ErrorDialog
		extends DialogFragment {

	static {
		EntryPoint.stub(30);
	}

    public static final ErrorDialog INSTANCE =
			new ErrorDialog();

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// The arguments must be set, with a "message" string, before the dialog is shown; without
		// any arguments, getArguments() gives null and this line throws.
		String error = getArguments().getString("message");
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.error)
				.setMessage(error)
				.setPositiveButton(android.R.string.ok, null)
				.setNeutralButton(R.string.copy, new ErrorDialog$1(error, getActivity()))
				.create();
	}

	@Override
	public final void onResume() {
		// The message view exists only once the dialog is shown, so it is reached here in onResume
		// and not in onCreateDialog.
		super.onResume();
		// The message can be selected in part, not only copied whole.
		((TextView) getDialog().findViewById(android.R.id.message)).setTextIsSelectable(true);
	}

}
