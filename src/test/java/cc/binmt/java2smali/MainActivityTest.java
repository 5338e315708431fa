/*
 * Robolectric tests that drive MainActivity through its menu, symbol panel, editors and dialogs.
 * Before each test the storage permission is granted and the save path points at a fresh temporary
 * folder. start() creates or recreates the activity and idles it, and compile() clicks the compile
 * item and waits out the progress dialog. Settings are written straight into the default shared
 * preferences before start, so the activity reads them when it is created.
 */
package cc.binmt.java2smali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import bin.mt.editview.EditView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ru.dramelix.java2smali.R;
import ru.dramelix.java2smali.ui.fragment.BuildDialog;
import ru.dramelix.java2smali.ui.fragment.ErrorDialog;
import ru.dramelix.java2smali.ui.fragment.PermissionDialog;
import ru.dramelix.java2smali.ui.fragment.ProgressDialog;
import ru.dramelix.java2smali.ui.fragment.Settings;

/** The main screen as a user meets it: start, symbols, undo, compile, errors, save, out, MT, permission. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * A fresh folder per test, so saved files and file counts never carry over from another test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		// Granted up front so the permission dialog stays away; the permission test denies it
		// again itself.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The activity saves Main.java and written smali files under this path, which the tests
		// read back.
		setting("path", folder.getRoot().getPath());
	}

	@After
	public void tearDown() {
		// Relies on every test having set controller, through start() or directly.
		controller.pause().stop().destroy();
	}

	private static void setting(String key, Object value) {
		// Only Boolean and String values are handled, and anything else fails the cast; commit
		// writes synchronously, so the next activity sees the value.
		android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		(value instanceof Boolean ? editor.putBoolean(key, (Boolean) value) : editor.putString(key, (String) value)).commit();
	}

	private void start() {
		// A second start destroys the current activity first, which is how the tests check what
		// survives a restart.
		if (controller != null) controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	private void idle() {
		// Pending fragment transactions run before the looper idles, so dialogs shown by posted
		// work are attached when a test looks.
		activity.getFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String javaCode() {
		return MainActivity.getJavaEditor(activity).getEditableText().toString();
	}

	private String smaliCode() {
		return MainActivity.getSmaliEditor(activity).getEditableText().toString();
	}

	/** Compiles through the menu; the progress dialog shows until the result is in. */
	private void compile() throws InterruptedException {
		// Each loop pass sleeps 50 ms and idles the looper so a result posted back to the main
		// thread is handled. The wait gives up after 600 passes (30 s), and the final assert then
		// fails with the dialog still shown.
		shadowOf(activity).clickMenuItem(R.id.compile);
		activity.getFragmentManager().executePendingTransactions();
		assertTrue(ProgressDialog.INSTANCE.isAdded());
		for (int i = 0; i < 600 && ProgressDialog.INSTANCE.isAdded(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertFalse(ProgressDialog.INSTANCE.isAdded());
	}

	private static AlertDialog dialog(DialogFragment fragment) {
		assertTrue(fragment.isAdded());
		// Asserting isAdded first makes a missing dialog fail with a clear assertion rather than a
		// null cast.
		return (AlertDialog) fragment.getDialog();
	}

	private static String toast() {
		// The toast's view is read as a TextView holding the message.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	@Test
	public void startsOnJavaPageWithDefaultCodeAndSymbolPanel() {
		start();
		assertEquals("Java", activity.getSupportActionBar().getTitle());
		assertTrue(javaCode(), javaCode().startsWith("public class Main {"));
		LinearLayout panel = MainActivity.getSymbolPanel(activity);
		assertTrue(panel.isShown());
		// Child 0 is the first entry of the default symbol list, which begins "{ } ( ) ;".
		assertEquals("{", ((TextView) panel.getChildAt(0)).getText());
		assertTrue(MainActivity.getUndoItem(activity).isVisible());
		// The item that opens smali in the external editor stays hidden until a compile has
		// produced smali.
		assertFalse(MainActivity.MT.isVisible());
	}

	@Test
	public void symbolButtonInsertsItsSymbol() {
		start();
		String code = javaCode();
		// Child 4 is the fifth symbol, ";", and it lands in front of the code, where the cursor
		// sits after start.
		MainActivity.getSymbolPanel(activity).getChildAt(4).performClick();
		assertEquals(";" + code, javaCode());
	}

	@Test
	public void typingEnablesUndoNotRedo() {
		start();
		assertFalse(MainActivity.getUndoItem(activity).isEnabled());
		// Typed through an input connection, the path a soft keyboard takes, rather than through
		// setText.
		MainActivity.getJavaEditor(activity).onCreateInputConnection(new EditorInfo()).commitText("x", 1);
		idle();
		assertTrue(MainActivity.getUndoItem(activity).isEnabled());
		assertFalse(MainActivity.getRedoItem(activity).isEnabled());
		shadowOf(activity).clickMenuItem(R.id.undo);
		assertFalse(javaCode().startsWith("x"));
		assertTrue(MainActivity.getRedoItem(activity).isEnabled());
	}

	@Test
	public void compileShowsSmaliOfMainOnPageOne() throws Exception {
		start();
		compile();
		// Page 1 of the pager is the smali page, which a successful compile switches to.
		assertEquals(1, MainActivity.getViewPager(activity).getCurrentItem());
		assertEquals("Smali", activity.getSupportActionBar().getTitle());
		assertTrue(smaliCode(), smaliCode().startsWith(".class public LMain;"));
		// The default build drops parameter names, so no .param lines appear, unlike the
		// compat-mode case below.
		assertFalse(smaliCode(), smaliCode().contains(".param"));
		assertTrue(MainActivity.MT.isVisible());
	}

	@Test
	public void compatModeCompilesWithDx() throws Exception {
		setting("compatMode", true);
		start();
		compile();
		assertTrue(smaliCode(), smaliCode().startsWith(".class public LMain;"));
		// dx keeps the parameter names that D8 drops
		assertTrue(smaliCode(), smaliCode().contains(".param p0, \"args\""));
	}

	@Test
	public void syntaxErrorIsMarkedShownAndSavedOnlyWithIncorrectCode() throws Exception {
		start();
		// The missing semicolon after "int x" is the syntax error.
		MainActivity.getJavaEditor(activity).setText("public class Main {\n\tint x\n}\n");
		compile();
		assertTrue(shadowOf(dialog(ErrorDialog.INSTANCE)).getMessage().toString().contains("Syntax error"));
		EditView java = MainActivity.getJavaEditor(activity);
		// errorStart 25 counts the 20 characters of the first line with its newline, then the tab,
		// "int" and a space.
		assertTrue(java.layout.errorMarked);
		assertEquals(25, java.layout.errorStart); // the x of "int x"
		// With the incorrectCode setting off, code that fails to compile is not saved.
		assertFalse(new File(folder.getRoot(), "Main.java").exists());
		dialog(ErrorDialog.INSTANCE).dismiss();
		idle();
		setting("incorrectCode", true);
		compile();
		// With incorrectCode on, the same failing code is written to Main.java.
		assertEquals(javaCode(), read("Main.java"));
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(folder.getRoot(), name).toPath()), "UTF-8");
	}

	@Test
	public void savedCodeIsBackAfterRestart() throws Exception {
		start();
		MainActivity.getJavaEditor(activity).setText("public class Main { int y; }");
		compile();
		String smali = smaliCode();
		start();
		// Both editors of the new activity must come back with what the compile left, the Java
		// code and its smali.
		assertEquals("public class Main { int y; }", javaCode());
		assertEquals(smali, smaliCode());
	}

	@Test
	public void outWritesTheNamedFileAndRefusesAnEmptyName() throws Exception {
		start();
		compile();
		assertTrue(MainActivity.out.isVisible());
		// out returns the file name taken from the toast, which shows where the smali was written.
		assertEquals("Hi.smali", out("Hi"));
		assertEquals(smaliCode(), read("Hi.smali"));
		// A blank name is refused with a toast; out's return here is just the name of that message
		// and is ignored.
		out(" ");
		assertEquals("Enter a name", toast());
		assertEquals(3, folder.getRoot().list().length);
	}

	private String out(String name) {
		shadowOf(activity).clickMenuItem(R.id.out);
		idle();
		AlertDialog dialog = dialog(BuildDialog.INSTANCE);
		View view = dialog.findViewById(android.R.id.custom);
		while (!(view instanceof EditText)) view = ((ViewGroup) view).getChildAt(0);
		((EditText) view).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return new File(toast()).getName();
	}

	@Test
	public void mtOpensTheInstalledEditorOrToasts() throws Exception {
		start();
		compile();
		shadowOf(activity).clickMenuItem(R.id.mt);
		assertEquals("The editor app is not installed", toast());
		// With no app able to take the file, only a toast appears and no activity is started.
		assertNull(shadowOf(activity).getNextStartedActivity());

		ComponentName editor = new ComponentName("bin.mt.plus", "bin.mt.plus.Main");
		// Registers an activity that takes text/plain VIEW intents, so the package manager now
		// finds the editor.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(editor);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(editor, filter);
		shadowOf(activity).clickMenuItem(R.id.mt);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("bin.mt.plus", intent.getPackage());
		// handed over as content:// with a read grant, as Android requires beyond a file:// Uri
		assertEquals("content", intent.getData().getScheme());
		assertEquals("ru.dramelix.java2smali.provider", intent.getData().getAuthority());
		assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading through the content resolver shows the provider serves exactly the current smali
		// text.
		try (InputStream in = activity.getContentResolver().openInputStream(intent.getData())) {
			assertEquals(smaliCode(), new String(in.readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void withoutPermissionTheDialogAsksDenyClosesAllowRequests() {
		// Overrides the grant made in setUp.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		start();
		dialog(PermissionDialog.INSTANCE).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// Declining the permission dialog finishes the activity.
		assertTrue(activity.isFinishing());

		start();
		dialog(PermissionDialog.INSTANCE).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// Results are delivered by hand with request code 1: a grant leaves the activity running,
		// a denial finishes it.
		activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertFalse(activity.isFinishing());
		activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
		assertTrue(activity.isFinishing());
	}

	@Test
	public void editorSettingsChangedInSettingsApplyOnReturn() {
		start();
		shadowOf(activity).clickMenuItem(R.id.settings);
		Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Settings.class.getName(), settings.getComponent().getClassName());
		// These values stand for choices made in the settings screen, written before its result
		// comes back.
		setting("panel", false);
		setting("backlight", false);
		setting("screenOn", true);
		shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
		// Pausing and resuming lets the returning activity apply the new values.
		controller.pause().resume();
		// panel off empties the symbol panel, backlight off turns syntax highlighting off, and
		// screenOn sets the keep-screen-on window flag.
		assertEquals(0, MainActivity.getSymbolPanel(activity).getChildCount());
		assertFalse(EditView.getConfig(MainActivity.getJavaEditor(activity)).highlightSyntax);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		MainActivity old = activity;
		MainActivity.getJavaEditor(activity).setText("class Main {}");
		shadowOf(activity).clickMenuItem(R.id.settings);
		// Unlike the three above, a lineNumber change recreates the activity, so the new instance
		// is fetched from the controller.
		setting("lineNumber", false);
		shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
		idle();
		// the editors are made again, with the text kept
		activity = controller.get();
		assertNotSame(old, activity);
		assertEquals("class Main {}", javaCode());
	}

	@Test
	public void crashReportIsShown() {
		// The crash_report extra must appear verbatim as the error dialog's message.
		controller = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("crash_report", "java.lang.RuntimeException: boom")).setup();
		activity = controller.get();
		idle();
		assertEquals("java.lang.RuntimeException: boom", shadowOf(dialog(ErrorDialog.INSTANCE)).getMessage().toString());
	}
}
