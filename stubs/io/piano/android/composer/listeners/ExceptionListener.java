/*
 * Stand-in for the Piano Composer SDK, which no registry here serves; its experience service is not
 * rebuilt. Only the members that AnalyticsPianoComposer calls.
 */
package io.piano.android.composer.listeners;

import io.piano.android.composer.ComposerException;

public interface ExceptionListener {
    void onException(ComposerException exception);
}
