/*
 * Stand-in for the Piano Composer SDK, which no registry here serves; its experience service is not
 * rebuilt. Only the members that AnalyticsPianoComposer calls.
 */
package io.piano.android.composer;

import android.content.Context;

import io.piano.android.composer.listeners.ExceptionListener;
import io.piano.android.composer.model.ExperienceRequest;

import java.util.List;

/**
 * Keeps the request, listeners and user token that it was given, and serves no experience itself:
 * whatever plays the experience service hands its events to the listeners kept here.
 */
public class Composer {
    public enum Endpoint {
        PRODUCTION_ASIA_PACIFIC,
        PRODUCTION,
        PRODUCTION_EUROPE,
        PRODUCTION_AUSTRALIA,
        SANDBOX
    }

    private static Composer instance;

    public String token;
    public ExperienceRequest request;
    public List<?> listeners;
    public ExceptionListener exceptionListener;

    public static void init(Context context, String aid, Endpoint endpoint) {
        instance = new Composer();
    }

    public static Composer getInstance() {
        return instance;
    }

    public void userToken(String token) {
        this.token = token;
    }

    public void getExperience(ExperienceRequest request, List<?> listeners, ExceptionListener exceptionListener) {
        this.request = request;
        this.listeners = listeners;
        this.exceptionListener = exceptionListener;
    }
}
