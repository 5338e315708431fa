/*
 * Shared dialog fragment, created once after EntryPoint.stub(30), with its dialog built by the
 * native onCreateDialog.
 */
package ru.dramelix.java2smali.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import ru.d2c.protect.EntryPoint;

public final class ProgressDialogFragment extends DialogFragment {

    public static final ProgressDialogFragment INSTANCE;

    static {
        EntryPoint.stub(30);
        INSTANCE = new ProgressDialogFragment();
    }

    public ProgressDialogFragment() {
        // The Back key and touches outside the dialog cannot close it.
        setCancelable(false);
    }

    public final native Dialog onCreateDialog(Bundle instanceState);

}
