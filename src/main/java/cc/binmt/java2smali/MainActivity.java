package cc.binmt.java2smali;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ru.d2c.protect.EntryPoint;

/**
 * Each native method below can run only after this class is initialized, so the static stub call
 * always completes first.
 */
public class MainActivity extends AppCompatActivity {

    static {
        EntryPoint.stub(22);
    }

    @Override
    public native void onCreate(final Bundle bundle);

    @Override
    public native void onActivityResult(int i_request, int i_response, Intent intent);

    /**
     * Per Android, the two arrays are parallel and may be empty if the request was interrupted.
     */
    @Override
    public native void onRequestPermissionsResult(int i_request, String[] name_permissions, int[] grant_permissions);

    @Override
    public native void onResume();

}
