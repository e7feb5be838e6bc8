/*
 * Each call in the Analytics interface is passed on to every provider, in the order the providers
 * were added. User info and the auth token go only to providers that also implement the matching
 * interface. The edition-tracking methods turn into plain sendEvent calls. Their event is one of
 * the event names, the category is null, the edition identifier is the param, and the dimensions
 * map is empty. The download event for a UI download is sent only when it starts.
 */
package com.altero.pugpigbolt.net.analytics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What App.getAnalytics() returns: hands each call to every provider that App created, and records
 * edition downloads as events.
 */
public class AnalyticsManager implements Analytics, AnalyticsUserInfo, AnalyticsAuthToken {
    /**
     * getProviders returns this list itself, so a provider added through it also receives every
     * later call.
     */
    private final List<AnalyticsProvider> providers = new ArrayList<>();

    public void addProvider(AnalyticsProvider provider) {
        providers.add(provider);
    }

    public List<AnalyticsProvider> getProviders() {
        return providers;
    }

    @Override
    public void sendEvent(String event, String category, AnalyticsParam param, Map<String, String> customDimensions) {
        for (AnalyticsProvider provider : providers) {
            provider.sendEvent(event, category, param, customDimensions);
        }
    }

    @Override
    public void setScreen(Activity activity, String url, Map<String, String> customDimensions) {
        for (AnalyticsProvider provider : providers) {
            provider.setScreen(activity, url, customDimensions);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        for (AnalyticsProvider provider : providers) {
            provider.setEnabled(enabled);
        }
    }

    @Override
    public void setUserInfo(Map<String, String> userDimensions, Map<String, List<String>> userTags) {
        for (AnalyticsProvider provider : providers) {
            // Providers that do not implement AnalyticsUserInfo are skipped.
            if (provider instanceof AnalyticsUserInfo) {
                ((AnalyticsUserInfo) provider).setUserInfo(userDimensions, userTags);
            }
        }
    }

    @Override
    public void setAuthToken(String authToken) {
        for (AnalyticsProvider provider : providers) {
            // Providers that do not implement AnalyticsAuthToken are skipped.
            if (provider instanceof AnalyticsAuthToken) {
                ((AnalyticsAuthToken) provider).setAuthToken(authToken);
            }
        }
    }

    public void trackEditionDownload(String identifier) {
        trackEdition(EventName.BoltEditionDownload, identifier);
    }

    public void trackEditionBackgroundDownload(String identifier) {
        trackEdition(EventName.BoltEditionBackgroundDownload, identifier);
    }

    public void trackEditionBackgroundDownloaded(String identifier) {
        trackEdition(EventName.BoltEditionBackgroundDownloaded, identifier);
    }

    public void trackEditionDownloaded(String identifier) {
        // A download through the UI is recorded when it starts, by trackEditionDownload.
    }

    private void trackEdition(String event, String identifier) {
        // FeedAssetsDownloadTest reads the identifier back through param.value.
        sendEvent(event, null, new AnalyticsParam(identifier), new HashMap<>());
    }
}
