/*
 * Listener for the Deny button of the permission dialog; a click finishes the activity that showed
 * the dialog.
 */
package ru.dramelix.java2smali.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;

import ru.d2c.protect.EntryPoint;

//кнопка отклонить
final class PermissionDialog$1 implements DialogInterface.OnClickListener {

	final Activity activity;

	static {
		EntryPoint.stub(31);
	}

	PermissionDialog$1(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
