package com.renrevia.doorbell;

import android.app.Application;

import java.util.HashMap;

/**
 * The app's process: keeps itself as the app-wide Context and holds the PnP encryption map of the
 * chimes being set up.
 */
public class AppApplication extends Application {

    private static AppApplication instance;
    private static HashMap<String, Integer> pnpEncryptMap = new HashMap<String, Integer>();

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static HashMap<String, Integer> getPnpEncryptMap() {
        return pnpEncryptMap;
    }

    public static void setPnpEncryptMap(HashMap<String, Integer> map) {
        pnpEncryptMap = map == null ? new HashMap<String, Integer>() : map;
    }
}
