/*
 * Stand-in for the reader framework that the table of contents plugs into: its maker's, not served.
 * Only the members that this app calls.
 */
package com.altero.pugpig.app;

import android.content.Context;

public class Application extends android.app.Application {
    private static Application context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    /**
     * The running app.
     */
    public static Context context() {
        return context;
    }
}
