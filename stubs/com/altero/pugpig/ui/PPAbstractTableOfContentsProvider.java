/*
 * Stand-in for the reader framework that the table of contents plugs into: its maker's, not served.
 * Only the members that this app calls.
 */
package com.altero.pugpig.ui;

import android.view.View;

import com.altero.pugpig.datasource.DocumentExtendedDataSource;
import com.altero.pugpig.net.datasource.PPUniquePageToken;

/**
 * What supplies the reading screen's table of contents.
 */
public interface PPAbstractTableOfContentsProvider {
    DocumentExtendedDataSource dataSource();

    void setDataSource(DocumentExtendedDataSource dataSource);

    PPContentViewTableOfContentsInterface contentView();

    PPAbstractTableOfContentsProvider initWithContentView(PPContentViewTableOfContentsInterface contentView);

    void updateContentsSelectionForPageWithToken(PPUniquePageToken token);

    boolean hasEditMode();

    boolean editMode();

    void setEditMode(boolean mode);

    int drawerLayoutLockMode();

    float tableOfContentsWidth();

    View tableOfContentsView();
}
