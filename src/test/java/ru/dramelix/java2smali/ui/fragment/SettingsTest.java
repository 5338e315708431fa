/*
 * Robolectric tests of the Settings activity. Each test builds the activity fresh, finds the
 * preference list inside SettingsMain's view, and taps rows by preference key. It then checks the
 * stored values through SharedPreferencesUtils and which dialog fragment, if any, is shown. The
 * tests cover the full key order, switches that do or do not ask for a restart, a text setting
 * edited in its dialog, the restart itself, and the about and thanks dialogs.
 */
package ru.dramelix.java2smali.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.TextView;

import cc.binmt.java2smali.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import ru.dramelix.java2smali.utils.BaseUtils;
import ru.dramelix.java2smali.utils.SharedPreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final SharedPreferencesUtils prefs = SharedPreferencesUtils.INSTANCE;
	private ActivityController<Settings> controller;
	private ListView list;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(Settings.class).setup();
		// Idling first lets the fragment attach, so its view and list exist.
		ShadowLooper.idleMainLooper();
		list = SettingsMain.INSTANCE.getView().findViewById(android.R.id.list);
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	// a tap on the row of the setting
	private void tap(String key) {
		// Clicks each row whose key matches; a key missing from the list clicks nothing, and the
		// following checks catch it.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
				list.performItemClick(null, i, i);
			}
		}
		// Runs the transactions and posted work a click starts, so any dialog it opens is
		// attached.
		controller.get().getFragmentManager().executePendingTransactions();
		ShadowLooper.idleMainLooper();
	}

	private static AlertDialog dialog(DialogFragment fragment) {
		return (AlertDialog) fragment.getDialog();
	}

	private static String message(DialogFragment fragment) {
		// Reads the standard message view of the dialog.
		return ((TextView) dialog(fragment).findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void showsEverySettingAndStoresASwitch() {
		List<String> keys = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			keys.add(((Preference) list.getAdapter().getItem(i)).getKey());
		}
		// Compared as an ordered list, so adding, removing or moving a setting fails this test.
		assertEquals(Arrays.asList(("debugInfo lineNumber canEdit incorrectCode animations lightTheme backlight scaling "
				+ "newStyle canaryDefault doubleTap panel screenOn compatMode forceEnglish googleSans crashHandler "
				+ "path size symbols buildInfo about thanks").split(" ")), keys);
		tap("compatMode");
		// compatMode starts off, so one tap switches it on.
		assertTrue(prefs.isCompatMode());
		assertFalse(RestartDialog.INSTANCE.isAdded()); // read where it is used: no restart
		assertFalse(prefs.isCanEdit());
		tap("canEdit");
		assertTrue(prefs.isCanEdit());
		assertTrue(RestartDialog.INSTANCE.isAdded()); // read when the editors are made
	}

	@Test
	public void textSettingEditsThroughItsDialog() {
		tap("size");
		EditTextPreference size = (EditTextPreference) SettingsMain.INSTANCE.findPreference("size");
		// The cursor sits at index 2, the end of the stored two-character value.
		assertEquals(2, size.getEditText().getSelectionStart());
		size.getEditText().setText("21");
		((AlertDialog) size.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The text "21" saved by the dialog is read back as the float 21.
		assertEquals(21f, prefs.size(), 0f);
	}

	@Test
	public void themeChangeOffersRestartThatRestarts() {
		tap("lightTheme");
		// lightTheme starts on, so the tap turns it off and the restart dialog appears.
		assertFalse(prefs.isLightTheme());
		dialog(RestartDialog.INSTANCE).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Confirming the restart starts MainActivity from the settings activity.
		assertEquals(MainActivity.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutShowsBuildInfoAndThanksTheCredits() {
		String info = BaseUtils.getBuildInfo(controller.get());
		// The buildInfo row shows the same text that BaseUtils builds.
		assertEquals(info, SettingsMain.INSTANCE.findPreference("buildInfo").getSummary());
		tap("about");
		// The about and thanks dialogs are looked up by their fragment tags.
		DialogFragment about = (DialogFragment) controller.get().getFragmentManager().findFragmentByTag("about");
		assertTrue(info.startsWith("Version 1.0"));
		assertEquals(info, message(about));
		dialog(about).dismiss();
		tap("thanks");
		DialogFragment thanks = (DialogFragment) controller.get().getFragmentManager().findFragmentByTag("thanks");
		assertEquals(BaseUtils.acknowledgments(), message(thanks));
	}
}
