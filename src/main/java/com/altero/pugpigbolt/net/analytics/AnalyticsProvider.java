package com.altero.pugpigbolt.net.analytics;

import com.altero.pugpigbolt.domain.BoltConfig;

/**
 * Base of the analytics providers that App creates from the config's provider sections.
 */
public abstract class AnalyticsProvider implements Analytics {
    protected final BoltConfig.AnalyticsProviderConfig config;

    protected AnalyticsProvider(BoltConfig.AnalyticsProviderConfig config) {
        this.config = config;
    }
}
