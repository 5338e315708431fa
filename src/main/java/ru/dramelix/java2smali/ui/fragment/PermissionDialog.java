/*
 * Dialog fragment that shows the permission message and offers two ways out: Deny finishes the
 * activity, and Allow asks the system for storage-write permission.
 */
package ru.dramelix.java2smali.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import ru.d2c.protect.EntryPoint;
import ru.dramelix.java2smali.R;

//диалог для запроса разрешений
public final class PermissionDialog
		extends DialogFragment {

	static {
		EntryPoint.stub(25);
	}

    public static final PermissionDialog INSTANCE =
			new PermissionDialog();

	/**
	 * Back presses and taps outside cannot close the dialog, so the user must pick one of the two
	 * buttons.
	 */
	public PermissionDialog() {
		super();
		//запрещаем закрывать диалог
		setCancelable(false);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// The same activity goes to both listeners: one finishes it, and the other passes it to
		// the permission request.
		Activity activity = getActivity();
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.permission)
				.setMessage(R.string.permission_message)
				.setNegativeButton(R.string.deny, new PermissionDialog$1(activity))
				.setPositiveButton(R.string.allow, new PermissionDialog$2(activity))
				.create();
	}

}
