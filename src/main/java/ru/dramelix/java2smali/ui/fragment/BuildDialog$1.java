package ru.dramelix.java2smali.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import ru.d2c.protect.EntryPoint;

//событие нажатия на кнопку ОК
final class BuildDialog$1 implements DialogInterface.OnClickListener {

	/**
	 * Both are captured when the listener is built, so the OK click reads this field and context;
	 * they are final and cannot be swapped later.
	 */
	final EditText nameEditText;
	final Context context;

	static {
		EntryPoint.stub(18);
	}

	BuildDialog$1(EditText nameEditText, Context context) {
		this.nameEditText = nameEditText;
		this.context = context;
	}

	/**
	 * p1 is the dialog and p2 the pressed button id, as DialogInterface passes them.
	 */
	@Override
	public final native void onClick(DialogInterface p1, int p2);

}
