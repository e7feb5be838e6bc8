/*
 * Checks the Piano Composer provider through the state the Composer instance holds after each
 * call: the last request, the token and the registered listeners. Each setScreen is expected to
 * send a request carrying the URL, author, section, user variables and token. Login and openURL
 * responses are expected to start VIEW intents, and a template is expected to show only when a
 * FragmentActivity is in the foreground.
 */
package com.altero.pugpigbolt.net.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.net.analytics.Analytics.Dimension;

import io.piano.android.composer.Composer;
import io.piano.android.composer.listeners.SetResponseVariableListener;
import io.piano.android.composer.listeners.ShowLoginListener;
import io.piano.android.composer.listeners.ShowTemplateListener;
import io.piano.android.composer.model.Event;
import io.piano.android.composer.model.ExperienceRequest;
import io.piano.android.composer.model.events.SetResponseVariable;
import io.piano.android.composer.model.events.ShowLogin;
import io.piano.android.composer.model.events.ShowTemplate;
import io.piano.android.composer.showtemplate.ShowTemplateController;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The test plays Composer's experience service: it hands events to the listeners of the last
 * request.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsPianoComposerTest {
    private ShadowApplication app;

    @Before
    public void requestAnExperience() {
        app = shadowOf(RuntimeEnvironment.getApplication());
        // Reset so that a template shown in an earlier test cannot satisfy this test's assertions.
        ShowTemplateController.shownOver = null;
        // Each test starts with one request already made, so the listeners that listener() looks
        // for are registered.
        App.getAnalytics().setScreen(null, "https://news.example.com/article", Map.of());
    }

    private <T> T listener(Class<T> type) {
        // Returns the first listener of the requested type and fails the test if there is none.
        for (Object listener : Composer.getInstance().listeners) {
            if (type.isInstance(listener))
                return type.cast(listener);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void eachScreenRequestsAnExperienceForItsUser() {
        App.getAnalytics().setUserInfo(Map.of("plan", "gold"), Map.of("topics", List.of("opera", "politics")));
        App.getAnalytics().setAuthToken("token-1");
        // The map holds both the Dimension constant and a bare "pugpigAuthor" key; the request's
        // author is expected to come only from the constant's key.
        App.getAnalytics().setScreen(null, "https://news.example.com/opera",
                Map.of(Dimension.pugpigAuthor, "Ann Lee", Dimension.pugpigSection, "Arts", "pugpigAuthor", "bare name"));

        ExperienceRequest request = Composer.getInstance().request;
        assertEquals("https://news.example.com/opera", request.url);
        assertEquals("Ann Lee", request.contentAuthor);
        assertEquals("Arts", request.contentSection);
        // User dimensions are expected to become one-item lists and tags to gain a "tag_" prefix,
        // so "topics" becomes "tag_topics".
        assertEquals(Map.of("plan", List.of("gold"), "tag_topics", List.of("opera", "politics")), request.customVariables);
        assertEquals("token-1", Composer.getInstance().token);
    }

    @Test
    public void loginAndOpenURLResponsesOpenTheirURLs() {
        // The login response opens the showLoginURL from the config.
        listener(ShowLoginListener.class).onExecuted(new Event<>(new ShowLogin()));
        Intent login = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, login.getAction());
        assertEquals(App.getConfig().pianoComposer.showLoginURL, login.getData());
        // Masking isolates the NEW_TASK flag, which handleDeepLink adds because the context it
        // gets here is not an Activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        SetResponseVariableListener responses = listener(SetResponseVariableListener.class);
        responses.onExecuted(new Event<>(new SetResponseVariable(Map.of("openURL", "https://offers.example.com/"))));
        assertEquals("https://offers.example.com/", app.getNextStartedActivity().getDataString());
        // A non-string openURL value, here the number 5, is expected to start no activity.
        responses.onExecuted(new Event<>(new SetResponseVariable(Map.of("openURL", 5))));
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void aTemplateIsShownOnlyOverAFragmentActivity() {
        ShowTemplateListener templates = listener(ShowTemplateListener.class);
        // A plain Activity is now in the foreground, so the template is expected not to be shown.
        Robolectric.buildActivity(Activity.class).setup();
        templates.onExecuted(new Event<>(new ShowTemplate()));
        assertNull(ShowTemplateController.shownOver);

        // Once a FragmentActivity is resumed, it becomes App.foregroundActivity() and the template
        // is shown over it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        templates.onExecuted(new Event<>(new ShowTemplate()));
        assertSame(activity, ShowTemplateController.shownOver);
    }
}
