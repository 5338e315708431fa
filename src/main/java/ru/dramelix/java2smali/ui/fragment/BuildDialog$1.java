/*
 * Click handler for OK in the build dialog. It saves the smali editor's text under the typed name
 * and shows the saved path in a toast, using the field and context that BuildDialog passes in.
 */
package ru.dramelix.java2smali.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import cc.binmt.java2smali.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;

import ru.d2c.protect.EntryPoint;
import ru.dramelix.java2smali.R;
import ru.dramelix.java2smali.utils.SharedPreferencesUtils;
import ru.dramelix.java2smali.utils.SystemUtils;

//событие нажатия на кнопку ОК
final class BuildDialog$1 implements DialogInterface.OnClickListener {

	final EditText nameEditText;
	final Context context;

	static {
		EntryPoint.stub(18);
	}

	BuildDialog$1(EditText nameEditText, Context context) {
		this.nameEditText = nameEditText;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Surrounding spaces are dropped, so a name of only spaces counts as empty and nothing is
		// written.
		String name = nameEditText.getText().toString().trim();
		if (name.isEmpty()) {
			SystemUtils.showToast(context, R.string.empty_name);
			return;
		}
		// The file goes into the folder of the path setting with the suffix added: typing Foo
		// gives <path>/Foo.smali, overwriting any file of that name.
		File file = new File(SharedPreferencesUtils.INSTANCE.path(), name + ".smali");
		// The context must be MainActivity, or this cast throws ClassCastException.
		String smali = MainActivity.getSmaliEditor((MainActivity) context).getEditableText().toString();
		SystemUtils.writeToFile(file, smali.getBytes(StandardCharsets.UTF_8));
		SystemUtils.showToastStr(context, file.getPath());
	}

}
