package ru.dramelix.java2smali.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import ru.d2c.protect.EntryPoint;

//диалог для записи названия нового билда
public final class BuildDialog
		extends DialogFragment {

	static {
		EntryPoint.stub(28);
	}

    /**
     * One shared fragment, built right after the static block; adding it again while it is still
     * added fails in the FragmentManager.
     */
    public static final BuildDialog INSTANCE =
			new BuildDialog();

	@Override
	public final native Dialog onCreateDialog(Bundle savedInstanceState);

}
