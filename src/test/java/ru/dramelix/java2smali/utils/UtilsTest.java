/*
 * Robolectric tests of the utility singletons: preference defaults and reread values, and the
 * crash handler that relaunches MainActivity with a report and then passes the crash on. They also
 * cover the locale, theme and font settings, toasts, file writing and reading, zipping, and the
 * app restart. Each test starts by calling initPreferences on the test application, and set()
 * writes a boolean straight into the same preferences.
 */
package ru.dramelix.java2smali.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import cc.binmt.java2smali.MainActivity;

import java.io.File;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import ru.dramelix.java2smali.R;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final SharedPreferencesUtils prefs = SharedPreferencesUtils.INSTANCE;
	private Application app;

	@Before
	public void init() {
		app = RuntimeEnvironment.getApplication();
		// Robolectric gives each test a fresh application, so these tests start from the defaults.
		prefs.initPreferences(app);
	}

	private void set(String key, boolean value) {
		prefs.getSharedPreferences().edit().putBoolean(key, value).commit();
	}

	@Test
	public void defaultsComeFromTheXmlAndChangesReadBack() {
		assertTrue(prefs.isLightTheme() && prefs.isBacklight() && prefs.isLineNumber() && prefs.isPanel());
		assertTrue(!prefs.isCompatMode() && !prefs.isCanEdit() && !prefs.isCrashHandler());
		assertEquals(15f, prefs.size(), 0f);
		assertEquals("/sdcard/Java2Smali", prefs.path());
		assertTrue(prefs.symbols().startsWith("{ } ( ) ;") && prefs.symbols().contains("\" ' < >"));
		// (?s) lets .+ span lines; build info is three lines: version name and code, a build line,
		// then the dexer.
		assertTrue(BaseUtils.getBuildInfo(app).matches("(?s)Version 1\\.0 \\(1\\)\\nBuilt .+\\nDexer: D8"));

		set("compatMode", true);
		// After these writes initPreferences is called again before checking. size is stored as
		// the string "20.5" and read as a float, and build info's dexer line follows compatMode.
		prefs.getSharedPreferences().edit().putString("size", "20.5").commit();
		prefs.initPreferences(app);
		assertTrue(prefs.isCompatMode());
		assertEquals(20.5f, prefs.size(), 0f);
		assertTrue(BaseUtils.getBuildInfo(app).endsWith("Dexer: dx"));
	}

	@Test
	public void crashReportReachesMainActivityThenThePreviousHandler() {
		// The real default handler is saved and restored in finally, so later tests are not left
		// with the test handlers.
		Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] handedOn = new Throwable[1];
		// previous records what it receives, to prove the crash is passed on.
		Thread.UncaughtExceptionHandler previous = (t, e) -> handedOn[0] = e;
		Thread.setDefaultUncaughtExceptionHandler(previous);
		try {
			CrashHandlerUtils.INSTANCE.initExceptionHandler(app);
			// With crashHandler off, initialisation leaves the default handler as it was.
			assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());

			set("crashHandler", true);
			// Called twice; the single crash below still starts only one activity, as the null
			// check at the end shows.
			CrashHandlerUtils.INSTANCE.initExceptionHandler(app);
			CrashHandlerUtils.INSTANCE.initExceptionHandler(app);
			Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
			assertNotSame(previous, handler);
			RuntimeException crash = new IllegalStateException("boom");
			handler.uncaughtException(Thread.currentThread(), crash);

			Intent intent = shadowOf(app).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
			// The flags must match exactly: a new task, with any old one cleared.
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
			String report = intent.getStringExtra("crash_report");
			// The report carries both the app version and the exception.
			assertTrue(report, report.contains("Version: 1.0 (1)") && report.contains("IllegalStateException: boom"));
			assertSame(crash, handedOn[0]);
			assertEquals(null, shadowOf(app).getNextStartedActivity());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(saved);
		}
	}

	@Test
	public void appearanceFollowsItsSettings() {
		Locale.setDefault(Locale.FRENCH);
		BaseUtils.forceEnglish(app);
		// With forceEnglish off, the default locale is left as French and the light theme is
		// chosen.
		assertEquals(Locale.FRENCH, Locale.getDefault());
		assertEquals(R.style.AppTheme, ThemeUtils.INSTANCE.getTheme());

		set("forceEnglish", true);
		set("lightTheme", false);
		set("googleSans", true);
		BaseUtils.forceEnglish(app);
		// With forceEnglish on, both the JVM default and the resources configuration become
		// English.
		assertEquals(Locale.ENGLISH, Locale.getDefault());
		assertEquals(Locale.ENGLISH, app.getResources().getConfiguration().getLocales().get(0));
		assertEquals(R.style.AppTheme_Dark, ThemeUtils.INSTANCE.getTheme());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView text = new TextView(activity);
		activity.setContentView(text);
		BaseUtils.setGoogleSans(activity);
		// The TextView used as content ends up with a typeface that is not the default.
		assertTrue(text.getTypeface() != null && text.getTypeface() != Typeface.DEFAULT);
	}

	@Test
	public void toastsAndFiles() throws Exception {
		SystemUtils.showToast(app, R.string.select);
		assertEquals("Select", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		SystemUtils.showToastStr(app, "saved");
		assertEquals("saved", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

		File file = new File(app.getFilesDir(), "out/Main.smali");
		// The out folder is not created beforehand, so writeToFile must make parent folders.
		SystemUtils.writeToFile(file, new byte[]{1, 2, 3});
		assertArrayEquals(new byte[]{1, 2, 3}, SystemUtils.readFileBytes(file));

		// zip packs only the class files, with paths inside the folder; unzip gives them back
		File classes = new File(app.getFilesDir(), "classes");
		SystemUtils.writeToFile(new File(classes, "a/B.class"), new byte[]{4});
		SystemUtils.writeToFile(new File(classes, "Main.java"), new byte[]{5});
		// zip writes Main.jar inside the same folder, and the path passed to unzip relies on that.
		BaseUtils.zip(classes.getPath());
		File unpacked = new File(app.getFilesDir(), "unpacked");
		BaseUtils.unzip(new File(classes, "Main.jar").getPath(), unpacked.getPath());
		assertArrayEquals(new byte[]{4}, SystemUtils.readFileBytes(new File(unpacked, "a/B.class")));
		// One entry, the a folder, shows Main.java was left out and the jar did not pack itself.
		assertEquals(1, unpacked.list().length);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SystemUtils.restartApp(activity);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The restart starts MainActivity, finishes this activity and kills the process.
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid())); // a new process reads every setting afresh
	}
}
