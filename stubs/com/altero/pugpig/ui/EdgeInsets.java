/*
 * Stand-in for the reader framework that the table of contents plugs into: its maker's, not served.
 * Only the members that this app calls.
 */
package com.altero.pugpig.ui;

/**
 * Distances in pixels from each edge.
 */
public class EdgeInsets {
    public final int top;
    public final int left;
    public final int bottom;
    public final int right;

    public EdgeInsets(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }
}
