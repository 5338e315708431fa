/*
 * Text-entry preference whose click does not open a second dialog while one is showing. Its dialog
 * puts the cursor at the end of the current value.
 */
package ru.dramelix.java2smali.ui.preference;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import ru.d2c.protect.EntryPoint;

/**
 *
 * кастом Preference
 *
 */

public final class EditTextPreference
		extends android.preference.EditTextPreference {

	static {
		EntryPoint.stub(0);
	}

	public EditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//кликнули
	@Override
	public final void onClick() {
		// A click while the dialog is already open is ignored, so quick repeated taps give a
		// single dialog.
		if (getDialog() == null || !getDialog().isShowing()) {
			showDialog(null);
		}
	}

	//показываем диалог
	@Override
	public final void showDialog(Bundle state) {
		// This runs first so that the field already holds the stored value, whose length then sets
		// the cursor: "abc" puts it at 3.
		super.showDialog(state);
		// the cursor after the current value
		getEditText().setSelection(getEditText().length());
	}
}
