/*
 * Dialog fragment with one shared instance, made in the static initializer right after
 * EntryPoint.stub(17); its dialog is built by the native onCreateDialog.
 */
package ru.dramelix.java2smali.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import ru.d2c.protect.EntryPoint;

public final class BuildDialogFragment extends DialogFragment {

    public static final BuildDialogFragment INSTANCE;

    static {
        EntryPoint.stub(17);
        INSTANCE = new BuildDialogFragment();
    }

    public final native Dialog onCreateDialog(Bundle instanceState) ;

}
