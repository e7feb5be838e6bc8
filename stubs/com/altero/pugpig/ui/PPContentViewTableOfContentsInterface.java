/*
 * Stand-in for the reader framework that the table of contents plugs into: its maker's, not served.
 * Only the members that this app calls.
 */
package com.altero.pugpig.ui;

import com.altero.pugpig.net.datasource.PPUniquePageToken;

/**
 * The reading screen that a table of contents belongs to.
 */
public interface PPContentViewTableOfContentsInterface {
    void selectPageWithToken(PPUniquePageToken token);
}
