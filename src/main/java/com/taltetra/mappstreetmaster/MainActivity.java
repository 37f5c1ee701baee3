package com.taltetra.mappstreetmaster;

import android.app.Activity;
import android.os.Bundle;

import com.quavino.missedcall.MCSetting;

/**
 * The launcher: asks for the missed-call permissions and hands their answers to MCSetting.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MCSetting.get(this).initMissedCall(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MCSetting.get(this).onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
