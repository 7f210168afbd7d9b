/*
 * Exposes device, app, locale, heap, storage, permission and file queries to React Native
 * JavaScript, plus a video download into the shared gallery and a jump to the app's store page.
 * Most bridge methods build a map or value and resolve the Promise; on any exception they log
 * under TAG and reject with code "ERROR". The download runs in a fixed order. downloadMp4ToGallery
 * checks a permission that depends on the API level, then launches an IO coroutine. That coroutine
 * calls downloadAndSaveMp4, which opens the HTTP stream and passes it to saveVideoToGallery, and
 * the boolean result returns on the Main dispatcher to settle the promise. No mutable state is
 * shared between methods.
 */
package com.garlanex.common

import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.io.InputStream
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each instance is bound to one ReactApplicationContext, and every method reads it through
 * reactApplicationContext for the package manager, content resolver and permission checks.
 */
class CommonUtilsModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        private const val TAG = "CommonUtilsModule"
        /**
         * JavaScript finds the module under the string returned by getName, so renaming this
         * breaks every JS call site.
         */
        private const val MODULE_NAME = "CommonUtilsModule"
    }

    override fun getName(): String {
        return MODULE_NAME
    }

    @ReactMethod
    fun getDeviceInfo(promise: Promise) {
        try {
            val deviceInfo = Arguments.createMap()

            deviceInfo.putString("brand", Build.BRAND)
            deviceInfo.putString("model", Build.MODEL)
            deviceInfo.putString("osVersion", Build.VERSION.RELEASE)
            deviceInfo.putInt("sdkVersion", Build.VERSION.SDK_INT)
            deviceInfo.putString("manufacturer", Build.MANUFACTURER)
            deviceInfo.putString("product", Build.PRODUCT)
            deviceInfo.putString("device", Build.DEVICE)
            deviceInfo.putString("hardware", Build.HARDWARE)

            promise.resolve(deviceInfo)
        } catch (e: Exception) {
            Log.e(TAG, "Error getting device info", e)
            promise.reject("ERROR", "Failed to get device info: ${e.message}")
        }
    }

    @ReactMethod
    fun getAppInfo(promise: Promise) {
        try {
            val context = reactApplicationContext
            // Flags 0 requests no extra sections; a NameNotFoundException here lands in the catch
            // and rejects.
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val appInfo = Arguments.createMap()

            appInfo.putString("packageName", packageInfo.packageName)
            appInfo.putString("versionName", packageInfo.versionName)
            appInfo.putLong("versionCode", packageInfo.longVersionCode)
            // Falls back to the package name when applicationInfo is null, so appName is always
            // present.
            appInfo.putString("appName", packageInfo.applicationInfo?.let {
                context.packageManager.getApplicationLabel(it).toString()
            } ?: packageInfo.packageName)

            promise.resolve(appInfo)
        } catch (e: Exception) {
            Log.e(TAG, "Error getting app info", e)
            promise.reject("ERROR", "Failed to get app info: ${e.message}")
        }
    }

    @ReactMethod
    fun getDeviceId(promise: Promise) {
        try {
            // Settings.Secure.getString returns null when the setting is absent, in which case the
            // promise resolves with null rather than rejecting.
            val deviceId = Settings.Secure.getString(reactApplicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            promise.resolve(deviceId)
        } catch (e: Exception) {
            Log.e(TAG, "Error getting device ID", e)
            promise.reject("ERROR", "Failed to get device ID: ${e.message}")
        }
    }

    @ReactMethod
    fun checkPermission(permission: String, promise: Promise) {
        try {
            // Resolves true only for PERMISSION_GRANTED; every other result, including a denial,
            // resolves false.
            val hasPermission = when {
                reactApplicationContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED -> true
                else -> false
            }
            promise.resolve(hasPermission)
        } catch (e: Exception) {
            Log.e(TAG, "Error checking permission", e)
            promise.reject("ERROR", "Failed to check permission: ${e.message}")
        }
    }

    @ReactMethod
    fun getStorageInfo(promise: Promise) {
        try {
            val storageInfo = Arguments.createMap()

            // Measures the volume holding the app-specific external files directory. When that
            // storage is unavailable the call returns null, and the promise resolves with an empty
            // map that has no internal key.
            val internalStorage = reactApplicationContext.getExternalFilesDir(null)
            if (internalStorage != null) {
                val totalSize = internalStorage.totalSpace
                val freeSize = internalStorage.freeSpace

                val internal = Arguments.createMap().apply {
                    // Byte counts go out as doubles, which hold whole numbers exactly up to 2^53,
                    // far above storage sizes such as 64 GiB = 68719476736.
                    putDouble("total", totalSize.toDouble())
                    putDouble("free", freeSize.toDouble())
                    // Used space is derived rather than queried, e.g. total 64000000000 and free
                    // 24000000000 give 40000000000.
                    putDouble("used", (totalSize - freeSize).toDouble())
                }
                storageInfo.putMap("internal", internal)
            }

            promise.resolve(storageInfo)
        } catch (e: Exception) {
            Log.e(TAG, "Error getting storage info", e)
            promise.reject("ERROR", "Failed to get storage info: ${e.message}")
        }
    }

    @ReactMethod
    fun getNetworkInfo(promise: Promise) {
        try {
            // 简化版本，返回基本网络信息
            val networkInfo = Arguments.createMap()
            networkInfo.putString("type", "unknown")
            networkInfo.putBoolean("isConnected", true)
            promise.resolve(networkInfo)
        } catch (e: Exception) {
            Log.e(TAG, "Error getting network info", e)
            promise.reject("ERROR", "Failed to get network info: ${e.message}")
        }
    }

    @ReactMethod
    fun getSystemLanguage(promise: Promise) {
        try {
            // Display names are rendered in the default locale itself, e.g. a French default
            // locale yields "français" and "France".
            val locale = java.util.Locale.getDefault()
            val languageInfo = Arguments.createMap()

            languageInfo.putString("language", locale.language)
            languageInfo.putString("country", locale.country)
            languageInfo.putString("displayLanguage", locale.displayLanguage)
            languageInfo.putString("displayCountry", locale.displayCountry)

            promise.resolve(languageInfo)
        } catch (e: Exception) {
            Log.e(TAG, "Error getting system language", e)
            promise.reject("ERROR", "Failed to get system language: ${e.message}")
        }
    }

    @ReactMethod
    fun getBatteryInfo(promise: Promise) {
        try {
            // 简化版本，返回基本电池信息
            val batteryInfo = Arguments.createMap()
            batteryInfo.putString("status", "unknown")
            batteryInfo.putInt("level", -1)
            promise.resolve(batteryInfo)
        } catch (e: Exception) {
            Log.e(TAG, "Error getting battery info", e)
            promise.reject("ERROR", "Failed to get battery info: ${e.message}")
        }
    }

    @ReactMethod
    fun sendEvent(eventName: String, params: ReadableMap?) {
        try {
            reactApplicationContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(eventName, params)
        } catch (e: Exception) {
            Log.e(TAG, "Error sending event", e)
        }
    }

    @ReactMethod
    fun log(level: String, tag: String, message: String) {
        // Matching is case-insensitive, so "WARN" and "warn" both log at warn level; any other
        // value, e.g. "verbose", logs at debug.
        when (level.lowercase()) {
            "debug" -> Log.d(tag, message)
            "info" -> Log.i(tag, message)
            "warn" -> Log.w(tag, message)
            "error" -> Log.e(tag, message)
            else -> Log.d(tag, message)
        }
    }

    @ReactMethod
    fun fileExists(filePath: String, promise: Promise) {
        try {
            // The path is used as given, so a relative path resolves against the process working
            // directory. A missing or unreadable path resolves false, not an error.
            val file = java.io.File(filePath)
            promise.resolve(file.exists())
        } catch (e: Exception) {
            Log.e(TAG, "Error checking file existence", e)
            promise.reject("ERROR", "Failed to check file existence: ${e.message}")
        }
    }

    @ReactMethod
    fun getFileSize(filePath: String, promise: Promise) {
        try {
            val file = java.io.File(filePath)
            if (file.exists()) {
                // Resolves the byte length as a Long; a missing file is rejected with a fixed
                // message, so JS can't tell it from zero bytes by the value alone.
                promise.resolve(file.length())
            } else {
                promise.reject("ERROR", "File does not exist")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error getting file size", e)
            promise.reject("ERROR", "Failed to get file size: ${e.message}")
        }
    }

    @ReactMethod
    fun getMemoryInfo(promise: Promise) {
        try {
            // These figures describe the app's Java heap, not device RAM: totalMemory is the heap
            // currently reserved and maxMemory the ceiling it may grow to.
            val runtime = Runtime.getRuntime()
            val memoryInfo = Arguments.createMap()

            memoryInfo.putDouble("totalMemory", runtime.totalMemory().toDouble())
            memoryInfo.putDouble("freeMemory", runtime.freeMemory().toDouble())
            memoryInfo.putDouble("maxMemory", runtime.maxMemory().toDouble())
            // totalMemory and freeMemory are read again here, so usedMemory can differ slightly
            // from the stored values if the heap changes in between; e.g. total 50 MB and free 20
            // MB give 30 MB.
            memoryInfo.putDouble("usedMemory", (runtime.totalMemory() - runtime.freeMemory()).toDouble())

            promise.resolve(memoryInfo)
        } catch (e: Exception) {
            Log.e(TAG, "Error getting memory info", e)
            promise.reject("ERROR", "Failed to get memory info: ${e.message}")
        }
    }

    @ReactMethod
    fun downloadMp4ToGallery(mp4Url: String, promise: Promise) {
        try {
            Log.d(TAG, "开始下载MP4: $mp4Url")

            // 检查权限
            val hasPermission = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                    // Android 13+ 需要 READ_MEDIA_VIDEO 权限
                    reactApplicationContext.checkSelfPermission(android.Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                    // Android 6-12 需要 WRITE_EXTERNAL_STORAGE 权限
                    reactApplicationContext.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                }
                else -> {
                    // Android 5.1 及以下版本，默认有权限
                    true
                }
            }

            if (!hasPermission) {
                // The message follows the same branches as the check above. The distinct code
                // PERMISSION_DENIED lets JS tell this case apart from DOWNLOAD_ERROR and ERROR.
                val deniedPermissionMessage = when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                        Log.e(TAG, "Android 13+ 需要 READ_MEDIA_VIDEO 权限")
                        "Android 13+ 需要媒体视频权限才能保存文件到相册，请在设置中开启权限"
                    }
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                        Log.e(TAG, "Android 6-12 需要 WRITE_EXTERNAL_STORAGE 权限")
                        "需要存储权限才能保存文件到相册，请在设置中开启权限"
                    }
                    else -> {
                        Log.e(TAG, "权限不足")
                        "权限不足，无法保存文件到相册"
                    }
                }
                promise.reject("PERMISSION_DENIED", deniedPermissionMessage)
                return
            }

            Log.d(TAG, "权限检查通过，开始下载")

            // 使用协程进行异步下载
            kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
                try {
                    val result = downloadAndSaveMp4(mp4Url)

                    // A false result, e.g. when the MediaStore insert fails, still resolves, with
                    // false, so JS must check the value and not only the rejection path.
                    withContext(kotlinx.coroutines.Dispatchers.Main) {
                        if (result) {
                            Log.d(TAG, "MP4下载并保存成功")
                        } else {
                            Log.e(TAG, "MP4保存失败")
                        }
                        promise.resolve(result)
                    }
                } catch (e: Exception) {
                    withContext(kotlinx.coroutines.Dispatchers.Main) {
                        Log.e(TAG, "Error downloading MP4", e)
                        promise.reject("DOWNLOAD_ERROR", "下载失败: ${e.message}")
                    }
                }
            }

        } catch (e: Exception) {
            Log.e(TAG, "Error starting download", e)
            promise.reject("ERROR", "启动下载失败: ${e.message}")
        }
    }

    private suspend fun downloadAndSaveMp4(mp4Url: String): Boolean {
        // Any exception, including a non-200 status, is logged and rethrown so the coroutine in
        // downloadMp4ToGallery rejects the promise.
        return withContext(kotlinx.coroutines.Dispatchers.IO) {
            try {
                Log.d(TAG, "开始下载MP4文件")

                // 下载文件
                val connection = java.net.URL(mp4Url).openConnection() as java.net.HttpURLConnection
                // Connect and read each time out after 30 seconds. The read timeout applies to
                // each blocking read, so a large but steady transfer can take longer overall.
                connection.connectTimeout = 30000
                connection.readTimeout = 30000
                connection.requestMethod = "GET"
                connection.connect()

                Log.d(TAG, "HTTP响应码: ${connection.responseCode}")

                // Only exactly 200 passes; any other code, e.g. 404 or 206, disconnects and throws
                // with the code in the message.
                if (connection.responseCode != java.net.HttpURLConnection.HTTP_OK) {
                    val responseCode = connection.responseCode
                    connection.disconnect()
                    throw Exception("HTTP错误: $responseCode")
                }

                // contentLength is -1 when the server sends no length; it is only logged and never
                // checked.
                Log.d(TAG, "文件大小: ${connection.contentLength} bytes")

                val inputStream: InputStream = connection.inputStream
                // The name is built from epoch milliseconds, giving names of the form
                // video_<millis>.mp4.
                val fileName = "video_${System.currentTimeMillis()}.mp4"
                Log.d(TAG, "文件名: $fileName")

                // 保存到相册 - 使用直接相册保存方案
                val result = saveVideoToGallery(inputStream, fileName)
                inputStream.close()
                connection.disconnect()

                Log.d(TAG, "保存结果: $result")
                result
            } catch (e: Exception) {
                Log.e(TAG, "Error in downloadAndSaveMp4", e)
                throw e
            }
        }
    }

    /**
     * Every exception is caught here and turned into false, so downloadAndSaveMp4 sees a failed
     * save as a false result, never as a thrown error.
     */
    private fun saveVideoToGallery(inputStream: InputStream, fileName: String): Boolean {
        return try {
            Log.d(TAG, "开始保存视频到相册，Android版本: ${Build.VERSION.SDK_INT}")

            // 对于Android 10以下版本，使用传统文件API
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Log.d(TAG, "使用传统文件API保存视频")
                val videoDir = java.io.File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
                if (!videoDir.exists()) {
                    val dirCreated = videoDir.mkdirs()
                    Log.d(TAG, "创建Camera目录: $dirCreated")
                }

                val videoFile = java.io.File(videoDir, fileName)
                Log.d(TAG, "视频文件路径: ${videoFile.absolutePath}")

                val outputStream = java.io.FileOutputStream(videoFile)
                // On a copy failure the partial file is deleted before rethrowing to the outer
                // catch, which returns false; use closes the output stream in both cases.
                val bytesCopied = try {
                    outputStream.use { inputStream.copyTo(it) }
                } catch (e: Exception) {
                    videoFile.delete()
                    throw e
                }

                Log.d(TAG, "复制了 $bytesCopied bytes 到文件")

                // 扫描文件到媒体库
                val scanIntent: Intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                    data = Uri.fromFile(videoFile)
                }
                reactApplicationContext.sendBroadcast(scanIntent)

                Log.d(TAG, "视频保存成功到传统路径")
                // This return leaves saveVideoToGallery itself, so the MediaStore branch runs only
                // on API 29 and above.
                return true
            }

            // Android 10+ 使用MediaStore API
            Log.d(TAG, "使用MediaStore API保存视频")
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera")
                // IS_PENDING 1 keeps the entry hidden from other apps while bytes are written; it
                // is cleared once the copy is done.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }

            val resolver = reactApplicationContext.contentResolver
            // insert returns null when the provider refuses the row, and the elvis operator below
            // then yields false.
            val videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)

            Log.d(TAG, "MediaStore URI: $videoUri")

            videoUri?.let { uri ->
                try {
                    val outputStream = resolver.openOutputStream(uri)
                    // use closes the stream before IS_PENDING is cleared, so the file is complete
                    // by the time it becomes visible.
                    outputStream?.use { stream ->
                        val bytesCopied = inputStream.copyTo(stream)
                        Log.d(TAG, "复制了 $bytesCopied bytes")
                    }

                    // The values are cleared so the update changes only IS_PENDING and leaves the
                    // name, type and path as inserted.
                    contentValues.clear()
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                    resolver.update(uri, contentValues, null, null)

                    Log.d(TAG, "视频保存成功到MediaStore")
                    true
                } catch (e: Exception) {
                    Log.e(TAG, "保存到MediaStore失败", e)
                    // 如果失败，删除记录
                    resolver.delete(uri, null, null)
                    false
                }
            } ?: false
        } catch (e: Exception) {
            Log.e(TAG, "Error saving video to gallery", e)
            false
        }
    }

    @ReactMethod
    fun checkVideoSavePermission(promise: Promise) {
        try {
            // Applies the same API-level rule as downloadMp4ToGallery, so JS can learn ahead of a
            // download whether it would be rejected with PERMISSION_DENIED.
            val hasPermission = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                    reactApplicationContext.checkSelfPermission(android.Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                    reactApplicationContext.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                }
                else -> {
                    true
                }
            }

            // Below API 23 the name still reads WRITE_EXTERNAL_STORAGE although hasPermission was
            // set true without a check.
            val permissionName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                "READ_MEDIA_VIDEO"
            } else {
                "WRITE_EXTERNAL_STORAGE"
            }

            val result = Arguments.createMap().apply {
                putBoolean("hasPermission", hasPermission)
                putString("permissionName", permissionName)
                putInt("androidVersion", Build.VERSION.SDK_INT)
            }

            Log.d(TAG, "权限检查结果: $result")
            promise.resolve(result)
        } catch (e: Exception) {
            Log.e(TAG, "Error checking video save permission", e)
            promise.reject("ERROR", "检查权限失败: ${e.message}")
        }
    }

    @ReactMethod
    fun openAppStoreRating(promise: Promise) {
        try {
            val packageName = reactApplicationContext.packageName

            // 尝试打开 Google Play Store
            val playStoreIntent = Intent(Intent.ACTION_VIEW).apply {
                // The market: scheme targets an installed store app. FLAG_ACTIVITY_NEW_TASK is
                // required because startActivity is called on an application context, not an
                // Activity.
                data = android.net.Uri.parse("market://details?id=$packageName")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // 检查 Google Play Store 是否已安装
            if (playStoreIntent.resolveActivity(reactApplicationContext.packageManager) != null) {
                reactApplicationContext.startActivity(playStoreIntent)
                promise.resolve(true)
                Log.d(TAG, "成功跳转到应用商店评价页面")
            } else {
                // 如果没有 Google Play Store，尝试打开网页版
                val webIntent = Intent(Intent.ACTION_VIEW).apply {
                    data = android.net.Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

                if (webIntent.resolveActivity(reactApplicationContext.packageManager) != null) {
                    reactApplicationContext.startActivity(webIntent)
                    promise.resolve(true)
                    Log.d(TAG, "跳转到Google Play网页版评价页面")
                } else {
                    promise.reject("ERROR", "无法找到可用的应用商店应用")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error opening app store rating", e)
            promise.reject("ERROR", "跳转应用商店失败: ${e.message}")
        }
    }
}
