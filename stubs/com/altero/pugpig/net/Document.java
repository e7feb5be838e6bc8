/*
 * Stand-in for the reader framework that the table of contents plugs into: its maker's, not served.
 * Only the members that this app calls.
 */
package com.altero.pugpig.net;

import java.util.Date;

public class Document {
    private final Date issueDate;

    public Document(Date issueDate) {
        this.issueDate = issueDate;
    }

    public Date issueDate() {
        return issueDate;
    }
}
