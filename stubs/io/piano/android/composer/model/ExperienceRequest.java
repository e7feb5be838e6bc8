/*
 * Stand-in for the Piano Composer SDK, which no registry here serves; its experience service is not
 * rebuilt. Only the members that AnalyticsPianoComposer calls.
 */
package io.piano.android.composer.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExperienceRequest {
    public final String url;
    public final String contentAuthor;
    public final String contentSection;
    public final Map<String, List<String>> customVariables;

    private ExperienceRequest(Builder builder) {
        url = builder.url;
        contentAuthor = builder.contentAuthor;
        contentSection = builder.contentSection;
        customVariables = new HashMap<>(builder.customVariables);
    }

    public static class Builder {
        private String url;
        private String contentAuthor;
        private String contentSection;
        private Map<String, List<String>> customVariables = new HashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder contentAuthor(String contentAuthor) {
            this.contentAuthor = contentAuthor;
            return this;
        }

        public Builder contentSection(String contentSection) {
            this.contentSection = contentSection;
            return this;
        }

        public Builder customVariables(Map<String, List<String>> customVariables) {
            this.customVariables = customVariables;
            return this;
        }

        public ExperienceRequest build() {
            return new ExperienceRequest(this);
        }
    }
}
