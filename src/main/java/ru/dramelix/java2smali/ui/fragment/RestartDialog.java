package ru.dramelix.java2smali.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import ru.d2c.protect.EntryPoint;

//диалог для перезапуска приложения
public final class RestartDialog
		extends DialogFragment {

	static {
		EntryPoint.stub(4);
	}

    /**
     * A single shared fragment, created when the class initializes, right after the static block.
     */
    public static final RestartDialog INSTANCE =
			new RestartDialog();

	@Override
	public final native Dialog onCreateDialog(Bundle savedInstanceState);

}
