/*
 * Sends HTTP requests from JavaScript to one fixed API origin on a background thread and resolves
 * with the status, URL and body text. The privacy flag and the destination are checked on the
 * calling thread. The queued work checks the flag again before connecting and after reading. Every
 * failure on the worker becomes one generic rejection, and the connection is always closed.
 */
package com.garlanex.common

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.common.net.ServerSetting
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class MakaAPIModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    /**
     * A single thread runs requests one at a time, in the order they were queued.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    override fun getName(): String = "MakaAPI"

    @ReactMethod
    fun request(origin: String, path: String, method: String, headers: ReadableMap, body: String?, promise: Promise) {
        if (!MakaPrivacyModule.allowed) { promise.reject("PRIVACY_REQUIRED", "Privacy required"); return }
        // Only the fixed origin, paths under /api/ containing no "..", backslash or "#", and the
        // methods GET or POST pass. For example, "/api/../x" is rejected before any work is
        // queued.
        if (origin != "https://2027.maka.im" || !path.startsWith("/api/") || path.contains("..") || path.contains("\\") || path.contains("#") || !listOf("GET", "POST").contains(method)) {
            promise.reject("API_ORIGIN_REJECTED", "Invalid API destination"); return
        }
        executor.execute {
            var connection: HttpURLConnection? = null
            try {
                // The flag is checked again because it may have changed while the task waited in
                // the queue.
                if (!MakaPrivacyModule.allowed) throw IllegalStateException()
                connection = URL(ServerSetting.rewrite(origin + path)).openConnection() as HttpURLConnection
                connection.apply {
                    // Redirects are not followed, so a 3xx status reaches the check below and is
                    // rejected.
                    instanceFollowRedirects = false
                    connectTimeout = 15_000
                    readTimeout = 15_000
                    requestMethod = method
                    useCaches = false
                    setRequestProperty("User-Agent", shellUserAgent())
                    // Only these three headers are copied. The hasKey and isNull checks keep
                    // getString from being called on missing or null entries.
                    listOf("authorization", "content-type", "accept").forEach { name ->
                        if (headers.hasKey(name) && !headers.isNull(name)) setRequestProperty(name, headers.getString(name))
                    }
                    if (body != null) {
                        doOutput = true
                        outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                    }
                }
                val statusCode = connection.responseCode
                if (statusCode in 300..399) { promise.reject("API_REDIRECT_REJECTED", "API redirects forbidden"); return@execute }
                // Response body is capped at 2 MiB
                val bytes = (if (statusCode >= 400) connection.errorStream else connection.inputStream)?.use { input ->
                    val output = ByteArrayOutputStream()
                    val buffer = ByteArray(8192)
                    while (true) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        // The body is capped at 2 MiB (2,097,152 bytes). With 2,090,000 bytes
                        // already held, another 8,192-byte read would pass the cap and throw,
                        // which ends in API_UNAVAILABLE.
                        if (output.size() + count > 2 * 1024 * 1024) throw IllegalStateException()
                        output.write(buffer, 0, count)
                    }
                    output.toByteArray()
                } ?: byteArrayOf()
                if (bytes.size > 2 * 1024 * 1024 || !MakaPrivacyModule.allowed) throw IllegalStateException()
                val result = Arguments.createMap().apply {
                    putInt("status", statusCode)
                    // The reported URL is the origin plus path before rewriting.
                    putString("url", origin + path)
                    putString("body", String(bytes, Charsets.UTF_8))
                }
                promise.resolve(result)
            } catch (_: Exception) {
                promise.reject("API_UNAVAILABLE", "Account service unavailable")
            } finally {
                connection?.disconnect()
            }
        }
    }

    /**
     * Falls back to "0" when the lookup throws or versionName is null, which gives "MakaShell/2
     * app/maka version/0".
     */
    private fun shellUserAgent(): String = "MakaShell/2 app/maka version/" + (try { reactApplicationContext.packageManager.getPackageInfo(reactApplicationContext.packageName, 0).versionName } catch (_: Exception) { null } ?: "0")

    /**
     * shutdownNow interrupts the running request and drops any queued ones.
     */
    override fun invalidate() { executor.shutdownNow(); super.invalidate() }
}
