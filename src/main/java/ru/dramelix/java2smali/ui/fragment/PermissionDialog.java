package ru.dramelix.java2smali.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import ru.d2c.protect.EntryPoint;

//диалог для запроса разрешений
public final class PermissionDialog
		extends DialogFragment {

	static {
		EntryPoint.stub(25);
	}

    public static final PermissionDialog INSTANCE =
			new PermissionDialog();

	/**
	 * The framework needs a public no-argument constructor to recreate the fragment; calling
	 * setCancelable here keeps recreated copies non-cancelable too.
	 */
	public PermissionDialog() {
		super();
		//запрещаем закрывать диалог
		setCancelable(false);
	}

	@Override
	public final native Dialog onCreateDialog(Bundle savedInstanceState);

}
