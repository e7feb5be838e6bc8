/*
 * Runs the FeedAssetsDownload worker against a MockWebServer that plays the content server, then
 * checks the saved files, the edition library's progress entries and the analytics events. The
 * setup points the app's shared config at the mock server and adds a provider to the app's
 * analytics manager that records each event as "name param". The worker needs the main looper to
 * run, so result() turns the looper until the worker's future is done or ten seconds pass. The
 * cases cover a full feed, a missing feed, a feed with one failing asset, an empty feed, and
 * cancelling while an asset body is still arriving.
 */
package com.altero.pugpigbolt.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.net.analytics.Analytics.AnalyticsParam;
import com.altero.pugpigbolt.net.analytics.AnalyticsProvider;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedAssetsDownloadTest {
    private final MockWebServer contentServer = new MockWebServer();
    private final List<String> events = new ArrayList<>();

    @Before
    public void serveFeedsOnThisMachine() throws Exception {
        contentServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any path not listed gets a 404, so the "missing" feed does not exist and
                // "gone.jpg" fails.
                switch (request.getPath()) {
                    case "/feeds/weekly-1": return new MockResponse().setBody("{\"assets\": [\"cover.jpg\", \"pages/one.html\", \"pages/two.html\"]}");
                    case "/feeds/broken": return new MockResponse().setBody("{\"assets\": [\"cover.jpg\", \"gone.jpg\"]}");
                    case "/feeds/empty": return new MockResponse().setBody("{\"assets\": []}");
                    case "/feeds/slow": return new MockResponse().setBody("{\"assets\": [\"slow.jpg\"]}");
                    // The headers are sent at once but the body is held back for two seconds,
                    // which leaves time to cancel while the file is being written.
                    case "/feeds/slow.jpg": return new MockResponse().setBody("late").setBodyDelay(2, TimeUnit.SECONDS);
                    case "/feeds/cover.jpg": case "/feeds/pages/one.html": case "/feeds/pages/two.html":
                        return new MockResponse().setBody("content of " + request.getPath());
                    default: return new MockResponse().setResponseCode(404);
                }
            }
        });
        contentServer.start();
        // The trailing slash matters: "weekly-1" resolves to "/feeds/weekly-1", and that feed's
        // assets resolve to paths such as "/feeds/cover.jpg".
        App.getConfig().contentServer = contentServer.url("/feeds/").toString();
        App.getAnalytics().addProvider(new AnalyticsProvider(new BoltConfig.AnalyticsProviderConfig()) {
            @Override
            public void sendEvent(String event, String category, AnalyticsParam param, Map<String, String> customDimensions) {
                // Records, for example, "BoltEditionDownload weekly-1".
                events.add(event + " " + param.value);
            }

            @Override public void setScreen(Activity activity, String url, Map<String, String> customDimensions) {}
            @Override public void setEnabled(boolean enabled) {}
        });
    }

    @After
    public void stopServer() throws Exception {
        contentServer.shutdown();
    }

    private ListenableFuture<ListenableWorker.Result> start(String id, boolean background) {
        // IS_BACKGROUND picks which events are sent and whether a failure fails the work, as the
        // tests below expect.
        Data input = new Data.Builder().putString(FeedAssetsDownload.ID, id)
                .putBoolean(FeedAssetsDownload.IS_EDITION, true).putBoolean(FeedAssetsDownload.IS_BACKGROUND, background).build();
        return TestListenableWorkerBuilder.from(App.getContext(), FeedAssetsDownload.class).setInputData(input).build().startWork();
    }

    /** Runs the main looper, which the worker counts on, for at most that long. */
    private static void runMainLooper(ListenableFuture<?> until, long millis) throws Exception {
        // Turns the main looper every 10 ms until the future is done or the time runs out.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end && !until.isDone(); Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The short pause and final idle let any main-thread work posted around completion run
        // before the assertions.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListenableWorker.Result result(ListenableFuture<ListenableWorker.Result> work) throws Exception {
        runMainLooper(work, 10_000);
        // A zero timeout makes get throw TimeoutException if runMainLooper gave up before the work
        // finished.
        return work.get(0, TimeUnit.SECONDS);
    }

    @Test
    public void downloadsEveryAssetOfAFeed() throws Exception {
        assertEquals(ListenableWorker.Result.success(), result(start("weekly-1", false)));

        // The saved file is found under the files dir, then the feed identifier, then the asset
        // URL's path.
        File saved = new File(App.getContext().getFilesDir(), "weekly-1/feeds/pages/two.html");
        assertEquals("content of /feeds/pages/two.html", new String(Files.readAllBytes(saved.toPath())));
        assertTrue(new File(App.getContext().getFilesDir(), "weekly-1/feeds/cover.jpg").exists());
        // Done and inactive, with 3 of 3 assets saved.
        assertEquals(new Pair<>(false, new Pair<>(3, 3)), App.getEditionLibrary().progressFor("weekly-1"));
        assertEquals(List.of("BoltEditionDownload weekly-1"), events);
    }

    @Test
    public void failsOnAMissingFeedOrAFailedAssetButNeverInTheBackground() throws Exception {
        // A missing feed fails the work when it runs in the foreground but succeeds in the
        // background. Either way its progress is recorded as (0, 1).
        assertEquals(ListenableWorker.Result.failure(), result(start("missing", false)));
        assertEquals(ListenableWorker.Result.success(), result(start("missing", true)));
        assertEquals(new Pair<>(false, new Pair<>(0, 1)), App.getEditionLibrary().progressFor("missing"));

        assertEquals(ListenableWorker.Result.failure(), result(start("broken", false)));
        // cover.jpg is saved and gone.jpg gets a 404, so progress is 1 of 2 and the foreground
        // work fails.
        assertEquals(new Pair<>(false, new Pair<>(1, 2)), App.getEditionLibrary().progressFor("broken"));

        assertEquals(ListenableWorker.Result.success(), result(start("empty", true)));
        // A foreground download logs only its start event. In the background, only the empty feed
        // also logs a Downloaded event, while the missing feed logs its start alone.
        assertEquals(List.of("BoltEditionDownload missing", "BoltEditionBackgroundDownload missing", "BoltEditionDownload broken",
                "BoltEditionBackgroundDownload empty", "BoltEditionBackgroundDownloaded empty"), events);
    }

    @Test
    public void cancellingTheWorkCancelsItsDownloadsAndClearsProgress() throws Exception {
        ListenableFuture<ListenableWorker.Result> work = start("slow", false);
        // These two requests confirm that the asset download has begun before the work is
        // cancelled.
        assertEquals("/feeds/slow", contentServer.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertEquals("/feeds/slow.jpg", contentServer.takeRequest(5, TimeUnit.SECONDS).getPath());
        Thread.sleep(300); // the headers arrive at once, only the body waits: cancel while it is being saved
        // Cancelling the worker's future is expected to cancel the feed's tagged calls. The
        // expected result is no partial file and inactive progress of (0, 1).
        work.cancel(true);

        // Waits past the two-second body delay, so a call that had not been cancelled would have
        // finished by now.
        Thread.sleep(2_500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(App.getContext().getFilesDir(), "slow/feeds/slow.jpg").exists());
        assertEquals(new Pair<>(false, new Pair<>(0, 1)), App.getEditionLibrary().progressFor("slow"));
    }
}
