package com.taltetra.mappstreetmaster.application;

import android.app.Application;
import android.content.res.Resources;

public class MyApplicaion extends Application {
    /**
     * Set when the app starts, so that static code (StoreActivity's product ids) can read
     * resources without a Context.
     */
    public static Resources mResources;

    @Override
    public void onCreate() {
        super.onCreate();
        mResources = getResources();
    }
}
