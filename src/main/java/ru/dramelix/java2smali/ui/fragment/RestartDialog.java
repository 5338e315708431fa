/*
 * Dialog fragment that asks whether to restart the application. Restart relaunches the app through
 * SystemUtils.restartApp, and Cancel only closes the dialog.
 */
package ru.dramelix.java2smali.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import ru.d2c.protect.EntryPoint;
import ru.dramelix.java2smali.R;

//диалог для перезапуска приложения
public final class RestartDialog
		extends DialogFragment {

	static {
		EntryPoint.stub(4);
	}

    public static final RestartDialog INSTANCE =
			new RestartDialog();

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// The activity is passed to the listener, so restartApp also finishes it before killing
		// the process.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.restart)
				.setMessage(R.string.restart_message)
				.setPositiveButton(R.string.restart, new RestartDialog$1(getActivity()))
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

}
