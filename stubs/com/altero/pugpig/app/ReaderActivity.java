/*
 * Stand-in for the reader framework that the table of contents plugs into: its maker's, not served.
 * Only the members that this app calls.
 */
package com.altero.pugpig.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.altero.pugpig.net.datasource.PPUniquePageToken;
import com.altero.pugpig.ui.PPContentViewTableOfContentsInterface;

/**
 * A plain reading screen that hosts the table of contents: it holds the container that the
 * provider adds its fragment to, and keeps the page that it was asked to select.
 */
public class ReaderActivity extends Activity implements PPContentViewTableOfContentsInterface {
    private PPUniquePageToken selectedPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(getResources().getIdentifier("tableOfContentsContainer", "id", getPackageName()));
        setContentView(container);
    }

    @Override
    public void selectPageWithToken(PPUniquePageToken token) {
        selectedPage = token;
    }

    public PPUniquePageToken selectedPage() {
        return selectedPage;
    }
}
