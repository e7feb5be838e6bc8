/*
 * Stand-in for the reader framework that the table of contents plugs into: its maker's, not served.
 * Only the members that this app calls.
 */
package com.altero.pugpig.data_source_filter;

import com.altero.pugpig.datasource.DocumentExtendedDataSource;

import java.util.List;

/**
 * Holds a document's entries; an entry's page number is its index.
 */
public class KGFilteredDataSource implements DocumentExtendedDataSource {
    public static class Entry {
        private final String title;
        private final String section;

        /**
         * section is null for a page that belongs to no section.
         */
        public Entry(String title, String section) {
            this.title = title;
            this.section = section;
        }

        public String title() {
            return title;
        }

        public String section() {
            return section;
        }
    }

    private final List<Entry> entries;

    public KGFilteredDataSource(List<Entry> entries) {
        this.entries = entries;
    }

    @Override
    public int numberOfPages() {
        return entries.size();
    }

    @Override
    public Entry entryForPageNumber(int pageNumber) {
        return entries.get(pageNumber);
    }
}
