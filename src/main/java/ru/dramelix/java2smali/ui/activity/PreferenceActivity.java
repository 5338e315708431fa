package ru.dramelix.java2smali.ui.activity;

/**
 * Base of the settings screen.
 */
public abstract class PreferenceActivity extends android.preference.PreferenceActivity {
}
