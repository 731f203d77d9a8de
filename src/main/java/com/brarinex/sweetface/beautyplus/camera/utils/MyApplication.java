/*
 * Application subclass that keeps the application context in a static field once onCreate runs, so
 * code holding no Context can use it afterwards; until then the field is null.
 */
package com.brarinex.sweetface.beautyplus.camera.utils;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    public static Context appContext;
    // set after a fresh save: back from Save and share then goes home instead of to My Creations
    public static boolean returnToMain;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
