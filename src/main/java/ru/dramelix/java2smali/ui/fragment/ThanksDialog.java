/*
 * Dialog fragment that lists the credited libraries and tools from BaseUtils.acknowledgments, with
 * an OK button that only closes it.
 */
package ru.dramelix.java2smali.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import ru.d2c.protect.EntryPoint;
import ru.dramelix.java2smali.R;
import ru.dramelix.java2smali.utils.BaseUtils;

//диалог о участниках проекта
public final class ThanksDialog
		extends DialogFragment {

	static {
		// Runs once, on first use of the class.
		EntryPoint.stub(7);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// The text is a fixed string with one line per credit, so this dialog needs no arguments
		// or state.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.pref_thanks)
				.setMessage(BaseUtils.acknowledgments())
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
