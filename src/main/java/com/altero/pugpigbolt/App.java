/*
 * Startup stores this instance in a static field and then fills the config, analytics manager and
 * edition library, so every static getter below only works once onCreate has run. The analytics
 * manager gets one provider for each provider section that the config holds, added in a fixed
 * order. The app registers itself for activity lifecycle callbacks and acts on only two of them:
 * resume records the foreground activity and pause clears it. handleDeepLink is separate from this
 * state: it asks the system to open a URL and reports whether anything could.
 */
package com.altero.pugpigbolt;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.altero.pugpig.util.Log;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.net.analytics.AnalyticsManager;
import com.altero.pugpigbolt.net.analytics.AnalyticsMixPanel;
import com.altero.pugpigbolt.net.analytics.AnalyticsPianoComposer;

/**
 * The application. At start it loads the bundled config, creates an analytics provider for each
 * provider section of it and the edition library, and follows which activity is in the foreground.
 */
public class App extends com.altero.pugpig.app.Application implements android.app.Application.ActivityLifecycleCallbacks {
    /**
     * Set once in onCreate; before that, every static getter here throws a NullPointerException
     * when it reads a field through it.
     */
    private static App app;
    private static final Log log = new Log();

    private BoltConfig config;
    private AnalyticsManager analytics;
    private EditionLibrary editionLibrary;
    private Activity foregroundActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the config is read, so getContext already works while the rest of
        // startup runs; getConfig still fails until the config field is set just below.
        app = this;
        try {
            config = BoltConfig.load(this);
        } catch (Exception e) {
            // A missing or malformed config file stops the app from starting at all. The exception
            // is wrapped in an unchecked one because onCreate cannot declare checked exceptions.
            throw new IllegalStateException("Cannot read " + BoltConfig.FILE_NAME, e);
        }

        analytics = new AnalyticsManager();
        // Providers are added MixPanel first and Piano Composer second, and the manager calls them
        // in that order; AppTest checks those positions.
        if (config.mixPanel != null)
            analytics.addProvider(new AnalyticsMixPanel(config.mixPanel));
        if (config.pianoComposer != null)
            analytics.addProvider(new AnalyticsPianoComposer(config.pianoComposer));

        editionLibrary = new EditionLibrary();
        registerActivityLifecycleCallbacks(this);
    }

    public static Context getContext() {
        return app;
    }

    public static BoltConfig getConfig() {
        return app.config;
    }

    public static String getBoltWebVersion() {
        return app.config.boltWebVersion;
    }

    /**
     * Null while no activity is resumed, for example after a pause and before the next resume.
     */
    public static Activity foregroundActivity() {
        return app.foregroundActivity;
    }

    public static AnalyticsManager getAnalytics() {
        return app.analytics;
    }

    public static EditionLibrary getEditionLibrary() {
        return app.editionLibrary;
    }

    public static Log getLog() {
        return log;
    }

    /**
     * Opens the URL with whatever handles it; false when nothing can.
     */
    public static boolean handleDeepLink(Context context, Uri url, boolean internal) {
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        // Starting an activity from a context that is not an Activity, such as the application
        // itself, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // No installed app handles this URL.
            return false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        foregroundActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The identity check means that a pause for any activity other than the recorded one
        // leaves the foreground activity as it is.
        if (foregroundActivity == activity)
            foregroundActivity = null;
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) {}
}
