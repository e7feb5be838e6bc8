/*
 * Stand-in for the reader framework that the table of contents plugs into: its maker's, not served.
 * Only the members that this app calls.
 */
package com.altero.pugpig.ui;

import android.graphics.Typeface;

/**
 * A typeface and a size in pixels.
 */
public class Font {
    public final Typeface typeface;
    public final float size;

    public Font(Typeface typeface, float size) {
        this.typeface = typeface;
        this.size = size;
    }
}
