/*
 * Downloads the asset URLs of one feed or edition in the background and reports a single
 * WorkManager result once every download has called back. startWork logs an analytics start event
 * and shows progress at 0 of 1. It then loads the asset set on the library's delegateExecutor. A
 * null set fails, an empty set succeeds at once, and otherwise each per-URL callback is posted to
 * the main thread, which updates the shared counters and publishes progress. Cancelling the
 * returned future cancels those downloads and clears progress.
 */
package com.altero.pugpigbolt.work

import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.altero.pugpigbolt.App
import com.altero.pugpigbolt.util.IRunnableWith2

import java.util.concurrent.Executor

import okhttp3.HttpUrl

class FeedAssetsDownload(val context: Context, workerParams: WorkerParameters): ListenableWorker(context, workerParams) {
    companion object {
        const val ID = "com.altero.pugpigbolt.work.FeedAssetsDownload.ID"
        const val IS_EDITION = "com.altero.pugpigbolt.work.FeedAssetsDownload.IS_EDITION"
        const val IS_BACKGROUND = "com.altero.pugpigbolt.work.FeedAssetsDownload.IS_BACKGROUND"
    }

    val LOG_TAG = "BoltWorker " + javaClass.simpleName

    /**
     * ID is mandatory: if the input data lacks it, the !! throws and the worker cannot be
     * constructed.
     */
    private val identifier = workerParams.inputData.getString(ID)!!
    private val isEdition = workerParams.inputData.getBoolean(IS_EDITION, false)
    private val isBackground = workerParams.inputData.getBoolean(IS_BACKGROUND, false)

    override fun startWork(): ListenableFuture<Result> {
        if (isEdition) {
            if (isBackground) {
                App.getAnalytics().trackEditionBackgroundDownload(identifier)
            } else {
                App.getAnalytics().trackEditionDownload(identifier)
            }
        }

        // Progress starts as active at 0 of 1 because the real asset count is not known until
        // assetsFor completes.
        App.getEditionLibrary().updateProgress(identifier, true, Pair(0, 1))

        return Futures.transformAsync(App.getEditionLibrary().assetsFor(identifier), { asset_set ->

            if (asset_set == null) {
                App.getLog().w("$LOG_TAG failed for '$identifier': non-existent feed.")
                Handler(Looper.getMainLooper()).post { App.getEditionLibrary().updateProgress(identifier, false, Pair(0, 1)) }
                Futures.immediateFuture(failResult())
            } else if (asset_set.isEmpty()) {
                App.getLog().v("$LOG_TAG succeeded for '$identifier': empty assets.")
                trackSuccessfulEditionDownload()
                Handler(Looper.getMainLooper()).post { App.getEditionLibrary().updateProgress(identifier, false, Pair(0, 1)) }
                Futures.immediateFuture(Result.success())
            } else {
                // The completer `it` is set only once, when the last callback brings remaining to
                // zero, so the delegate must call back once for each URL or the future never
                // completes.
                return@transformAsync CallbackToFutureAdapter.getFuture<Result> {
                    var remaining = asset_set.size
                    var errors = 0

                    val editionLibrary = App.getEditionLibrary()

                    editionLibrary.download(asset_set, identifier) { _, e ->

                        // Counters are only touched on the main thread
                        Handler(Looper.getMainLooper()).post {

                            // The progress numerator counts only successes. With 10 assets, 3
                            // callbacks and 1 error, remaining is 7 and the numerator is 10 - 7 -
                            // 1 = 2 of 10. The active flag turns false once the worker is stopped
                            // or no callbacks remain.
                            remaining--
                            if (e != null) errors++

                            App.getEditionLibrary().updateProgress(identifier, !isStopped && remaining > 0, Pair(asset_set.size - remaining - errors, asset_set.size))

                            if (remaining == 0) {
                                if (errors == 0) {
                                    trackSuccessfulEditionDownload()
                                    it.set(Result.success())
                                } else {
                                    it.set(failResult())
                                }
                            }
                        }
                    }

                    // Runs on delegateExecutor when WorkManager cancels the future. Progress is
                    // reset on the main thread, like every other progress update here.
                    it.addCancellationListener(Runnable {
                        editionLibrary.cancel(asset_set, identifier)
                        Handler(Looper.getMainLooper()).post { App.getEditionLibrary().updateProgress(identifier, false, Pair(0, 1)) }
                    }, App.getEditionLibrary().delegateExecutor)
                }
            }
        }, App.getEditionLibrary().delegateExecutor)
    }

    // Background downloads never report failure to WorkManager
    private fun failResult() = if (isBackground) Result.success() else Result.failure()

    /**
     * Emits an analytics event only for editions, split between background and foreground
     * downloads, just like the start events.
     */
    private fun trackSuccessfulEditionDownload() {
        if (isEdition) {
            if (isBackground) {
                App.getAnalytics().trackEditionBackgroundDownloaded(identifier)
            } else {
                App.getAnalytics().trackEditionDownloaded(identifier)
            }
        }
    }

    /**
     * The library implements this contract. download reports each URL through the callback, with a
     * null Throwable meaning success, and delegateExecutor runs both the asset lookup and the
     * cancellation work.
     */
    interface Delegate {
        fun download(urls: Set<HttpUrl>, identifier: String, delegate: IRunnableWith2<HttpUrl, Throwable?>?)
        fun cancel(urls: Set<HttpUrl>, identifier: String?)
        val delegateExecutor: Executor
    }
}
