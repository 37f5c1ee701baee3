package com.taltetra.mappstreetmaster.store.helpers;

import android.util.Log;

/**
 * The tracking pixel is not rebuilt: each conversion goes to the Android log.
 */
public class PixelHelper {
    public static void SWD(int conversion) {
        Log.d("PixelHelper", "SWD " + conversion);
    }
}
