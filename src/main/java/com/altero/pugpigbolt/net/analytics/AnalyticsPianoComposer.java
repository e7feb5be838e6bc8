/*
 * Connects the app to Piano Composer. setScreen builds an experience request from the screen URL,
 * the author and section dimensions, and the custom variables last stored by setUserInfo, then
 * runs it. Three listeners handle Composer's replies: show-template events render in the
 * foreground FragmentActivity, show-login events open the configured login URL as a deep link, and
 * set-response-variable events open an "openURL" value as a deep link. setUserInfo replaces the
 * variables, so it must run before setScreen for them to apply; events and enable toggles are
 * ignored.
 */
package com.altero.pugpigbolt.net.analytics;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.domain.BoltConfig;

import io.piano.android.composer.Composer;
import io.piano.android.composer.ComposerException;
import io.piano.android.composer.listeners.ExceptionListener;
import io.piano.android.composer.listeners.SetResponseVariableListener;
import io.piano.android.composer.listeners.ShowLoginListener;
import io.piano.android.composer.listeners.ShowTemplateListener;
import io.piano.android.composer.model.Event;
import io.piano.android.composer.model.ExperienceRequest;
import io.piano.android.composer.model.events.SetResponseVariable;
import io.piano.android.composer.model.events.ShowLogin;
import io.piano.android.composer.model.events.ShowTemplate;
import io.piano.android.composer.showtemplate.ShowTemplateController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsPianoComposer extends AnalyticsProvider implements PianoListenerDelegate, AnalyticsUserInfo, AnalyticsAuthToken {
    private final Map<String, List<String>> customVariables = new HashMap<>();
    private final Uri showLoginURL;

    public AnalyticsPianoComposer(BoltConfig.PianoComposerConfig config) {
        super(config);

        showLoginURL = config.showLoginURL;

        Composer.Endpoint endpoint;

        // Maps the configured endpoint name to a Composer endpoint; "productionEurope" gives
        // PRODUCTION_EUROPE, while any unlisted name such as "staging" falls back to SANDBOX.
        // config.endpoint must not be null, since a switch on a null String throws.
        switch (config.endpoint) {
            case "productionAsiaPacific":
                endpoint = Composer.Endpoint.PRODUCTION_ASIA_PACIFIC;
                break;
            case "production":
                endpoint = Composer.Endpoint.PRODUCTION;
                break;
            case "productionEurope":
                endpoint = Composer.Endpoint.PRODUCTION_EUROPE;
                break;
            case "productionAustralia":
                endpoint = Composer.Endpoint.PRODUCTION_AUSTRALIA;
                break;
            default:
                endpoint = Composer.Endpoint.SANDBOX;
        }

        // Composer must be initialised here before setAuthToken and execute call
        // Composer.getInstance().
        Composer.init(App.getContext(), config.aid, endpoint);
    }

    @Override
    public void setScreen(Activity activity, String url, Map<String, String> customDimensions) {
        // Author and section are looked up by the exact keys "pugpigAuthor#11" and
        // "pugpigSection#10", so callers' map keys must carry the same suffix; unlike
        // Dimension.stringValue, no suffix-insensitive match is made.
        ExperienceRequest request = new ExperienceRequest.Builder()
                .url(url)
                .contentAuthor(customDimensions.get(Analytics.Dimension.pugpigAuthor))
                .contentSection(customDimensions.get(Analytics.Dimension.pugpigSection))
                .customVariables(customVariables)
                .build();

        execute(request);
    }

    @Override
    public void sendEvent(String event, String category, Analytics.AnalyticsParam param, Map<String, String> customDimensions) {
        // NOP for Piano Composer
    }

    @Override
    public void setEnabled(boolean enabled) {
        // NOP for Piano Composer
    }

    @Override
    public void setAuthToken(String authToken) {
        // Hands the token to the shared Composer instance initialised in the constructor.
        Composer.getInstance().userToken(authToken);
    }

    @Override
    public void setUserInfo(Map<String, String> userDimensions, Map<String, List<String>> userTags) {
        // Clearing first drops variables from earlier calls whose keys are absent now. Example:
        // dimension "plan"="gold" becomes "plan" → ["gold"], and tag "topics" becomes
        // "tag_topics"; null values are skipped.
        customVariables.clear();

        for (String key : userDimensions.keySet()) {
            String value = userDimensions.get(key);

            if (value != null) {
                customVariables.put(key, List.of(value));
            }
        }

        for (String key : userTags.keySet()) {
            List<String> values = userTags.get(key);

            if (values != null) {
                // The "tag_" prefix keeps tag keys apart from dimension keys of the same name.
                customVariables.put("tag_" + key, values);
            }
        }
    }

    private void execute(ExperienceRequest request) {
        // A raw List holds the three unrelated listener types passed together to getExperience.
        List listeners = new ArrayList<>();

        listeners.add(new ShowTemplateListener() {
            @Override
            public void onExecuted(@NonNull Event<? extends ShowTemplate> event) {
                // If the foreground activity is missing or not a FragmentActivity, the template is
                // not shown.
                Activity currentActivity = App.foregroundActivity();

                if (!(currentActivity instanceof FragmentActivity))
                    return;

                new ShowTemplateController((Event) event, null).show((FragmentActivity) currentActivity, (foreground, name) -> {
                    return null;
                });
            }
        });

        listeners.add(new ShowLoginListener() {
            private PianoListenerDelegate delegate;

            // Returning this lets each listener be created and given this provider as delegate in
            // one expression.
            public ShowLoginListener setDelegate(PianoListenerDelegate delegate) {
                this.delegate = delegate;
                return this;
            }

            @Override
            public void onExecuted(@NonNull Event<? extends ShowLogin> event) {
                if (delegate != null)
                    delegate.showLogin();
            }
        }.setDelegate(this));

        listeners.add(new SetResponseVariableListener() {
            private PianoListenerDelegate delegate;

            public SetResponseVariableListener setDelegate(PianoListenerDelegate delegate) {
                this.delegate = delegate;
                return this;
            }

            @Override
            public void onExecuted(@NonNull Event<? extends SetResponseVariable> event) {
                if (delegate == null)
                    return;

                // Only a String "openURL" response variable is acted on; a missing value or any
                // other type is ignored.
                Object value = event.eventData.getResponseVariables().get("openURL");

                if (!(value instanceof String)) {
                    return;
                }

                delegate.openURL(Uri.parse((String) value));
            }
        }.setDelegate(this));

        // Composer failures are only logged as warnings; the request is not retried.
        Composer.getInstance().getExperience(request, listeners, new ExceptionListener() {
            @Override
            public void onException(@NonNull ComposerException exception) {
                App.getLog().w("AnalyticsPianoComposer: Exception during composer execution: " + exception.getMessage());
            }
        });
    }

    @Override
    public void showLogin() {
        // Without a configured login URL, show-login events do nothing.
        if (showLoginURL == null)
            return;

        // The foreground activity is preferred as context, with the application context used when
        // none is in the foreground.
        Context context = App.foregroundActivity();

        if (context == null)
            context = App.getContext();

        // handleDeepLink returning false means the URL was not opened, which is logged as a
        // warning.
        if (!App.handleDeepLink(context, showLoginURL, false))
            App.getLog().w("AnalyticsPianoComposer: failed to open login URL");
    }

    @Override
    public void openURL(Uri url) {
        // Uses the same context fallback as showLogin before opening the URL as a deep link.
        Context context = App.foregroundActivity();

        if (context == null)
            context = App.getContext();
        
        if (!App.handleDeepLink(context, url, false))
            App.getLog().w("AnalyticsPianoComposer: failed to open login URL");
    }

}
