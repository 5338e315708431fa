/*
 * Single shared dialog fragment, created in the static initializer after EntryPoint.stub(19),
 * whose dialog comes from the native onCreateDialog.
 */
package ru.dramelix.java2smali.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import ru.d2c.protect.EntryPoint;

public final class ErrorDialogFragment extends DialogFragment {

    public static final ErrorDialogFragment INSTANCE;

    static {
        EntryPoint.stub(19);
        INSTANCE = new ErrorDialogFragment();
    }

    public final native Dialog onCreateDialog(Bundle instanceState);

}
