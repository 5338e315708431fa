/*
 * Click listener keeping the Activity passed to its constructor, so the native onClick can act on
 * that Activity when the button is pressed.
 */
package ru.dramelix.java2smali.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import ru.d2c.protect.EntryPoint;

final class PermissionDialogFragment$1 implements DialogInterface.OnClickListener {
    final Activity activity;

    static {
        EntryPoint.stub(28);
    }

    PermissionDialogFragment$1(Activity activity) {
        this.activity = activity;
    }

    public final native void onClick(DialogInterface dialog, int which);


}
