/*
 * Callbacks that Piano Composer listeners use to show login or open URLs.
 */
package com.altero.pugpigbolt.net.analytics;

import android.net.Uri;

interface PianoListenerDelegate {
    void showLogin();
    void openURL(Uri url);
}
