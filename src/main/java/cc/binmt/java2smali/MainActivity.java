/*
 * Sets up an editor screen with two EditView editors: one highlighted as "Main.java" and editable,
 * one highlighted as "Main.smali" and read-only by default. Both are placed in a ViewPager, and a
 * symbol panel is bound to the Java editor. Helper classes reach the editors, pager, panel and
 * menu items through the static accessors at the end, and reach the settings, output and MT items
 * through the static fields. The menu items exist only after onCreateOptionsMenu runs. Settings
 * are copied when the settings screen opens and compared with the stored values when it returns,
 * so that only changed settings are applied again.
 */
package cc.binmt.java2smali;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;

import bin.mt.editview.EditView;

import java.io.File;
import java.nio.charset.StandardCharsets;

import ru.d2c.protect.EntryPoint;
import ru.dramelix.java2smali.R;
import ru.dramelix.java2smali.ui.fragment.BuildDialog;
import ru.dramelix.java2smali.ui.fragment.ErrorDialog;
import ru.dramelix.java2smali.ui.fragment.PermissionDialog;
import ru.dramelix.java2smali.ui.fragment.Settings;
import ru.dramelix.java2smali.utils.BaseUtils;
import ru.dramelix.java2smali.utils.CrashHandlerUtils;
import ru.dramelix.java2smali.utils.SharedPreferencesUtils;
import ru.dramelix.java2smali.utils.SystemUtils;
import ru.dramelix.java2smali.utils.ThemeUtils;

import unnamed.ButtonStateListener;
import unnamed.CompileTask;
import unnamed.MainPageListener;
import unnamed.MainPagerAdapter;
import unnamed.SymbolPanel;

/**
 * Each method below can run only after this class is initialized, so the static stub call
 * always completes first.
 */
public class MainActivity extends AppCompatActivity {

    static {
        EntryPoint.stub(22);
    }

    /**
     * These are set in onCreateOptionsMenu and are null until the menu is inflated. Being static,
     * they are overwritten each time a new activity instance inflates its menu, for example after
     * recreate().
     */
    public static MenuItem settings;
    public static MenuItem out;
    public static MenuItem MT;

    private EditView javaEditor;
    private EditView smaliEditor;
    /**
     * Set only through setCurrentView, and null until a caller does so.
     */
    private EditView currentView;
    private ViewPager viewPager;
    private LinearLayout symbolPanel;
    private MenuItem undoItem;
    private MenuItem redoItem;

    // The editor settings as they were when the settings screen was opened.
    private float size;
    private boolean lineNumber;
    private boolean panel;
    private boolean backlight;

    @Override
    public void onCreate(final Bundle bundle) {
        // These steps run before super.onCreate and setContentView, so the preferences are
        // initialised before anything below reads size(), path() or the other settings.
        SharedPreferencesUtils prefs = SharedPreferencesUtils.INSTANCE;
        prefs.initPreferences(this);
        new ThemeUtils(this).run();
        BaseUtils.forceEnglish(this);
        CrashHandlerUtils.INSTANCE.initExceptionHandler(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);

        javaEditor = new EditView(this);
        javaEditor.setHighlight("Main.java");
        javaEditor.setStateListener(new ButtonStateListener(this));
        smaliEditor = new EditView(this);
        smaliEditor.setHighlight("Main.smali");
        // Read-only unless the can-edit setting is on.
        smaliEditor.setReadOnly(true);
        javaEditor.setTextSize(false, prefs.size());
        smaliEditor.setTextSize(false, prefs.size());
        // The texts kept over a recreation, else the saved code, else a plain Main class.
        javaEditor.setText(bundle != null ? bundle.getString("java") : readCode("Main.java",
                "public class Main {\n\n    public static void main(String[] args) {\n        System.out.println(\"Hello World!\");\n    }\n}\n"));
        smaliEditor.setText(bundle != null ? bundle.getString("smali") : readCode("Main.smali", ""));

        symbolPanel = findViewById(R.id.symbol_panel);
        // The panel is bound to the Java editor only, so symbol buttons act on that editor
        // whichever page is shown.
        SymbolPanel.populateSymbolPanel(symbolPanel, javaEditor);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new MainPagerAdapter(this));
        MainPageListener pages = new MainPageListener(this);
        viewPager.addOnPageChangeListener(pages);
        // addOnPageChangeListener does not report the page already showing, so page 0 is announced
        // by hand.
        pages.onPageSelected(0);
        BaseUtils.setGoogleSans(this);

        // The extra is null on a normal launch, and a report is shown only when the extra is
        // present.
        String report = getIntent().getStringExtra("crash_report");
        if (report != null) showMessage(report);
    }

    /**
     * Reads the whole file as UTF-8 from the configured folder. If no regular file of that name
     * exists, including when a directory has that name, the given fallback code is returned.
     */
    private static String readCode(String name, String code) {
        File file = new File(SharedPreferencesUtils.INSTANCE.path(), name);
        return file.isFile() ? new String(SystemUtils.readFileBytes(file), StandardCharsets.UTF_8) : code;
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // These keys must match the ones read in onCreate. The recreate() in onActivityResult
        // relies on them to keep both texts.
        bundle.putString("java", javaEditor.getEditableText().toString());
        bundle.putString("smali", smaliEditor.getEditableText().toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        undoItem = menu.findItem(R.id.undo);
        redoItem = menu.findItem(R.id.redo);
        settings = menu.findItem(R.id.settings);
        out = menu.findItem(R.id.out);
        MT = menu.findItem(R.id.mt);
        javaEditor.stateListener.onUndoRedoChanged(javaEditor.canUndo(), javaEditor.canRedo());
        new MainPageListener(this).onPageSelected(viewPager.getCurrentItem());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any id not handled here is passed to the superclass.
        switch (item.getItemId()) {
            case R.id.undo:
                javaEditor.undo();
                return true;
            case R.id.redo:
                javaEditor.redo();
                return true;
            case R.id.compile:
                new CompileTask(this).execute();
                return true;
            case R.id.out:
                BuildDialog.INSTANCE.show(getFragmentManager(), "BuildDialog");
                return true;
            case R.id.mt:
                BaseUtils.openMT(this);
                return true;
            case R.id.settings:
                SharedPreferencesUtils prefs = SharedPreferencesUtils.INSTANCE;
                size = prefs.size();
                lineNumber = prefs.isLineNumber();
                panel = prefs.isPanel();
                backlight = prefs.isBacklight();
                // Request code 0 is never checked, and neither is the result code. Any return from
                // the settings screen runs the comparisons in onActivityResult.
                startActivityForResult(new Intent(this, Settings.class), 0);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        SharedPreferencesUtils prefs = SharedPreferencesUtils.INSTANCE;
        // This check comes first and returns at once, because onCreate reapplies every setting
        // anyway. Running the other checks first would be wasted work.
        if (prefs.isLineNumber() != lineNumber) {
            // An editor reads this setting when it is made: make them again, keeping the texts.
            recreate();
            return;
        }
        // This is an exact float comparison. Any change, even 14.0 to 14.5, resets both editors.
        if (prefs.size() != size) {
            javaEditor.setTextSize(false, prefs.size());
            smaliEditor.setTextSize(false, prefs.size());
        }
        if (prefs.isBacklight() != backlight) {
            javaEditor.setHighlight("Main.java");
            smaliEditor.setHighlight("Main.smali");
        }
        if (prefs.isPanel() != panel) {
            // The panel is emptied, its tag is cleared, and it is filled again so that it reflects
            // the new panel setting.
            symbolPanel.removeAllViews();
            symbolPanel.setTag(null);
            SymbolPanel.populateSymbolPanel(symbolPanel, javaEditor);
        }
    }

    /**
     * Per Android, the two arrays are parallel and may be empty if the request was interrupted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denial among several grants is enough to close the activity. finish() may be
        // called more than once in the same loop.
        for (int grant : grantResults) {
            // Refused, as with the deny button: the app closes. An interrupted request is asked again in onResume.
            if (grant != PackageManager.PERMISSION_GRANTED) finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the activity. Checking isActive stops the shared dialog
        // instance from being shown a second time while it is already up.
        if (!SystemUtils.hasPermissions(this) && !SystemUtils.isActive(PermissionDialog.INSTANCE)) {
            PermissionDialog.INSTANCE.show(getFragmentManager(), "PermissionDialog");
        }
        // The flag is set or cleared again on each resume, so a change made on the settings screen
        // takes effect on return.
        if (SharedPreferencesUtils.INSTANCE.isScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Shows the message in the error dialog, with its copy button. */
    public void showMessage(String message) {
        // The dialog is a single shared instance. While it is showing, a new message is dropped
        // rather than queued.
        if (!SystemUtils.isActive(ErrorDialog.INSTANCE)) {
            Bundle args = new Bundle();
            args.putString("message", message);
            ErrorDialog.INSTANCE.setArguments(args);
            ErrorDialog.INSTANCE.show(getFragmentManager(), "ErrorDialog");
        }
    }

    /**
     * Static accessors let helper classes that are given the activity read its private fields.
     */
    public static EditView getJavaEditor(MainActivity activity) {
        return activity.javaEditor;
    }

    public static EditView getSmaliEditor(MainActivity activity) {
        return activity.smaliEditor;
    }

    public static ViewPager getViewPager(MainActivity activity) {
        return activity.viewPager;
    }

    public static ActionBar getTitleBar(MainActivity activity) {
        return activity.getSupportActionBar();
    }

    public static LinearLayout getSymbolPanel(MainActivity activity) {
        return activity.symbolPanel;
    }

    public static MenuItem getUndoItem(MainActivity activity) {
        return activity.undoItem;
    }

    public static MenuItem getRedoItem(MainActivity activity) {
        return activity.redoItem;
    }

    /**
     * The stored view is only read back through getCurrentView. This class itself does not use it.
     */
    public static void setCurrentView(MainActivity activity, EditView view) {
        activity.currentView = view;
    }

    public static EditView getCurrentView(MainActivity activity) {
        return activity.currentView;
    }

}
