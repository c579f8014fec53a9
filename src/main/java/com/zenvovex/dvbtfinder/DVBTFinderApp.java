package com.zenvovex.dvbtfinder;

import android.app.Application;
import android.content.Context;

import io.realm.Realm;

/**
 * The application: keeps its context for the singletons and makes Realm ready at start, since
 * TransmitterActivity and MuxesFragment open Realm when they are constructed.
 */
public class DVBTFinderApp extends Application {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        Realm.init(this);
    }
}
