/*
 * Stand-in for the Piano Composer SDK, which no registry here serves; its experience service is not
 * rebuilt. Only the members that AnalyticsPianoComposer calls.
 */
package io.piano.android.composer.listeners;

import io.piano.android.composer.model.Event;
import io.piano.android.composer.model.events.SetResponseVariable;

public interface SetResponseVariableListener {
    void onExecuted(Event<? extends SetResponseVariable> event);
}
