/*
 * Click listener holding an error string and a Context, both fixed at construction, for a native
 * onClick that handles the button press.
 */
package ru.dramelix.java2smali.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import ru.d2c.protect.EntryPoint;

final class ErrorDialogFragment$1 implements DialogInterface.OnClickListener {
    final String error;
    final Context context;

    static {
        EntryPoint.stub(18);
    }

    ErrorDialogFragment$1(String error, Context context) {
        this.error = error;
        this.context = context;
    }

    public final native void onClick(DialogInterface dialog, int which);

}
