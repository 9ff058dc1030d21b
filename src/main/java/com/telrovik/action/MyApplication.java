/*
 * Keeps process-wide statics set when the application starts: the instance and its application
 * context, plus a font loaded on first request from the GOTHIC.TTF asset. onCreate must run before
 * getContext or getTypeface return anything useful.
 */
package com.telrovik.action;

import android.content.Context;
import android.graphics.Typeface;
import android.support.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {

    public static final String TAG = MyApplication.class
            .getSimpleName();

    private static MyApplication mInstance;
    private static Typeface typeface;
    private static Context applicationContext;
    private static int resolutionId = 0;


    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        applicationContext = getApplicationContext();
    }

    public static Context getContext(){
        return applicationContext;
    }

    /**
     * The font is created once and then cached; calling this before onCreate fails because the
     * application context is still null.
     */
    public static Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(applicationContext.getAssets(), "GOTHIC.TTF");
        }
        return typeface;
    }
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

}
