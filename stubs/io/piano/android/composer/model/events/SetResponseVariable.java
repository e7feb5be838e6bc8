/*
 * Stand-in for the Piano Composer SDK, which no registry here serves; its experience service is not
 * rebuilt. Only the members that AnalyticsPianoComposer calls.
 */
package io.piano.android.composer.model.events;

import java.util.Map;

public class SetResponseVariable {
    private final Map<String, Object> responseVariables;

    public SetResponseVariable(Map<String, Object> responseVariables) {
        this.responseVariables = responseVariables;
    }

    public Map<String, Object> getResponseVariables() {
        return responseVariables;
    }
}
