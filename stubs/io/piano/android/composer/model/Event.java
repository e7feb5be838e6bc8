/*
 * Stand-in for the Piano Composer SDK, which no registry here serves; its experience service is not
 * rebuilt. Only the members that AnalyticsPianoComposer calls.
 */
package io.piano.android.composer.model;

public class Event<T> {
    public final T eventData;

    public Event(T eventData) {
        this.eventData = eventData;
    }
}
