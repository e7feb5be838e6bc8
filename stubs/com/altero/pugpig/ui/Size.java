/*
 * Stand-in for the reader framework that the table of contents plugs into: its maker's, not served.
 * Only the members that this app calls.
 */
package com.altero.pugpig.ui;

public class Size {
    public float width;
    public float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
