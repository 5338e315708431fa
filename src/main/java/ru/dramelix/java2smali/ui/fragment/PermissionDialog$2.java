/*
 * Listener for the Allow button of the permission dialog; a click asks the system for the
 * storage-write permission through SystemUtils.requestPerm.
 */
package ru.dramelix.java2smali.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;

import ru.d2c.protect.EntryPoint;
import ru.dramelix.java2smali.utils.SystemUtils;

//кнопка разрешить
final class PermissionDialog$2 implements DialogInterface.OnClickListener {

	final Activity activity;

	static {
		EntryPoint.stub(24);
	}

	PermissionDialog$2(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The system's answer goes to the activity's permission-result callback under request code
		// 1.
		SystemUtils.requestPerm(activity);
	}

}
