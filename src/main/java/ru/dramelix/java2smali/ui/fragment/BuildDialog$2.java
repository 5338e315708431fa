/*
 * Runnable that BuildDialog posts on its name field; it focuses the field and asks the input
 * method to show the soft keyboard for it.
 */
package ru.dramelix.java2smali.ui.fragment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import ru.d2c.protect.EntryPoint;

//открываем клавиатуру
final class BuildDialog$2 implements Runnable {

	final EditText editText;

	static {
		EntryPoint.stub(19);
	}

	BuildDialog$2(EditText editText) {
		this.editText = editText;
	}

	@Override
	public final void run() {
		// Focus comes first, because the input method shows the keyboard for the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

}
