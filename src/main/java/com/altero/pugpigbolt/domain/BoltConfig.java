/*
 * load reads the asset file once into a plain object with public fields. version, boltWebVersion,
 * contentServer and the appIdentifiers object are required: if any is missing, load throws
 * JSONException. The strings inside appIdentifiers are optional, and so is each provider section.
 * Inside a section that is present, that section's own required keys also make load throw when
 * they are absent. The fields are public and mutable, so other code can change them after load;
 * FeedAssetsDownloadTest does this with contentServer.
 */
package com.altero.pugpigbolt.domain;

import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's configuration, read from bolt_config.json in the assets. A provider section that the
 * file leaves out is null, and no provider is created for it.
 */
public class BoltConfig {
    public static final String FILE_NAME = "bolt_config.json";

    public int version;
    public String boltWebVersion;
    /**
     * The content server that feeds are read from; a feed's URL is this one resolved with its id.
     */
    public String contentServer;
    public AppIdentifiersConfig appIdentifiers;
    public MixPanelConfig mixPanel;
    public PianoComposerConfig pianoComposer;

    /**
     * What every analytics provider's config extends.
     */
    public static class AnalyticsProviderConfig {
    }

    public static class AppIdentifiersConfig {
        public String app_name;
        public String account_name;
        public String account_code;
        public String account_external_id;
        public String publication_name;
        public String publication_code;
        public String publication_external_id;
    }

    public static class MixPanelConfig extends AnalyticsProviderConfig {
        public String token;
        public boolean logging;
    }

    public static class PianoComposerConfig extends AnalyticsProviderConfig {
        public String aid;
        public String endpoint;
        public Uri showLoginURL;
    }

    public static BoltConfig load(Context context) throws IOException, JSONException {
        JSONObject json;
        // The stream is closed as soon as it has been read, and its bytes are decoded as UTF-8
        // before parsing.
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        BoltConfig config = new BoltConfig();
        config.version = json.getInt("version");
        config.boltWebVersion = json.getString("boltWebVersion");
        config.contentServer = json.getString("contentServer");

        JSONObject ids = json.getJSONObject("appIdentifiers");
        config.appIdentifiers = new AppIdentifiersConfig();
        // optString returns "" for a missing key, so none of these identifier fields is ever null.
        config.appIdentifiers.app_name = ids.optString("app_name");
        config.appIdentifiers.account_name = ids.optString("account_name");
        config.appIdentifiers.account_code = ids.optString("account_code");
        config.appIdentifiers.account_external_id = ids.optString("account_external_id");
        config.appIdentifiers.publication_name = ids.optString("publication_name");
        config.appIdentifiers.publication_code = ids.optString("publication_code");
        config.appIdentifiers.publication_external_id = ids.optString("publication_external_id");

        // optJSONObject also returns null when the key holds something other than an object, so
        // such a section counts as absent.
        JSONObject mixPanel = json.optJSONObject("mixPanel");
        if (mixPanel != null) {
            config.mixPanel = new MixPanelConfig();
            // Once the section is present, token is required; without it, getString throws and the
            // whole load fails.
            config.mixPanel.token = mixPanel.getString("token");
            // Defaults to false when the key is missing.
            config.mixPanel.logging = mixPanel.optBoolean("logging");
        }

        JSONObject piano = json.optJSONObject("pianoComposer");
        if (piano != null) {
            config.pianoComposer = new PianoComposerConfig();
            config.pianoComposer.aid = piano.getString("aid");
            config.pianoComposer.endpoint = piano.getString("endpoint");
            // Checking with has first leaves showLoginURL null when the key is missing, instead of
            // letting getString throw.
            if (piano.has("showLoginURL")) {
                config.pianoComposer.showLoginURL = Uri.parse(piano.getString("showLoginURL"));
            }
        }
        return config;
    }
}
