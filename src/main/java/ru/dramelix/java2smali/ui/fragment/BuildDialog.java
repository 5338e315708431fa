/*
 * Dialog fragment that asks for the name of a new build. Its single-line text field goes both to a
 * posted runnable that raises the keyboard and to the OK listener that writes the smali file under
 * that name; Cancel only closes the dialog.
 */
package ru.dramelix.java2smali.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import ru.d2c.protect.EntryPoint;
import ru.dramelix.java2smali.R;

//диалог для записи названия нового билда
public final class BuildDialog
		extends DialogFragment {

	static {
		EntryPoint.stub(28);
	}

    /**
     * There is one shared instance, but each onCreateDialog call builds a new field and new
     * listeners, so text typed earlier does not carry over.
     */
    public static final BuildDialog INSTANCE =
			new BuildDialog();

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Context context = getActivity();
		EditText name = new EditText(context);
		name.setSingleLine();
		name.setHint(R.string.name);
		// The runnable is posted rather than run now, because the field is not yet in a window
		// while the dialog is being built.
		name.post(new BuildDialog$2(name));
		return new AlertDialog.Builder(context)
				.setTitle(R.string.out)
				.setView(name)
				.setPositiveButton(android.R.string.ok, new BuildDialog$1(name, context))
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

}
