/*
 * Shared dialog fragment whose dialog is built by the native onCreateDialog; the single instance
 * is made after EntryPoint.stub(29).
 */
package ru.dramelix.java2smali.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import ru.d2c.protect.EntryPoint;

public final class PermissionDialogFragment extends DialogFragment {

    public static final PermissionDialogFragment INSTANCE;

    static {
        EntryPoint.stub(29);
        INSTANCE = new PermissionDialogFragment();
    }

    public PermissionDialogFragment() {
        // The Back key and touches outside the dialog do not dismiss it.
        setCancelable(false);
    }

    public final native Dialog onCreateDialog(Bundle instanceState);

}
