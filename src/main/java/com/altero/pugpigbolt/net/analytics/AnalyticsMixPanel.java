/*
 * Sends app analytics to Mixpanel. Each event becomes one track call whose properties combine
 * version fields, the optional param and category, every custom dimension under its shortened key,
 * and the app identifiers from config. setScreen reuses sendEvent with the event name "setScreen"
 * and the URL as param. The user is first identified by Mixpanel's distinct id and switches to an
 * explicit user ID when setUserInfo supplies a different one. Identity is reset after a logout
 * event, and queued events are flushed whenever an activity is destroyed.
 */
package com.altero.pugpigbolt.net.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.altero.pugpig.util.Log;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.util.JSONUtils;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.util.MPLog;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsMixPanel extends AnalyticsProvider implements Application.ActivityLifecycleCallbacks, AnalyticsUserInfo {
    private final MixpanelAPI mixpanel;

    public AnalyticsMixPanel(BoltConfig.MixPanelConfig config) {
        super(config);

        // The config's logging flag picks verbose Mixpanel logging; otherwise only warnings are
        // logged.
        MPLog.setLevel(config.logging ? MPLog.VERBOSE : MPLog.WARN);
        mixpanel = MixpanelAPI.getInstance(App.getContext(), config.token, true);
        // Ties both the event stream and the People profile to the current distinct id, so both
        // start under the same identity.
        mixpanel.identify(mixpanel.getDistinctId());
        mixpanel.getPeople().identify(mixpanel.getDistinctId());

        // Lifecycle callbacks, and so the flush on activity destruction, are registered only when
        // the app context is an Application.
        if (App.getContext() instanceof Application)
            ((Application)App.getContext()).registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void sendEvent(String event, String category, Analytics.AnalyticsParam param, Map<String, String> customDimensions) {
        // log events
        JSONObject props = props(category, param.value, customDimensions);
        // param and customDimensions must be non-null: param.value is read directly and props
        // iterates the map.
        mixpanel.track(event, props);

        // clear the user if we have logged out
        if (Analytics.EventName.BoltLogout.equals(event)) {
            // The reset comes after track, so the logout event itself is still recorded under the
            // old identity.
            mixpanel.reset();
        }
    }

    @Override
    public void setScreen(Activity activity, String url, Map<String, String> customDimensions) {
        // Screen views are ordinary events with no category, so props leaves the category property
        // out.
        sendEvent("setScreen", null, new Analytics.AnalyticsParam(url), customDimensions);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (mixpanel != null) {
            // Queued events are flushed before the opt-in state changes.
            mixpanel.flush();
            if (enabled)
                mixpanel.optInTracking();
            else
                mixpanel.optOutTracking();
        }
    }

    private JSONObject props(String category, String param, Map<String, String> customDimensions) {
        JSONObject props = new JSONObject();
        JSONUtils.put(props,"pugpigBoltVersion", "3.14.8");
        JSONUtils.put(props,"pugpigConfigurationVersion", String.format("%d", App.getConfig().version));
        JSONUtils.put(props,"pugpigTimelineVersion", App.getBoltWebVersion());
        // A null or empty param or category is left out rather than stored as an empty value.
        if (!TextUtils.isEmpty(param)) {
            JSONUtils.put(props,"param", param);
        }
        if (!TextUtils.isEmpty(category)) {
            JSONUtils.put(props,"category", category);
        }

        for (Map.Entry<String,String> dimension : customDimensions.entrySet()) {
            // Keys lose any "#n" suffix and the custom analytics prefix, so "pugpigFeed#1" is
            // stored as "pugpigFeed".
            JSONUtils.put(props, Analytics.Dimension.shortDimensionFor(dimension.getKey()),dimension.getValue());
        }
        // Add themeable data (App Name, Publication Name, Publication, etc)
        BoltConfig.AppIdentifiersConfig identifiers = App.getConfig().appIdentifiers;
        JSONUtils.put(props, "Pugpig App Name", identifiers.app_name);
        JSONUtils.put(props, "Pugpig Account Name", identifiers.account_name);
        JSONUtils.put(props, "Pugpig Account Code", identifiers.account_code);
        JSONUtils.put(props, "Pugpig Account External ID", identifiers.account_external_id);
        JSONUtils.put(props, "Pugpig Publication Name", identifiers.publication_name);
        JSONUtils.put(props, "Pugpig Publication Code", identifiers.publication_code);
        JSONUtils.put(props, "Pugpig Publication External ID", identifiers.publication_external_id);

        return props;
    }

    @Override
    public void setUserInfo(Map<String, String> userDimensions, Map<String, List<String>> userTags) {
        // change the user ID if needed
        String userId = AnalyticsUserInfo.UserDimension.userID(userDimensions);
        // Identity changes only when a user ID is present and differs from the current distinct
        // id; repeated calls with the same ID do nothing.
        if (userId != null && !TextUtils.equals(userId, mixpanel.getDistinctId())) {
            mixpanel.identify(userId);
            mixpanel.getPeople().set("User ID", userId);
            Log.log("Mixpanel explicit identity: %s", userId);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Pending events are flushed each time any activity is destroyed.
        mixpanel.flush();
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

}
