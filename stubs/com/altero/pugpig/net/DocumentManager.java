/*
 * Stand-in for the reader framework that the table of contents plugs into: its maker's, not served.
 * Only the members that this app calls.
 */
package com.altero.pugpig.net;

/**
 * Knows the document that is being read; null while none is.
 */
public class DocumentManager {
    private static final DocumentManager sharedManager = new DocumentManager();

    private Document currentlyReadingDocument;

    public static DocumentManager sharedManager() {
        return sharedManager;
    }

    public Document currentlyReadingDocument() {
        return currentlyReadingDocument;
    }

    public void setCurrentlyReadingDocument(Document document) {
        currentlyReadingDocument = document;
    }
}
