/*
 * Acts as the network side of FeedAssetsDownload. assetsFor fetches a feed's JSON and turns its
 * asset list into absolute URLs. download fetches each of those URLs into the feed's folder and
 * reports every outcome to a callback. cancel stops the calls tagged with the feed's identifier.
 * All requests go through one OkHttpClient, so the identifier set as each request's tag is what
 * lets cancel find a feed's calls in that client's dispatcher. Progress lives in a concurrent map,
 * written by updateProgress and read by progressFor, so writers and readers may be on different
 * threads.
 */
package com.altero.pugpigbolt;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.altero.pugpigbolt.util.IRunnableWith2;
import com.altero.pugpigbolt.work.FeedAssetsDownload;
import com.google.common.util.concurrent.ListenableFuture;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jspecify.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import kotlin.Pair;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lists and downloads the assets of feeds from the content server, saving each feed's assets in a
 * folder of its own under the app's files, and keeps each feed's download progress.
 */
public class EditionLibrary implements FeedAssetsDownload.Delegate {
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Handed out through getDelegateExecutor. A cached pool starts threads as they are needed and
     * reuses idle ones.
     */
    private final Executor delegateExecutor = Executors.newCachedThreadPool();
    /**
     * Keyed by feed identifier; the value is (active, (done, total)). For example, (false, (3, 3))
     * means the feed is no longer downloading and all three of its assets are done.
     */
    private final Map<String, Pair<Boolean, Pair<Integer, Integer>>> progress = new ConcurrentHashMap<>();

    /**
     * The assets that the feed lists, resolved against the feed's URL; null for a feed that does not
     * exist.
     */
    public ListenableFuture<@Nullable Set<HttpUrl>> assetsFor(String identifier) {
        HttpUrl feed = HttpUrl.get(App.getConfig().contentServer).resolve(identifier);
        return CallbackToFutureAdapter.getFuture(completer -> {
            client.newCall(new Request.Builder().url(feed).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    completer.setException(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The try-with-resources closes the response on every path, including the
                    // early return for 404.
                    try (response) {
                        // A 404 means the feed does not exist, so the future completes with null.
                        // Any other non-2xx code fails the future.
                        if (response.code() == 404) {
                            completer.set(null);
                            return;
                        }
                        if (!response.isSuccessful())
                            throw new IOException("HTTP " + response.code() + " for " + feed);
                        // A body that is not JSON, or that has no "assets" array, throws
                        // JSONException; the catch below turns that into a failed future.
                        JSONArray assets = new JSONObject(response.body().string()).getJSONArray("assets");
                        // The LinkedHashSet keeps the listed order and drops duplicates, so an
                        // asset listed twice is downloaded once.
                        Set<HttpUrl> urls = new LinkedHashSet<>();
                        for (int i = 0; i < assets.length(); i++) {
                            urls.add(feed.resolve(assets.getString(i)));
                        }
                        completer.set(urls);
                    } catch (Exception e) {
                        completer.setException(e);
                    }
                }
            });
            // CallbackToFutureAdapter uses the returned value only as a debug label for the
            // future.
            return feed;
        });
    }

    @Override
    public void download(Set<HttpUrl> urls, String identifier, IRunnableWith2<HttpUrl, Throwable> delegate) {
        File folder = new File(App.getContext().getFilesDir(), identifier);
        for (HttpUrl url : urls) {
            // Tagging each request with the identifier is how cancel picks out this feed's calls.
            client.newCall(new Request.Builder().url(url).tag(identifier).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The delegate is called exactly once per URL, on OkHttp's callback thread.
                    // The error is null on success and the failure otherwise.
                    delegate.run(url, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    File file = new File(folder, url.encodedPath());
                    try (response) {
                        if (!response.isSuccessful())
                            throw new IOException("HTTP " + response.code() + " for " + url);
                        // The result of mkdirs is ignored; if the folders could not be made, copy
                        // throws an IOException, which the catch below handles.
                        file.getParentFile().mkdirs();
                        // REPLACE_EXISTING lets a repeat download overwrite files saved earlier.
                        Files.copy(response.body().byteStream(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        delegate.run(url, null);
                    } catch (IOException e) {
                        // A body cut short, by a cancel or the network, leaves no partial file behind.
                        file.delete();
                        delegate.run(url, e);
                    }
                }
            });
        }
    }

    /**
     * Cancels the feed's calls that have not finished.
     */
    @Override
    public void cancel(Set<HttpUrl> urls, String identifier) {
        // Both queued and running calls are collected, because a call still waiting for a
        // dispatcher slot is only in the queued list.
        List<Call> calls = new ArrayList<>(client.dispatcher().queuedCalls());
        calls.addAll(client.dispatcher().runningCalls());
        for (Call call : calls) {
            // An untagged request has a null tag, so equals is false and that call is left
            // running.
            if (identifier.equals(call.request().tag()))
                call.cancel();
        }
    }

    @Override
    public Executor getDelegateExecutor() {
        return delegateExecutor;
    }

    public void updateProgress(String identifier, boolean active, Pair<Integer, Integer> doneOfTotal) {
        // Replaces the feed's whole entry on each call.
        progress.put(identifier, new Pair<>(active, doneOfTotal));
    }

    /**
     * The feed's latest progress: whether it is downloading, and how many of its assets are done.
     */
    public Pair<Boolean, Pair<Integer, Integer>> progressFor(String identifier) {
        // Null for a feed that has no recorded progress.
        return progress.get(identifier);
    }
}
