/*
 * Tests the Dimension key helpers. It also tests, through a MockWebServer that stands in for
 * Mixpanel's endpoint, what the Mixpanel provider sends: event properties and app-level
 * properties. Further checks cover flushing when an activity is destroyed, following the user's
 * ID, resetting on logout, and opting out. sentProperties reads the recorded requests in order, so
 * each call sees only requests that earlier calls have not consumed.
 */
package com.altero.pugpigbolt.net.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.net.analytics.Analytics.AnalyticsParam;
import com.altero.pugpigbolt.net.analytics.Analytics.Dimension;
import com.altero.pugpigbolt.net.analytics.Analytics.EventName;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final MockWebServer mixpanelServer = new MockWebServer();
    private MixpanelAPI mixpanel;

    @Before
    public void pointMixpanelAtThisMachine() throws Exception {
        mixpanelServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request gets the same reply, whether it is a track request or not.
                return new MockResponse().setBody("1\n");
            }
        });
        mixpanelServer.start();
        // getInstance returns the shared instance for this token, so pointing it at the mock
        // server also redirects what the app's own provider sends.
        mixpanel = MixpanelAPI.getInstance(App.getContext(), App.getConfig().mixPanel.token, true);
        mixpanel.setServerURL(mixpanelServer.url("").toString());
    }

    @After
    public void stopServer() throws Exception {
        mixpanelServer.shutdown();
    }

    /** The properties of the first event of that name that Mixpanel sends, or null. */
    private JSONObject sentProperties(String event) throws Exception {
        RecordedRequest request;
        // takeRequest returns null after five seconds with no request, which ends the loop; a
        // request taken here is gone for later calls.
        while ((request = mixpanelServer.takeRequest(5, TimeUnit.SECONDS)) != null) {
            // The body is form-encoded, so it is URL-decoded before the data value is read.
            String body = URLDecoder.decode(request.getBody().readUtf8(), StandardCharsets.UTF_8.name());
            // Only track requests hold events; other Mixpanel requests are skipped.
            if (!request.getPath().contains("/track/"))
                continue;
            // The text after the first '=' is Base64 of a JSON array of events.
            JSONArray events = new JSONArray(new String(Base64.getDecoder().decode(body.substring(body.indexOf('=') + 1)), StandardCharsets.UTF_8));
            for (int i = 0; i < events.length(); i++) {
                if (events.getJSONObject(i).getString("event").equals(event))
                    return events.getJSONObject(i).getJSONObject("properties");
            }
        }
        return null;
    }

    @Test
    public void dimensionKeysSplitIntoNameAndSlot() {
        // Keys have the form "name#slot". pugpigSection has slot 10, a key with no slot gives -1,
        // and a key with two '#' also gives -1. For that last key the string part is still the
        // text before the first '#'.
        assertEquals(10, Dimension.numericDimensionFor(Dimension.pugpigSection));
        assertEquals(-1, Dimension.numericDimensionFor(Dimension.pugpigEditionID));
        assertEquals(-1, Dimension.numericDimensionFor("a#1#2"));
        assertEquals("a", Dimension.stringDimensionFor("a#1#2"));
        assertEquals("pugpigFeed", Dimension.shortDimensionFor(Dimension.pugpigFeed));
        // The custom prefix and the slot are both dropped, so the prefix plus "region#3" becomes
        // "region".
        assertEquals("region", Dimension.shortDimensionFor(Dimension.customAnalyticsDimensionPrefix + "region#3"));
        assertTrue(Dimension.equals("pugpigFeed", Dimension.pugpigFeed));
        assertFalse(Dimension.equals(Dimension.pugpigFeed, Dimension.pugpigSection));

        Map<String, String> dimensions = new LinkedHashMap<>();
        dimensions.put("price#1", "free");
        dimensions.put("price#2", "2.5");
        // The lookup is by name across slots. With "free" under price#1 and "2.5" under price#2,
        // the expected double is 2.5, and a name with no entry gives null.
        assertEquals(2.5, Dimension.doubleValue("price", dimensions), 0);
        // The slot in the query is not matched: "price#9" is expected to return "free", the value
        // stored under price#1.
        assertEquals("free", Dimension.stringValue("price#9", dimensions));
        assertNull(Dimension.doubleValue("cost", dimensions));
    }

    @Test
    public void anEventReachesMixpanelWithItsProperties() throws Exception {
        App.getAnalytics().sendEvent(EventName.BoltShare, "articles", new AnalyticsParam("issue-7"),
                Map.of(Dimension.customAnalyticsDimensionPrefix + "region#3", "EU", Dimension.pugpigSection, "News"));
        // Sends the queued events now instead of waiting for Mixpanel's own flush.
        mixpanel.flush();

        JSONObject properties = sentProperties(EventName.BoltShare);
        assertNotNull(properties);
        assertEquals("issue-7", properties.getString("param"));
        assertEquals("articles", properties.getString("category"));
        // The custom dimension arrives under its short name, and pugpigSection arrives under its
        // own name.
        assertEquals("EU", properties.getString("region"));
        assertEquals("News", properties.getString("pugpigSection"));
        // Alongside the event's own fields, each event is expected to carry the config version as
        // text, a timeline version, and app identifiers under spaced names.
        assertEquals("3", properties.getString("pugpigConfigurationVersion"));
        assertEquals("1.0.0", properties.getString("pugpigTimelineVersion"));
        assertEquals("Weekly Reader", properties.getString("Pugpig App Name"));
        assertEquals("weekly-001", properties.getString("Pugpig Publication External ID"));
    }

    @Test
    public void mixpanelFlushesWhenAnActivityIsDestroyedAndFollowsTheUser() throws Exception {
        App.getAnalytics().trackEditionBackgroundDownload("edition-9");
        // Nothing has been flushed yet, so this waits out the five-second timeout and finds
        // nothing.
        assertNull(sentProperties(EventName.BoltEditionBackgroundDownload));
        // Destroying an activity is expected to flush the queued event.
        Robolectric.buildActivity(Activity.class).setup().destroy();
        assertEquals("edition-9", sentProperties(EventName.BoltEditionBackgroundDownload).getString("param"));

        App.getAnalytics().setUserInfo(Map.of(AnalyticsUserInfo.UserDimension.UserID, "reader-42"), Map.of());
        // The UserID user dimension is expected to become Mixpanel's distinct ID.
        assertEquals("reader-42", mixpanel.getDistinctId());

        App.getAnalytics().sendEvent(EventName.BoltLogout, null, new AnalyticsParam(null), Map.of());
        // A logout event is expected to replace the user's distinct ID.
        assertNotEquals("reader-42", mixpanel.getDistinctId());

        App.getAnalytics().setEnabled(false);
        // Disabling analytics is expected to opt out of Mixpanel tracking, and enabling it again
        // to opt back in.
        assertTrue(mixpanel.hasOptedOutTracking());
        App.getAnalytics().setEnabled(true);
        assertFalse(mixpanel.hasOptedOutTracking());
    }
}
