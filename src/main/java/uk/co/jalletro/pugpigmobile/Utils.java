/*
 * Reads the display density on first use, caches it, and converts dp values to whole pixels.
 */
package uk.co.jalletro.pugpigmobile;

import com.altero.pugpig.app.Application;

public class Utils {
    private static float screenDensity = 0;

    public static float screenDensity() {
        if (screenDensity == 0)
        {
            screenDensity = Application.context().getResources().getDisplayMetrics().density;
        }

        return screenDensity;
    }

    public static int convertDpToPx(float dp){
        // Adding 0.5 before truncating rounds to the nearest pixel: 10.6 becomes 11.
        return (int) (dp * screenDensity() + 0.5f);
    }
}
