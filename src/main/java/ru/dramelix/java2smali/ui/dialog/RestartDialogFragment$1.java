/*
 * Click listener storing the Context it is given, for use by its native onClick when the dialog
 * button is pressed.
 */
package ru.dramelix.java2smali.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import ru.d2c.protect.EntryPoint;

final class RestartDialogFragment$1 implements DialogInterface.OnClickListener {
    final Context context;

    static {
        EntryPoint.stub(31);
    }

    RestartDialogFragment$1(Context context) {
        this.context = context;
    }

    public final native void onClick(DialogInterface dialog, int which);

}
