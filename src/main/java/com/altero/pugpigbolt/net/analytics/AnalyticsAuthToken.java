package com.altero.pugpigbolt.net.analytics;

/**
 * A provider that takes the signed-in user's auth token.
 */
public interface AnalyticsAuthToken {
    void setAuthToken(String authToken);
}
