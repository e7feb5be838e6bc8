/*
 * Stand-in for the Piano Composer SDK, which no registry here serves; its experience service is not
 * rebuilt. Only the members that AnalyticsPianoComposer calls.
 */
package io.piano.android.composer.showtemplate;

import androidx.fragment.app.FragmentActivity;

import io.piano.android.composer.model.Event;
import io.piano.android.composer.model.events.ShowTemplate;

import java.util.function.BiFunction;

/**
 * Shows nothing real: it keeps the activity that the template was last shown over.
 */
public class ShowTemplateController {
    public static FragmentActivity shownOver;

    public ShowTemplateController(Event<ShowTemplate> event, Object javascriptInterface) {
    }

    public void show(FragmentActivity activity, BiFunction<Boolean, String, Void> callback) {
        shownOver = activity;
    }
}
