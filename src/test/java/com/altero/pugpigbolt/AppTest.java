/*
 * Checks, under Robolectric, the state App builds at startup from the test's bundled config. It
 * covers values read from the config, the two analytics providers and their order, and the edition
 * library. It also checks that the foreground activity follows resume and pause.
 */
package com.altero.pugpigbolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.altero.pugpigbolt.net.analytics.AnalyticsMixPanel;
import com.altero.pugpigbolt.net.analytics.AnalyticsPianoComposer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startsWithTheBundledConfigItsProvidersAndTheEditionLibrary() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // These expected values come from the bundled config asset that the tests run with.
        assertEquals(3, App.getConfig().version);
        assertEquals("The Weekly", App.getConfig().appIdentifiers.publication_name);
        assertEquals("https://login.example.com/signin", App.getConfig().pianoComposer.showLoginURL.toString());

        assertEquals(2, App.getAnalytics().getProviders().size());
        assertTrue(App.getAnalytics().getProviders().get(0) instanceof AnalyticsMixPanel);
        assertTrue(App.getAnalytics().getProviders().get(1) instanceof AnalyticsPianoComposer);
        assertNotNull(App.getEditionLibrary());

        // setup() runs create, start and resume, so onActivityResumed records the activity;
        // pause() then clears it again.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertSame(activity.get(), App.foregroundActivity());
        activity.pause();
        assertNull(App.foregroundActivity());
    }
}
