/*
 * Preference screen whose onCreate, onActivityCreated and initialization are all native; the class
 * initializer calls EntryPoint.stub(4) before any instance exists.
 */
package ru.dramelix.java2smali.ui.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import ru.d2c.protect.EntryPoint;

public final class Settings$MainFragment extends PreferenceFragment {

    static {
        EntryPoint.stub(4);
    }

    public final native void onCreate(Bundle savedInstanceState);

    public final native void onActivityCreated(Bundle savedInstanceState);

    public final native void initialization();

}
