/*
 * Dialog fragment whose dialog comes from the native onCreateDialog, after its class initializer
 * runs EntryPoint.stub(5).
 */
package ru.dramelix.java2smali.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import ru.d2c.protect.EntryPoint;

public final class Settings$ThanksFragment extends DialogFragment {

    static {
        EntryPoint.stub(5);
    }

    public final native Dialog onCreateDialog(Bundle savedInstanceState);

}
