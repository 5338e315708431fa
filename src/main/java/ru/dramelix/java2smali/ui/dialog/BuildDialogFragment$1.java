/*
 * Holds an EditText and a Context, set once in the constructor, for a dialog click handler whose
 * body is native.
 */
package ru.dramelix.java2smali.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import ru.d2c.protect.EntryPoint;

final class BuildDialogFragment$1 implements DialogInterface.OnClickListener {
    final EditText name;
    final Context context;

    static {
        // Runs once, when the class is first initialized, before any onClick.
        EntryPoint.stub(16);
    }

    BuildDialogFragment$1(EditText editText, Context context) {
        this.name = editText;
        this.context = context;
    }

    public final native void onClick(DialogInterface dialog, int which);

}
