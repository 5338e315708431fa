/*
 * Compiles the Java editor's text as a BaseTask and hands the outcome back to the activity.
 * compileInBackground picks dx or D8 from the compat-mode preference, and showResult reads the
 * state left in the same JavaCompiler. On error it marks the reported range in the Java editor and
 * shows the message. Otherwise it puts the smali into the Smali editor and switches to its page. A
 * shared progress dialog is shown and later dismissed, and the code is saved after a clean compile
 * or when isIncorrectCode is set.
 */
package unnamed;

import android.app.FragmentManager;

import cc.binmt.java2smali.MainActivity;

import java.io.IOException;

import ru.dramelix.java2smali.ui.fragment.ProgressDialog;
import ru.dramelix.java2smali.utils.BaseUtils;
import ru.dramelix.java2smali.utils.SharedPreferencesUtils;
import ru.dramelix.java2smali.utils.SystemUtils;

public class CompileTask extends BaseTask {

	final MainActivity activity;
	JavaCompiler compiler = new JavaCompiler();
	EmptyStub resultHolder;

	public CompileTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void showProgress() {
		FragmentManager fm = activity.getFragmentManager();
		ProgressDialog dialog = ProgressDialog.INSTANCE;
		// The dialog is a single shared instance, so it is shown only if it is not already active.
		if (!SystemUtils.isActive(dialog)) {
			dialog.show(fm, "ProgressDialog");
		}
	}

	@Override
	protected void handleError(Exception err) {
		ErrorLog.log(err);
		// An IOException carries its own readable text, such as the dex step's messages. Other
		// exceptions use toString so the class name is kept.
		if (err instanceof IOException) {
			activity.showMessage(err.getMessage());
		} else activity.showMessage(err.toString());
	}

	@Override
	protected void compileInBackground() throws IOException {
		String sourceCode = MainActivity.getJavaEditor(activity).getEditableText().toString();
		SharedPreferencesUtils prefs = SharedPreferencesUtils.INSTANCE;
		if (!prefs.isCompatMode()) {
			compiler.compileWithD8(activity, sourceCode);
		} else {
			compiler.compileWithDx(activity, sourceCode);
		}
	}

	@Override
	protected void showResult() {
		// errorStart and errorEnd are character offsets in the source that the diagnostic listener
		// filled in.
		if (compiler.isError()) {
			MainActivity.getJavaEditor(activity).markError(compiler.getErrorStart(), compiler.getErrorEnd());
			MainActivity.getJavaEditor(activity).invalidate();
			activity.showMessage(compiler.getErrorMessage());
		} else {
			MainActivity.getJavaEditor(activity).clearErrorMark();
			MainActivity.getJavaEditor(activity).setErrorMarked(false);
			MainActivity.getSmaliEditor(activity).setText(compiler.getSmaliCode());
			// Page 1 is the Smali editor in MainPagerAdapter.
			MainActivity.getViewPager(activity).setCurrentItem(1);
		}
	}

	@Override
	protected void hideProgress() {
		ProgressDialog.INSTANCE.dismiss();
		// A failed compile leaves the source unsaved unless isIncorrectCode is on.
		if (SharedPreferencesUtils.INSTANCE.isIncorrectCode() || !compiler.isError()) {
			BaseUtils.saveCode(activity);
		}
	}
}
