/*
 * Stand-in for the reader framework that the table of contents plugs into: its maker's, not served.
 * Only the members that this app calls.
 */
package com.altero.pugpig.util;

import android.text.StaticLayout;

import com.altero.pugpig.ui.Label;
import com.altero.pugpig.ui.Size;

public class StringUtils {
    /**
     * The size of the text in the label's paint, wrapped to the given width; the height is at most
     * the given height.
     */
    public static Size stringSizeWithLabel(CharSequence text, Label label, Size maxSize) {
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), label.getPaint(), (int) maxSize.width).build();
        float width = 0;
        for (int line = 0; line < layout.getLineCount(); line++) {
            width = Math.max(width, layout.getLineWidth(line));
        }
        return new Size(width, Math.min(layout.getHeight(), maxSize.height));
    }
}
