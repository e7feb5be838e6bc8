/*
 * Stand-in for the reader framework that the table of contents plugs into: its maker's, not served.
 * Only the members that this app calls.
 */
package com.altero.pugpig.net.datasource;

import com.altero.pugpig.datasource.DocumentExtendedDataSource;

/**
 * Names one page of a data source.
 */
public class PPUniquePageToken {
    public final DocumentExtendedDataSource dataSource;
    public final int pageNumber;

    private PPUniquePageToken(DocumentExtendedDataSource dataSource, int pageNumber) {
        this.dataSource = dataSource;
        this.pageNumber = pageNumber;
    }

    public static PPUniquePageToken uniquePageTokenForPageNumber(int pageNumber, DocumentExtendedDataSource dataSource) {
        return new PPUniquePageToken(dataSource, pageNumber);
    }
}
