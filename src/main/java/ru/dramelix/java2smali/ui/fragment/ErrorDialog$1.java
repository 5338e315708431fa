/*
 * Click handler for the Copy button of the error dialog. It puts the error text on the system
 * clipboard as plain text and confirms with a toast.
 */
package ru.dramelix.java2smali.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import ru.d2c.protect.EntryPoint;
import ru.dramelix.java2smali.R;
import ru.dramelix.java2smali.utils.SystemUtils;

final class ErrorDialog$1 implements DialogInterface.OnClickListener {

	final String error;
	final Context context;

	static {
		EntryPoint.stub(29);
	}

	ErrorDialog$1(String error, Context context) {
		this.error = error;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The label "error" only describes the clip; a new primary clip replaces whatever the
		// clipboard held before.
		clipboard.setPrimaryClip(ClipData.newPlainText("error", error));
		SystemUtils.showToast(context, R.string.copied);
	}

}
