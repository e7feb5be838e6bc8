/*
 * Stand-in for the reader framework that the table of contents plugs into: its maker's, not served.
 * Only the members that this app calls.
 */
package com.altero.pugpig.datasource;

import com.altero.pugpig.data_source_filter.KGFilteredDataSource;

/**
 * A document's pages, by page number.
 */
public interface DocumentExtendedDataSource {
    int numberOfPages();

    KGFilteredDataSource.Entry entryForPageNumber(int pageNumber);
}
