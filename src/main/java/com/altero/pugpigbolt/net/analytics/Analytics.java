package com.altero.pugpigbolt.net.analytics;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Common surface every analytics provider implements. Callers pass event names from EventName and
 * dimension keys from Dimension.
 */
public interface Analytics {

    public static final String CustomTagScheme = "http://schema.pugpig.com/custom_tags/";

    public static final class AnalyticsParam {
        public String value;
        /**
         * Defaults to an empty map, so an instance built with the one-argument constructor never
         * has a null supplimentalData.
         */
        public Map<String,String> supplimentalData = new HashMap<String,String>();

        public AnalyticsParam(String paramValue) {
            value = paramValue;
        }

        /**
         * Stores the caller's map as given, replacing the empty default. Passing null leaves
         * supplimentalData null.
         */
        public AnalyticsParam(String paramValue, Map<String,String> supplimental) {
            value = paramValue;
            supplimentalData = supplimental;
        }
    }

    public enum Cost {
        Paid,
        Free,
        Sample
    }

    /**
     * Enum with no constants, used only as a namespace for event name strings. Providers receive
     * these strings as the event argument, so renaming one changes the name that gets recorded.
     */
    public enum EventName {
        ;

        /**
         * Has been received at specific screen
         *
         * param: The screen name
         * Cost.*
         *
         */
        public static final String BoltTap = "BoltTap";

        /**
         * Has been received at specific tabbar screen
         *
         * {category} {tab_name}
         */
        public static final String BoltTabTapped = "BoltTabTapped";

        /**
         * Has been received at specific toolbar
         *
         * {category} {tab_name}
         */
        public static final String BoltToolbarIconTapped = "BoltToolbarIconTapped";

        /**
         * User has purchased a edition
         *
         * param: The edition name
         */
        public static final String BoltSubscriptionPurchase = "BoltSubscriptionPurchase";

        /**
         * User has chosen a subscription
         *
         * param: The edition name
         */
        public static final String BoltSubscriptionChosen = "BoltSubscriptionChosen";

        /**
         * Subscription clicked from paywall
         *
         * param: The edition name
         */
        public static final String BoltSubscriptionClicked = "BoltSubscriptionClicked";

        /**
         * Single purchase selected
         *
         * param: n/a
         * cost: The cost of the edition or article
         */
        public static final String BoltSinglePurchaseSelected = "BoltSinglePurchaseSelected";

        /**
         * Single purchase tapped
         *
         * param: The edition name or article url
         */
        public static final String BoltSinglePurchase = "BoltSinglePurchase";

        /**
         * Edition downloaded via the UI
         *
         * param: The edition name
         */
        public static final String BoltEditionDownload = "BoltEditionDownload";

        /**
         * Edition automatically downloaded in the background
         *
         * param: The edition name
         */
        public static final String BoltEditionBackgroundDownload = "BoltEditionBackgroundDownload";

        /**
         * Edition automatically downloaded in the background, notification
         *
         * param: The edition name
         */
        public static final String BoltEditionBackgroundDownloaded = "BoltEditionBackgroundDownloaded";

        /**
         * Edition removed via UI
         *
         * param: the edition id
         */
        public static final String BoltEditionDeleted = "BoltEditionDeleted";

        /**
         * All edition removed via UI
         *
         */
        public static final String BoltDeleteAllEditions = "BoltDeleteAllEditions";

        /**
         * Edition auto archived
         *
         * param: the edition id
         */
        public static final String BoltEditionAutoArchived = "BoltEditionAutoArchived";

        /**
         * Edition download cancelled
         *
         * param: the edition id
         */
        public static final String BoltEditionDownloadCancelled = "BoltEditionDownloadCancelled";

        /**
         * User has logged in
         */
        public static final String BoltLogin = "BoltLogin";

        /**
         * User login failure
         */
        public static final String BoltLoginFailed = "BoltLoginFailed";

        /**
         * The login button was pressed and was opened in an external browser
         *
         * param: the edition id
         */
        public static final String BoltLoginSelected = "BoltLoginSelected";

        /**
         * User has logged out
         */
        public static final String BoltLogout = "BoltLogout";

        /**
         * User has restored puchases
         */
        public static final String BoltRestorePurchases = "BoltRestorePurchases";

        /**
         * Paywall displayed
         *
         * {rotation} - {edition_id} (if it applies)
         */
        public static final String BoltPaywallDisplayed = "BoltPaywallDisplayed";

        /**
         * Swiped Forward
         *
         * cost parameter is attached
         */
        public static final String BoltSwipeForward = "BoltSwipeForward";

        /**
         * Swiped Back
         *
         * cost parameter is attached
         */
        public static final String BoltSwipeBackward = "BoltSwipeBackward";

        /**
         * When a section in the picker is opened
         *
         * param: section name or category id
         */
        public static final String BoltScrubberSectionSelected = "BoltScrubberSectionSelected";

        /**
         * When an article in the picker is selected
         *
         * param: url
         */
        public static final String BoltScrubberItemSelected = "BoltScrubberItemSelected";

        /**
         * When an article in the picker is opened
         *
         * param: url
         */
        public static final String BoltScrubberOpen = "BoltScrubberOpen";

        /**
         * When the scrubber is closed
         */
        public static final String BoltScrubberClose = "BoltScrubberClose";

        /**
         * When the app icon was changed
         *
         */
        public static final String BoltIconChanged = "BoltIconChanged";

        /**
         * When a user pulls down to refresh an edition
         *
         */
        public static final String BoltTimelinePullToRefresh = "BoltTimelinePullToRefresh";

        /**
         * A timeline filter set has been chosen
         *
         */
        public static final String BoltTimelineSetChosen = "BoltTimelineSetChosen";

        /**
         * The timeline picker was used to scroll down a timeline
         *
         */
        public static final String BoltTimelinePickerTapped = "BoltTimelinePickerTapped";

        /**
         * A share was conducted
         *
         * param: the edition or article
         */
        public static final String BoltShare = "BoltShare"; // param: edition or article -- StoryCost

        /**
         * A share was opened
         *
         * param: the edition or article
         */
        public static final String BoltShareOpened = "BoltShareOpened"; // param: edition or article -- StoryCost

        /**
         * An article was saved
         *
         * param: the edition or article
         */
        public static final String BoltSave = "BoltSave"; // param: edition or article -- StoryCost

        /**
         * An article was unsaved
         *
         * param: the edition or article
         */
        public static final String BoltUnsave = "BoltUnsave"; // param: edition or article -- StoryCost

        /**
         * Tracking was toggled on or off (false = opt-out)
         *
         */
        public static final String BoltTrackingToggled = "BoltTrackingToggled";

        /**
         * Dark mode was toggled on or off
         *
         */
        public static final String BoltDarkModeToggle = "BoltDarkModeToggle";

        /**
         * Notification open
         *
         */
        public static final String BoltNotificationOpen = "BoltNotificationOpen";

        /**
         * Notification status change
         *
         */
        public static final String BoltNotificationStatusChange = "BoltNotificationStatusChange";

        /**
         * Paywall dismissed
         *
         */
        public static final String BoltPaywallDismissed = "BoltPaywallDismissed";

        /**
         * TheMeter™ displayed the amount of content left before initiation of a subscription. Triggered when the content viewed is below "the remaining countdown" threshold and is logged anytime the user views content (doesn't mean the user had to change pages).
         *
         */
        public static final String BoltMeterDisplayShown = "BoltMeterDisplayShown";

        /**
         * TheMeter™ was tapped. This is yellow text at the top of the page that typically reads something like, "x article(s) left". The goal with this event is to understand if the meter impacts user decision-making.
         *
         */
        public static final String BoltMeterDisplayTapped = "BoltMeterDisplayTapped";

        /**
         * Audio track started playing
         *
         */
        public static final String BoltAudioStartedPlaying = "BoltAudioStartedPlaying";

        /**
         * Audio track played
         *
         */
        public static final String BoltAudioPlay = "BoltAudioPlay";

        /**
         * Audio track paused
         *
         */
        public static final String BoltAudioPause = "BoltAudioPause";

        /**
         * Skipped forward within an audio track
         *
         */
        public static final String BoltAudioSkipForward = "BoltAudioSkipForward";

        /**
         * Skipped backwward within an audio track
         *
         */
        public static final String BoltAudioSkipBack = "BoltAudioSkipBack";

        /**
         * Audio track started offline or online
         *
         */
        public static final String BoltAudioOfflineToggle = "BoltAudioOfflineToggle";

        /**
         * Audio track added to queue
         *
         */
        public static final String BoltAudioAddToQueue = "BoltAudioAddToQueue";

        /**
         * Audio queue cleared
         *
         */
        public static final String BoltAudioClear = "BoltAudioClear";

        /**
         * Audio track finished playing
         *
         */
        public static final String BoltAudioTrackComplete = "BoltAudioTrackComplete";

        /**
         * Onboarding featured was skipped
         *
         * param is the current screen name
         */
        public static final String BoltOnboardingSkipped = "BoltOnboardingSkipped";

        /**
         * Onboarding featured was completed
         *
         * param is the current screen name
         */
        public static final String BoltOnboardingCompleted = "BoltOnboardingCompleted";

        /**
         * The user interacted with an action within a Onboarding screen. The screen name and action is required.
         *
         * param includes the current screen name, if any action was taken and the proposed value
         */
        public static final String BoltOnboardingActionTapped = "BoltOnboardingActionTapped";

        /**
         * The user opened an external link
         *
         */
        public static final String BoltExternalLinkOpened = "BoltExternalLinkOpened";

        /**
         * The user tapped from the Filter button, in the bottom right hand corner
         *
         * param includes a title
         */
        public static final String BoltStorefrontFilterTapped = "BoltStorefrontFilterTapped";

        /**
         * The user linking an account to a subscription
         *
         */
        public static final String BoltSubscriptionLinked = "BoltSubscriptionLinked";

        /**
         * A voucher code was redeemed successfully
         *
         */
        public static final String BoltVoucherRedemptionSuccess = "BoltVoucherRedemptionSuccess";

        /**
         * A voucher code redemption failed
         *
         */
        public static final String BoltVoucherRedemptionFail = "BoltVoucherRedemptionFail";
    }

    /**
     * Same namespace pattern for dimension keys. A key may end in "#N", where N is a numeric slot
     * and the part before '#' is the dimension name. Keys without a suffix have no numeric slot.
     */
    public enum Dimension {
        ;

        /**
         * Keys starting with this prefix are custom dimensions, and shortDimensionFor strips it.
         */
        public static final String customAnalyticsDimensionPrefix = "http://schema.pugpig.com/custom_analytics/";

        public static final String internalTransactionId = "internalTransactionId";
        public static final String internalStoreProvider = "internalStoreProvider";
        public static final String internalPriceAmount = "internalPriceAmount";
        public static final String internalPriceCurrency = "internalPriceCurrency";
        public static final String pugpigOrigin = "pugpigOrigin";
        public static final String pugpigLayout = "pugpigLayout";
        /**
         * The number after '#' is what numericDimensionFor returns. Changing it moves the value to
         * another slot, while changing the name before '#' changes what equals() matches.
         */
        public static final String pugpigFeed = "pugpigFeed#1";
        public static final String pugpigOrientation = "pugpigOrientation#2";
        public static final String pugpigConnectivity = "pugpigConnectivity#3";
        public static final String pugpigSubscriberStatus = "pugpigSubscriberStatus#4";
        public static final String pugpigEditionID = "pugpigEditionID";
        public static final String pugpigEditionName = "pugpigEditionName#5";
        public static final String pugpigEditionCost = "pugpigEditionCost#6";
        public static final String pugpigPageType = "pugpigPageType#7";
        public static final String pugpigPageNumber = "pugpigPageNumber#8";
        public static final String pugpigPageName = "pugpigPageName#9";
        public static final String pugpigSection = "pugpigSection#10";
        public static final String pugpigAuthor = "pugpigAuthor#11";
        public static final String pugpigURL = "pugpigURL#12";
        public static final String pugpigError = "pugpigError#13";
        public static final String pugpigAudioElapsedSeconds = "pugpigAudioElapsedSeconds#14";
        public static final String pugpigAudioTotalSeconds = "pugpigAudioTotalSeconds#15";
        public static final String pugpigWidgetData = "pugpigWidgetData#16";
        public static final String pugpigID = "pugpigID#17";
        public static final String pugpigNotificationsAllowedStatus = "pugpigNotificationsAllowedStatus";
        public static final String pugpigStoryCost = "pugpigStoryCost";


        /**
         * Returns the number after the first '#', e.g. "pugpigSection#10" gives 10. Returns -1
         * when there is no '#' or the remainder is not an integer, e.g. "pugpigEditionID", or
         * "a#1#2", whose remainder is "1#2".
         */
        static int numericDimensionFor(String customKey) {
            int idx = customKey.indexOf("#");
            if (-1 != idx) {
                String numPart = customKey.substring(idx + 1);
                try {
                    return Integer.parseInt(numPart);
                } catch (NumberFormatException e) {
                }
            }
            return -1;
        }

        /**
         * Returns the part before the first '#', e.g. "pugpigFeed#1" gives "pugpigFeed". A key
         * with no '#' comes back unchanged.
         */
        static String stringDimensionFor(String customKey) {
            int idx = customKey.indexOf("#");
            if (-1 != idx) {
                return customKey.substring(0, idx);
            }
            return customKey;
        }

        /**
         * Returns the name without its "#N" suffix and without the custom analytics prefix, e.g.
         * the prefix followed by "region#3" gives "region". Built-in keys only lose the suffix.
         */
        static String shortDimensionFor(String customKey) {
            String platformKey = Dimension.stringDimensionFor(customKey);
            String prefixToChop = Analytics.Dimension.customAnalyticsDimensionPrefix;
            if (platformKey.startsWith(prefixToChop)) {
                return platformKey.substring(prefixToChop.length());

            }
            return platformKey;
        }

        /**
         * Compares names with suffixes ignored, so "pugpigFeed" equals "pugpigFeed#1" and "x#1"
         * equals "x#2". Both keys must be non-null.
         */
        public static boolean equals(String customKey,String otherKey) {
            return Dimension.stringDimensionFor(customKey).equals(Dimension.stringDimensionFor(otherKey));
        }

        /**
         * Linear scan for the first key matching by equals() whose value parses as a double. A
         * matching key with an unparsable value is skipped and the scan continues. Returns null
         * when no key qualifies. When several keys share a name, the map's iteration order decides
         * which one wins.
         */
        public static Double doubleValue(String key,Map<String,String> customDimensions) {
            for (String dimension : customDimensions.keySet()) {
                if (Dimension.equals(dimension,key)) {
                    String value = customDimensions.get(dimension);
                    try {
                        return Double.valueOf(value);
                    } catch (NumberFormatException e) {
                        // fall through
                    }
                }
            }
            return null;
        }

        /**
         * Returns the unparsed value of the first key matching by equals(). Null means either no
         * match or a stored null value. Among keys with the same name, the map's iteration order
         * decides.
         */
        public static String stringValue(String key,Map<String,String> customDimensions) {
            for (String dimension : customDimensions.keySet()) {
                if (Dimension.equals(dimension,key)) {
                    return customDimensions.get(dimension);
                }
            }
            return null;

        }

    }

    /**
     * Keys in customDimensions may carry "#N" suffixes. Use the Dimension helpers for
     * suffix-insensitive lookups.
     */
    void sendEvent(String event, String category, AnalyticsParam param, Map<String, String> customDimensions);
    void setScreen(Activity activity, String url, Map<String, String> customDimensions);
    void setEnabled(boolean enabled);
}
