/*
 * Listener for the Restart button; a click hands the context to SystemUtils.restartApp, which
 * starts MainActivity in a fresh task and ends the process.
 */
package ru.dramelix.java2smali.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;

import ru.d2c.protect.EntryPoint;
import ru.dramelix.java2smali.utils.SystemUtils;

//кнопка перезапуска
final class RestartDialog$1 implements DialogInterface.OnClickListener {

	final Context context;

	static {
		EntryPoint.stub(27);
	}

	RestartDialog$1(Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SystemUtils.restartApp(context);
	}

}
