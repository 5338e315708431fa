/*
 * Dialog fragment with one static instance, made after EntryPoint.stub(24); its dialog is produced
 * by the native override of onCreateDialog.
 */
package ru.dramelix.java2smali.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import ru.d2c.protect.EntryPoint;

public final class RestartDialogFragment extends DialogFragment {

    public static final RestartDialogFragment INSTANCE;

    static {
        EntryPoint.stub(24);
        INSTANCE = new RestartDialogFragment();
    }

    @Override
    public final native Dialog onCreateDialog(Bundle instanceState);

}
