/*
 * Stand-in for the reader framework that the table of contents plugs into: its maker's, not served.
 * Only the members that this app calls.
 */
package com.altero.pugpig.ui;

import android.view.View;

/**
 * Styles and measures the rows of a TableOfContentsControl. For an article, item is its page
 * number; for a section, the section's index.
 */
public interface TableOfContentsDelegate {
    void contentsDidAddControlsForItemType(TableOfContentsControl control, TableOfContentsItemType itemType, View view);

    void contentsWillRenderItemType(TableOfContentsControl control, TableOfContentsItemType itemType, int item, View view);

    float contentsHeightForItemType(TableOfContentsControl control, TableOfContentsItemType itemType, int item, float width);
}
