/*
 * Exposes crash-reporting settings and controls to React Native under the name "MakaCrashConfig".
 * It reads the Sentry DSN and a self-test flag from the app manifest's meta-data, and it can clear
 * the on-disk `sentry` cache folder. It can throw a deliberate native crash for self-testing. It
 * also wraps Sentry's `beforeSend` so every outgoing event passes through `MakaCrashScrubber`. The
 * install happens once per process, tracked by a shared static flag under a class-level lock, and
 * only succeeds if Sentry is already initialised and enabled when it is called.
 */
package com.garlanex.common

import android.content.pm.PackageManager
import android.os.Bundle

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil

import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryOptions

import java.io.File

class MakaCrashConfigModule(private val context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    /**
     * Captures the manifest values once, on first use, whereas `getConstants` re-reads the package
     * manager on each call.
     */
    private val buildInputs by lazy { constants }

    override fun getName(): String = "MakaCrashConfig"

    override fun getConstants(): Map<String, Any> {
        val metadata =
            try {
                // Any failure here leaves `metadata` null, so both constants come back as empty
                // strings rather than the call throwing.
                context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
            } catch (e: Exception) {
                null
            }

        return mapOf(
            "sentryDsn" to metadata.readMeta("im.maka.SENTRY_DSN"),
            "selfTest" to metadata.readMeta("im.maka.SENTRY_SELFTEST"),
        )
    }

    /**
     * A null bundle, a missing key or a non-string value all yield "", and real values lose
     * surrounding whitespace.
     */
    private fun Bundle?.readMeta(key: String): String = this?.getString(key)?.trim().orEmpty()

    @ReactMethod
    fun installNativeScrubber() {
        // Locks on the class rather than the instance because the flag lives in the companion, so
        // separate module instances still install the hook only once.
        synchronized(MakaCrashConfigModule::class.java) {
            if (scrubberInstalled) {
                return
            }
            val options =
                try {
                    // If Sentry is not initialised yet, this returns without setting the flag, so
                    // a later call can still install the hook.
                    Sentry.getCurrentScopes().options
                } catch (e: Throwable) {
                    return
                }
            if (!options.isEnabled) {
                return
            }

            // Run the previously configured callback first; an event it drops stays dropped.
            val previousBeforeSend = options.beforeSend
            // The previous callback runs first, and a null from it skips scrubbing and drops the
            // event; otherwise its result, not the original event, is scrubbed.
            options.beforeSend =
                SentryOptions.BeforeSendCallback { event, hint ->
                    val current = if (previousBeforeSend != null) previousBeforeSend.execute(event, hint) else event
                    current?.let(::scrub)
                }
            // Set only after the hook is in place, so any early return above leaves retries
            // possible.
            scrubberInstalled = true
        }
    }

    @ReactMethod
    fun clearLocalCache(promise: Promise) {
        try {
            // Removes the `sentry` subfolder of the app cache; the reject branch is reached only
            // if deletion throws.
            File(context.cacheDir, "sentry").deleteRecursively()
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("CRASH_CACHE_CLEAR_FAILED", "Crash cache clear failed")
        }
    }

    @ReactMethod
    fun crashForSelfTest(message: String) {
        // Crashes only when the manifest self-test value, after trimming, is exactly "native"; an
        // empty or other value makes this a no-op.
        if (buildInputs["selfTest"] != "native") {
            return
        }
        // Thrown inside a main-thread runnable, so the exception leaves the main looper instead of
        // returning through the bridge call.
        UiThreadUtil.runOnUiThread {
            throw IllegalStateException(message)
        }
    }

    /**
     * Mutates the event in place and returns the same instance for the `beforeSend` chain.
     */
    private fun scrub(event: SentryEvent): SentryEvent {
        event.message?.let { entry ->
            entry.formatted?.let { entry.formatted = MakaCrashScrubber.scrubString(it) }
            entry.message?.let { entry.message = MakaCrashScrubber.scrubString(it) }
            entry.params = entry.params?.map(MakaCrashScrubber::scrubString)
        }

        event.exceptions?.forEach { exception ->
            exception.value?.let { exception.value = MakaCrashScrubber.scrubString(it) }
            // Null values left by scrubbing are filtered out before the map is written back.
            exception.mechanism?.let { mechanism ->
                mechanism.data =
                    MakaCrashScrubber
                        .scrubMap(mechanism.data)
                        ?.filterValues { it != null }
            }
        }

        event.breadcrumbs?.forEach(::scrubBreadcrumb)
        // Each scrubbed extra overwrites its key, with null stored as "".
        event.extras?.let { extras ->
            MakaCrashScrubber.scrubMap(extras)?.forEach { (key, value) ->
                event.setExtra(key, value ?: "")
            }
        }
        // Iterates a copy because `setTag` writes into the same tag map.
        event.tags?.toMap()?.forEach { (key, value) ->
            event.setTag(
                key,
                if (MakaCrashScrubber.isSensitiveKey(key)) {
                    // A sensitive tag name replaces the whole value instead of pattern-scrubbing
                    // it.
                    MakaCrashScrubber.REDACTED
                } else {
                    MakaCrashScrubber.scrubString(value)
                },
            )
        }

        // Request details and server name are always removed rather than scrubbed.
        event.request = null
        event.setServerName(null)
        return event
    }

    private fun scrubBreadcrumb(crumb: Breadcrumb) {
        crumb.message?.let { crumb.message = MakaCrashScrubber.scrubString(it) }
        // Scrubbed entries are written back key by key, and null values are skipped.
        MakaCrashScrubber.scrubMap(crumb.data)?.forEach { (key, value) ->
            value?.let { crumb.setData(key, it) }
        }
    }

    companion object {
        /**
         * Volatile so a read of the flag sees writes made under the lock on another thread.
         */
        @Volatile
        private var scrubberInstalled = false
    }
}
