/*
 * Dialog fragment that shows the application's label as title and the build text from BaseUtils as
 * message; OK only closes it.
 */
package ru.dramelix.java2smali.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import ru.d2c.protect.EntryPoint;
import ru.dramelix.java2smali.utils.BaseUtils;
import ru.dramelix.java2smali.utils.SystemUtils;

//диалог с информацией о программе
public final class AboutDialog
		extends DialogFragment {

	static {
		// Runs once, when the class is first initialized.
		EntryPoint.stub(17);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Both texts are read again on each creation, so a changed compat-mode setting shows in
		// the tool name the next time the dialog opens.
		return new AlertDialog.Builder(getActivity())
				.setTitle(SystemUtils.getApplicationName(getActivity()))
				.setMessage(BaseUtils.getBuildInfo(getActivity()))
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
