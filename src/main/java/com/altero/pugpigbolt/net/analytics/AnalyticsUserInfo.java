package com.altero.pugpigbolt.net.analytics;

import java.util.List;
import java.util.Map;

/**
 * A provider that takes the signed-in user's dimensions and tags.
 */
public interface AnalyticsUserInfo {

    final class UserDimension {
        /**
         * The user dimension that holds the user's ID.
         */
        public static final String UserID = "UserID";

        public static String userID(Map<String, String> userDimensions) {
            return userDimensions.get(UserID);
        }
    }

    void setUserInfo(Map<String, String> userDimensions, Map<String, List<String>> userTags);
}
