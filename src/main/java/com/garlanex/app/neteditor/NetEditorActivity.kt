/*
 * Hosts a web-based editor page in the WebView R.id.wv_editor and answers its requests through a
 * JavaScript bridge registered as "nativeApi". The page calls APP_INVOKE with a JSON command; Gson
 * parses it into JsPara, and a `when` on its type runs a native feature: routing, sharing, album
 * and photo access, the camera, permissions, downloads or tracking. Replies are built as a
 * "window.<jsCbFnName>(json)" string and run with evaluateJavascript on the UI thread. Several
 * fields link the bridge to later lifecycle callbacks: jsCallback and needFloatViewEveBridge are
 * replayed in onResume, h5CamerCallback and mCamerOutpath are read in onActivityResult, and the
 * two upload callbacks wait for the picker result. onCreate must call initProject before loadUrl,
 * because mUrl comes from the launching intent.
 */
package com.garlanex.app.neteditor

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import com.anthonycr.grant.PermissionsManager
import com.anthonycr.grant.PermissionsResultAction
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.common.base.BaseInfo
import com.common.base.ClickTracker
import com.common.base.LogEventReporter
import com.common.base.MakaAppSetting
import com.common.base.MakaLogEventBean
import com.common.base.MakaLogManagerNew
import com.common.base.RefBean
import com.common.base.RefTracker
import com.common.base.net.ResponseObserver
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.template.bean.MyProjectModel
import com.common.base.template.bean.TemplateModel
import com.common.base.utils.RxSchedulers
import com.common.base.view.ProgressDialogNew
import com.common.core.statusbar.StatusBarUtil
import com.common.core.util.AppProcessUtil
import com.common.net.ApiClient
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.garlanex.app.MakaApplicationLike
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.common.webview.NewCommonWebViewActivity
import com.garlanex.app.common.webview.WebViewUrl
import com.garlanex.app.ui.own.ShowServiceDialogFragment
import com.garlanex.app.postereditor.utils.BitmapUtils
import com.garlanex.app.presenter.homepage.MakaShareDialog
import com.garlanex.app.presenter.login.UserManager
import com.garlanex.app.store.event.PurchaseSuccessEvent
import com.garlanex.app.store.ui.activity.CommonWebViewActivity
import com.garlanex.app.store.ui.fragment.ShareDialogFragment
import com.garlanex.app.util.LoadingDialog
import com.garlanex.market.PushPermissionUtil as NotifyPermissionHelper
import com.garlanex.app.util.display.AppInfoUtils
import com.garlanex.app.util.event.EventBus as RxBus
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.app.util.http.HttpApi
import com.garlanex.market.PushPermissionUtil
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.app.util.share.ShareUtil
import com.garlanex.app.wxapi.WXProgramUtil
import com.garlanex.core.config.ServerConfig
import com.garlanex.core.device.DeviceInfo
import com.garlanex.core.EventBus
import com.garlanex.user.data.user.DefaultUserRepo
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.yuyh.library.imgsel.ISNav
import com.yuyh.library.imgsel.config.ISListConfig
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Opened either by a template URL or by a project work id through the two companion open
 * overloads. Most of its state is mutable and shared between the JavaScript bridge and the
 * activity callbacks.
 */
class NetEditorActivity : AppCompatActivity() {

    /**
     * Holds the launch helpers and the debounce timestamp they share.
     */
    companion object {

        /**
         * Both open overloads share this timestamp, so a call to either one within 500 ms of the
         * last accepted call is dropped. Example: a call at t=1000 is accepted and stores 1000; a
         * call at t=1400 gives 400, which is not above 500, so it is ignored; a call at t=1501
         * gives 501 and is accepted.
         */
        private var mClickTime = 0L

        /**
         * Template-mode launch: it stores the url, from="template", showToolbar and a
         * TemplateModel in the intent. With the default empty Bundle or a null bundle,
         * getParcelable finds nothing and a fresh TemplateModel() is sent. The title argument is
         * not put into the intent.
         */
        @JvmStatic
        fun open(
            context: Context,
            url: String,
            title: String,
            showToolbar: Boolean,
            bundle: Bundle? = Bundle()
        ) {
            // The comparison is strictly greater than, so a call exactly 500 ms after the last
            // accepted one is still dropped.
            if (System.currentTimeMillis() - mClickTime > 500) {
                mClickTime = System.currentTimeMillis()
                val intent = Intent(context, NetEditorActivity::class.java)
                intent.putExtra("url", url)
                intent.putExtra("from", "template")
                intent.putExtra("showToolbar", showToolbar)
                intent.putExtra(
                    "TemplateModel",
                    bundle?.getParcelable<Parcelable>("TemplateModel") ?: TemplateModel()
                )
                // Intent extras with the same key overwrite each other. When an editor opens
                // another editor, this replaces the TemplateModel put just above with the caller's
                // own, and forwards the caller's pay_map, so template and payment data carry over
                // from one editor to the next.
                if (context is NetEditorActivity) {
                    intent.putExtra(
                        "TemplateModel",
                        context.intent?.getParcelableExtra<Parcelable>("TemplateModel") ?: TemplateModel()
                    )
                    intent.putExtra("pay_map", context.intent?.getSerializableExtra("pay_map"))
                }
                // Needed when context is not an Activity, such as the application context; without
                // this flag startActivity fails for a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }

        /**
         * Project-mode launch: it puts only work_id, the string s as "type", and from="project".
         * No "url" extra is set, so initProject leaves mUrl empty.
         */
        @JvmStatic
        fun open(
            context: Context,
            workId: String,
            s: String
        ) {
            if (System.currentTimeMillis() - mClickTime > 500) {
                mClickTime = System.currentTimeMillis()
                val intent = Intent(context, NetEditorActivity::class.java)
                intent.putExtra("work_id", workId)
                intent.putExtra("type", s)
                intent.putExtra("from", "project")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Set to true in onPause and false in onResume. routeToSharePoster and
     * routeToSharePosterWatermark read it and skip navigation when a server reply arrives while
     * the activity is not in the foreground.
     */
    private var isStop = false
    /**
     * Set by the generic MKShare "link" share just before it opens the share. onResume clears it
     * and replays jsCallback once, so the page hears back after the user returns from the share.
     */
    var needFloatViewEveBridge = false
    private var jumpH5Share = false
    /**
     * Read from the "showToolbar" extra in initProject; it decides whether the native title bar is
     * visible.
     */
    private var showToolbar = false
    /**
     * This code is used both as the image-picker request code in choosePicture and as the
     * runtime-permission request code in MKPhotoList. onActivityResult handles it only for the
     * picker result.
     */
    private val REQUEST_LIST_CODE = 999
    /**
     * Passed to both VIP page openers. onActivityResult reloads the WebView when this code, or
     * 101, returns RESULT_OK.
     */
    private val REQUEST_BUY_VIP = 100
    /**
     * initProject seeds it with workId, type and uid. Each server reply in routeTo* and
     * shareOrDownloadAfterBuy replaces it whole, and the share pages receive it as the "data"
     * parcelable.
     */
    var mProjectModel = MyProjectModel()
    private var mTemplateModel = TemplateModel()
    /**
     * initProject fills it with the template's keywords, spec and id; MKLogBaseInfoBack replaces
     * it. It is written back into this activity's own intent as "pay_map", so a nested open() can
     * copy it into the next editor.
     */
    private val payMap = HashMap<String, String?>()
    private var mFrom = ""
    /**
     * Taken from the work_id extra, then from the page_id or works_id query of mUrl. Every
     * routeTo* call overwrites it with the id it was given, and PurchaseSuccessEvent later reuses
     * that value.
     */
    var mWorkId = ""
    private var mTemplateId = ""
    private var mType = ""
    private var mUrl = ""
    private var title = ""
    /**
     * Resolved from the router on first access. LazyThreadSafetyMode.NONE means the initialization
     * is not synchronized.
     */
    val mJumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().navigation(JumpProvider::class.java) as JumpProvider
    }
    /**
     * Retrofit-style service built at construction. Each getWorkDetailWithUid call here uses it,
     * with results moved to the main thread by RxSchedulers.ioToMain.
     */
    val api: HttpApi = ApiClient.getInstance().create(HttpApi::class.java)
    var shareDialogFragment = ShareDialogFragment.newInstance()
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. MKAlbumList posts its loader runnable here so the loader starts on that
     * thread.
     */
    private var mHandler: Handler? = Handler()

    /**
     * The list MKTypeCheck checks a check_type against. It is kept apart from the `when` in
     * APP_INVOKE, so a new bridge type also has to be added here to report "1"; for example,
     * MKDeviceInfo is handled but not listed, so it reports "0".
     */
    private fun bridgeList(): ArrayList<String> {
        return arrayListOf("MKRouter", "MKLifecycle", "MKShare", "MKToast", "MKBack",
                "MKUserInfo", "MKAppVersion", "MKVibrate", "MKSaveImage", "MKAlbumList", "MKPhotoList",
                "MKPhotoSelected", "MKCamera", "MKAlbumAuthStatus", "MKAlbumAuthSetting", "MKLog",
                "MKLogBaseInfo", "MKTypeCheck", "MKLogOut")
    }

    /**
     * Opens a single-image picker that offers a camera entry and no crop. The chosen path comes
     * back to onActivityResult under REQUEST_LIST_CODE as the "result" string list, which feeds
     * the WebView file-chooser callback that called this.
     */
    private fun choosePicture() {
        // With maxNum(1) and multiSelect(false) the result list holds at most one path, and
        // onActivityResult uses only pathList[0].
        val config = ISListConfig.Builder()
            .multiSelect(false)
            .rememberSelected(false)
            .statusBarColor(Color.parseColor("#141414"))
            .backResId(R.mipmap.icon_new_back)
            .title("选择图片")
            .titleColor(Color.WHITE)
            .titleBgColor(Color.parseColor("#141414"))
            .needCrop(false)
            .needCamera(true)
            .maxNum(1)
            .build()

        // 跳转到图片选择器
        ISNav.getInstance().toListActivity(this, config, REQUEST_LIST_CODE)
    }

    /**
     * 下载并保存图片
     *
     * @param url 图片的URL
     */
    private fun downloadAndSaveImageFromUrl(url: String, callback: ((Uri?) -> Unit)? = null) {
        // 检查存储权限
        requestPermissionsIfNecessary { granted ->
            if (granted) {
                // Glide's submit().get() blocks until the image is loaded, so it runs on a plain
                // worker thread. saveImageToGallery then does the file write on that same thread
                // and posts the callback to the UI thread once the media scan finishes.
                Thread {
                    try {
                        val bitmap = Glide.with(this).asBitmap().load(url).submit().get()
                        saveImageToGallery(bitmap, callback)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // On any load or save failure the caller gets null on the UI thread, the
                        // same signal as a denied permission below. For example, MKSaveImage turns
                        // it into {"success":false}.
                        runOnUiThread { callback?.invoke(null) }
                    }
                }.start()
            } else {
                callback?.invoke(null)
            }
        }
    }

    /**
     * A ready-to-run JS call, set by the generic MKShare "link" branch, that reports whether
     * notifications were enabled at share time. Example: with jsCbFnName "onShareBack" and
     * notifications on, it is window.onShareBack({"enable":"1"}). onResume runs it 500 ms after
     * the user comes back.
     */
    private var jsCallback: String = ""

    /**
     * Reads the whole file into memory and returns it as Base64 text. Base64.DEFAULT breaks lines
     * every 76 characters; removing the "\n" keeps the result on one line so it can sit inside a
     * JS string literal. Any exception returns null, which callers put into their string as the
     * text "null".
     */
    private fun fileBase64String(path: String): String? {
        // 读取文件并转为base64
        try {
            val fileInputStream = FileInputStream(path)

            val outputStream = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            var length: Int
            // read() returns -1 at end of stream; `also` stores the count in length before the
            // comparison, so a read of 0 bytes just writes nothing and the loop goes on.
            while ((fileInputStream.read(buffer)).also { length = it } >= 0) {
                outputStream.write(buffer, 0, length)
            }
            fileInputStream.close()
            return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
                .replace("\n", "")
        } catch (e: Exception) {
            return null
        }
    }

    // 压缩图片并转为base64
    private fun getSmallImageAndBase64(imagePath: String): String {
        // Decodes twice. The first pass, with inJustDecodeBounds, fills only the image size
        // without allocating pixels; BitmapUtils.calculateInSampleSize then picks a sample size
        // from that size and the 240 and 480 targets. The second pass decodes the reduced bitmap,
        // which is compressed as JPEG at quality 50 into a data URI. The bitmap!! throws if the
        // file cannot be decoded.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 240, 480)
        options.inJustDecodeBounds = false
        val bitmap = BitmapFactory.decodeFile(imagePath, options)
        val stream = ByteArrayOutputStream()
        bitmap!!.compress(Bitmap.CompressFormat.JPEG, 50, stream)
        val buffer = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
        return "data:image/jpeg;base64,${buffer.replace("\n", "")}"
    }

    /**
     * 从给定的Uri获取对应的文件路径。
     *
     * @param uri 给定的Uri
     * @return 对应的文件路径，如果获取失败则返回null。
     * 支持以下Uri类型：
     * - file: Uri 返回文件路径
     * - content: Uri 尝试从MediaStore获取文件路径
     */
    internal fun getFilePathFromUri(uri: Uri): String? {
        // Only the "file" and "content" schemes are resolved; any other scheme, or a null scheme,
        // returns null.
        var filePath: String? = null

        when (uri.scheme) {
            "file" -> {
                // 处理 file:/// 协议的URI
                filePath = uri.path
            }

            "content" -> {
                // 处理 content:// 协议的URI
                filePath = getPathFromContentUri(uri)
            }
        }

        return filePath
    }

    /**
     * 从 content:// URI 获取文件路径
     */
    private fun getPathFromContentUri(uri: Uri): String? {
        // Asks the content resolver for the MediaStore DATA column. When the query gives no row
        // and the authority is exactly "media", it falls back to getPathFromMediaUri. Errors are
        // printed and return null.
        var filePath: String? = null
        var cursor: Cursor? = null

        try {
            cursor = contentResolver.query(
                uri, arrayOf(MediaStore.Images.Media.DATA),
                null, null, null
            )
            // moveToFirst() is false for an empty result, which sends the call to the authority
            // fallback.
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                filePath = cursor.getString(columnIndex)
            } else if (uri.authority == "media") {
                filePath = getPathFromMediaUri(uri)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closing in finally releases the cursor on success, on an empty result and on an
            // exception.
            cursor?.close()
        }

        return filePath
    }

    /**
     * 从 Document URI 获取文件路径
     */
    private fun getPathFromMediaUri(uri: Uri): String? {
        // Turns a document id of the form "<type>:<rest>" into a path. Example:
        // "primary:DCIM/a.jpg" gives "<external storage>/DCIM/a.jpg", and
        // "1234-ABCD:Pictures/b.jpg" gives "/storage/1234-ABCD/Pictures/b.jpg". An id without a
        // colon gives null.
        var filePath: String? = null

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (uri.authority == "com.android.externalstorage.documents") {
                    val docId = uri.lastPathSegment
                    val split = docId?.split(":")
                    if (split != null && split.size >= 2) {
                        val type = split[0]

                        if ("primary".equals(type, ignoreCase = true)) {
                            filePath =
                                Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                        } else {
                            filePath = "/storage/" + type + "/" + split[1]
                        }
                    }
                } else if (uri.authority == "com.android.providers.media.documents") {
                    // For a media document such as "image:42", it picks the matching MediaStore
                    // collection, appends the id 42 and queries again through
                    // getPathFromContentUri. A type other than image, video or audio returns null
                    // at once. A non-numeric id makes toLong() throw, which the catch below turns
                    // into null.
                    val docId = uri.lastPathSegment
                    val split = docId?.split(":")
                    if (split != null && split.size >= 2) {
                        val type = split[0]
                        val id = split[1]
                        val contentUri = when (type) {
                            "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            else -> return filePath
                        }

                        val selectionArgs = arrayOf(id)
                        filePath = getPathFromContentUri(
                            ContentUris.withAppendedId(contentUri, id.toLong()))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return filePath
    }

    /**
     * 根据URI获取File对象。
     *
     * @param uri 给定的URI
     * @return 对应的File对象，如果获取失败则返回null。
     */
    fun getFileFromUri(uri: Uri): File? {
        // Wraps the resolved path in a File without checking that it exists. It returns null when
        // the path cannot be resolved or resolution throws. MKShare uses it on the URI returned by
        // the media scan.
        var file: File? = null
        try {
            val filePath = getFilePathFromUri(uri)
            filePath?.let {
                file = File(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file
    }

    /**
     * Saves a Base64 payload into the public Downloads directory through
     * BitmapUtils.saveBase64ToFile. When the directory is still missing, it throws a
     * RuntimeException with the gallery-error string; from the bridge, that lands in APP_INVOKE's
     * catch. MKSaveImage calls it with no JS reply.
     */
    fun saveBase64Image(base64: String?) {
        val dstPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        var appDir = File(dstPath.absolutePath)
        if (!appDir.exists() && !appDir.mkdirs()) {
            appDir = dstPath
        }
        if (!appDir.exists()) {
            throw RuntimeException(getString(R.string.msg_error_save_to_gallery))
        }
        // When the write permission is missing, a rationale dialog is shown first and dismissed in
        // either result. When it is already granted, the same library call is still made, so the
        // save always runs from onGranted and the denial toast is shared by both paths.
        if (!PermissionsManager.getInstance().hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val permissionTip = LoadingDialog(this)
            permissionTip.show("Acme设计申请文件写入权限,以便您能够将图片、多媒体内容、文件下载保存到本地以防丢失，拒绝或取消权限不影响其他服务")
            PermissionsManager.getInstance()
                .requestPermissionsIfNecessaryForResult(
                    this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    object : PermissionsResultAction() {
                        override fun onDenied(permission: String?) {
                            permissionTip.dismissTip()
                            ToastUtil.showWarning("保存失败！因为没有读写SD卡权限\n请在系统权限设置中找到Acme开启存储权限")
                        }

                        override fun onGranted() {
                            permissionTip.dismissTip()
                            BitmapUtils.saveBase64ToFile(this@NetEditorActivity, base64, appDir.absolutePath)
                        }
                    })
        } else {
            PermissionsManager.getInstance()
                .requestPermissionsIfNecessaryForResult(
                    this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    object : PermissionsResultAction() {
                        override fun onDenied(permission: String?) {
                            ToastUtil.showWarning("保存失败！因为没有读写SD卡权限\n请在系统权限设置中找到Acme开启存储权限")
                        }

                        override fun onGranted() {
                            BitmapUtils.saveBase64ToFile(this@NetEditorActivity, base64, appDir.absolutePath)
                        }
                    })
        }
    }


    inner class JsCallback {
        val activity: NetEditorActivity get() = this@NetEditorActivity

        /**
         * Expects JSON with type, params (a JSON object), jsCbFnName and appid. The whole body is
         * wrapped in one try/catch, so malformed JSON, a missing field or a thrown error is only
         * printed and the page gets no reply; unknown types do nothing. Replies are built as
         * window.<jsCbFnName>(...), so without jsCbFnName the text becomes "window.(...)", which
         * the page cannot run.
         */
        @JavascriptInterface
        fun APP_INVOKE(para: String) {
            try {
                val type = object : TypeToken<JsPara>() {}.type
                val mPara = mGson.fromJson<JsPara>(para, type)
                // Only the exact appid "jiantie" switches MKShare and MKSaveImage to their
                // download-based variants; any other or missing appid takes the default paths.
                val appId = mPara.appid
                when (mPara.type) {
                    "MKRouter" -> {
                        // MKRouter runs three independent steps in order: an APPLETSV2 type starts
                        // a mini-program share, a non-null url is routed, and refInfo is always
                        // copied into RefTracker at the end, even when neither of the first two
                        // applies.
                        val routeType = object : TypeToken<RoutePara>() {}.type
                        val mRouter =
                            mGson.fromJson<RoutePara>(
                                mPara.params,
                                routeType
                            )
                        // Every field falls back to "" before the call to
                        // WXProgramUtil.shareWxMiniProgram. The local appId here hides the outer
                        // one and holds the route's userName.
                        if (mRouter.type == "APPLETSV2") {
                            // 小程序
                            val appId = mRouter.userName ?: ""
                            val webpageUrl = mRouter.webpageUrl ?: ""
                            val path = mRouter.path ?: ""
                            val title = mRouter.title ?: ""
                            val desc = mRouter.description ?: ""
                            val withShareTicket = mRouter.withShareTicket ?: ""
                            val miniProgramType = mRouter.miniprogramType ?: ""
                            val scene = mRouter.scene ?: ""

                            // 解析Base64图片数据
                            val hdImageDataBase64 = mRouter.hdImageData ?: ""
                            // A "data:image/...;base64," prefix is cut off at the first comma, so
                            // "data:image/png;base64,AAAA" becomes "AAAA". A payload that fails to
                            // decode, or an empty one, is sent as null image data rather than
                            // stopping the share.
                            val hdImageData = if (hdImageDataBase64.length > 0) {
                                try {
                                    // 移除可能的 data:image/png;base64, 前缀
                                    val base64Data = if (hdImageDataBase64.startsWith("data:image/")) {
                                        hdImageDataBase64.substring(hdImageDataBase64.indexOf(",") + 1)
                                    } else {
                                        hdImageDataBase64
                                    }

                                    android.util.Base64.decode(base64Data, android.util.Base64.DEFAULT)
                                } catch (e: Exception) {
                                    null
                                }
                            } else {
                                null
                            }

                            // 调用shareWxMiniProgram函数
                            WXProgramUtil.shareWxMiniProgram(
                                appId, miniProgramType, webpageUrl, path,
                                withShareTicket, title, desc, hdImageData, scene
                            )
                        }
                        // 跳转h5
                        mRouter.url?.let { url ->
                            val tempUri = url.toUri()
                            val isSchemeVaild = when (tempUri.host + tempUri.path) {
                                "h5Clear" -> {
                                    // 路由分享H5清稿作品
                                    val workId = tempUri.getQueryParameter("workId") ?: mWorkId
                                    // Without a workId query parameter, the work currently open in
                                    // this editor (mWorkId) is shared.
                                    routeToShareH5Clear(workId)
                                    true
                                }

                                "h5Share" -> {
                                    // 路由分享H5作品
                                    if (mJumpProvider.notificationFlag) {
                                        val isVideo = tempUri.getQueryParameter("isVideo") == "1"
                                        val workId = tempUri.getQueryParameter("workId") ?: mWorkId
                                        routeToShareH5(workId, if (isVideo) 1 else 0)
                                    } else {
                                        mJumpProvider.addActivityShowListener(
                                            "works",
                                            tempUri.getQueryParameter("workId") ?: mWorkId
                                        ) {
                                            routeToShareH5(
                                                tempUri.getQueryParameter("workId") ?: mWorkId,
                                                if (tempUri.getQueryParameter("isVideo") == "1") 1 else 0
                                            )
                                        }
                                    }
                                    true
                                }

                                "posterShare" -> {
                                    // 路由分享海报
                                    val workId = tempUri.getQueryParameter("workId") ?: mWorkId
                                    // Both posterShare and posterShareWatermark fetch the work and
                                    // open /project/posterSettingActivityNew under the same
                                    // one-time setting check, so in practice they behave alike.
                                    routeToSharePoster(workId)
                                    true
                                }

                                "posterShareWatermark" -> {
                                    // 路由分享海报 带水印
                                    val workId = tempUri.getQueryParameter("workId") ?: mWorkId
                                    routeToSharePosterWatermark(workId)
                                    true
                                }

                                "main/mainActivity" -> {
                                    // 首页
                                    mJumpProvider.openHome(this@NetEditorActivity)
                                    true
                                }

                                "home/activity/activityPage" -> {
                                    // Both this route and home/works/worksActivity call
                                    // mJumpProvider.logout on this activity and report the route
                                    // as handled.
                                    mJumpProvider.logout(this@NetEditorActivity)
                                    true
                                }

                                "home/works/worksActivity" -> {
                                    // 我的作品
                                    mJumpProvider.logout(this@NetEditorActivity)
                                    true
                                }

                                "home/market/marketActivity" -> {
                                    // 模板列表页
                                    mJumpProvider.showMessage(this@NetEditorActivity, "$url")
                                    true
                                }

                                "home/template/detailActivity" -> {
                                    // 模板详情页
                                    val templateId = tempUri.getQueryParameter("template_id") ?: ""
                                    // A missing template_id is sent as "". The bundle supplies the
                                    // page title, and "wap" is passed as the last argument.
                                    mJumpProvider.openTemplatePreview(
                                        this@NetEditorActivity,
                                        templateId,
                                        "",
                                        false,
                                        Bundle().apply {
                                            putString("bundle_item_title", "模板详情")
                                        },
                                        "wap"
                                    )
                                    true
                                }

                                "home/vip/vipActivity" -> {
                                    // VIP页
                                    val isSeniorStr =
                                        tempUri.getQueryParameter("is_senior") ?: "true"
                                    // 来源页面
                                    val fromPage = tempUri.getQueryParameter("forward_page_name")
                                    // 来源模块
                                    val fromModule = tempUri.getQueryParameter("forward_module")
                                    // The ClickTracker setters run before the VIP page opens, so
                                    // the tracking context is in place when that page reads it. A
                                    // non-empty vip_page_alias opens the page by alias; otherwise
                                    // openWebPageWithFlags gets a senior flag. Both pass
                                    // REQUEST_BUY_VIP and mWorkId.
                                    val vipPageAlias = tempUri.getQueryParameter("vip_page_alias")
                                    ClickTracker.setFromModule(fromModule ?: "")
                                    ClickTracker.setFromPage(fromPage ?: "")
                                    ClickTracker.setIsSenior(isSeniorStr)
                                    ClickTracker.setParentPageType(tempUri.getQueryParameter("parent_page_type") ?: "")
                                    ClickTracker.setRefPageId(tempUri.getQueryParameter("ref_page_id") ?: "")
                                    // is_senior defaults to "true", and only that exact string
                                    // counts as senior below. For example, "false" or "1" both
                                    // give a non-senior VIP page.
                                    if (vipPageAlias != null && vipPageAlias.isNotEmpty()) {
                                        mJumpProvider.openWebPageWithJson(
                                            this@NetEditorActivity,
                                            vipPageAlias,
                                            "",
                                            false,
                                            null,
                                            REQUEST_BUY_VIP,
                                            mWorkId
                                        )
                                    } else {
                                        mJumpProvider.openWebPageWithFlags(
                                            this@NetEditorActivity,
                                            isSeniorStr == "true",
                                            "",
                                            false,
                                            null,
                                            REQUEST_BUY_VIP,
                                            mWorkId
                                        )
                                    }
                                    true
                                }

                                "materialShoppingList" -> {
                                    // 物料购买弹窗
                                    val workId = tempUri.getQueryParameter("workId") ?: ""
                                    // Unlike the share routes, a missing workId here becomes ""
                                    // rather than mWorkId.
                                    val worksType = tempUri.getQueryParameter("templateType") ?: ""
                                    val hideExport =
                                        (tempUri.getQueryParameter("hideExport") ?: "") == "1"
                                    val showPosterWatermark =
                                        tempUri.getQueryParameter("showPosterWatermark") ?: ""
                                    val sharePanelTitle =
                                        tempUri.getQueryParameter("share_panel_title") ?: ""
                                    val shareWithWmBtnText = tempUri.getQueryParameter("share_with_wm_btn_text") ?: ""
                                    val upToVipBtnText = tempUri.getQueryParameter("up_to_vip_btn_text") ?: ""
                                    val parentPageType = tempUri.getQueryParameter("parent_page_type") ?: ""
                                    val refPageId = tempUri.getQueryParameter("ref_page_id") ?: ""

                                    // Builds the payment popup URL on the H5 base URL. Query
                                    // values are inserted as received, without encoding, so they
                                    // must already be URL-safe. One specific templateType value
                                    // maps to works_type=h5 and every other value to poster;
                                    // hideExport "1" becomes 1 and anything else 0.
                                    mJumpProvider.storeValue(
                                        this@NetEditorActivity,
                                        ServerConfig.getInstance().getH5BaseUrl() + "mk-web-store-v7/mobile/paymentpopup" +
                                                "?share_panel_title=$sharePanelTitle&" +
                                                "up_to_vip_btn_text=$upToVipBtnText&" +
                                                "share_with_wm_btn_text=$shareWithWmBtnText&" +
                                                "showPosterWatermark=$showPosterWatermark&" +
                                                "works_id=$workId&" +
                                                "works_type=${if (worksType == "maka") "h5" else "poster"}&" +
                                                "hideExport=${if (hideExport) 1 else 0}&" +
                                                "is_full_screen=1&" +
                                                "isStatusBarHidden=1&" +
                                                "parent_page_type=$parentPageType&" +
                                                "ref_page_id=$refPageId"
                                    )
                                    true
                                }

                                "support.qq.com/products/162011/" -> {
                                    // Opens a fixed feedback page through
                                    // CommonWebViewActivity.openPost, ignoring any query in the
                                    // original URL.
                                    CommonWebViewActivity.openPost(
                                        this@NetEditorActivity,
                                        "https://support.qq.com/products/162011/",
                                        "意见反馈"
                                    )
                                    true
                                }

                                else -> false
                            }
                            // Unrouted URLs: type "URL" opens a plain web page. Anything else
                            // containing "http" is opened either in a new editor or through
                            // mJumpProvider.storeValue, depending on the store paths checked
                            // below.
                            if (!isSchemeVaild) {
                                if (mRouter.type == "URL") {
                                    NewCommonWebViewActivity.open(
                                        this@NetEditorActivity,
                                        url
                                    )
                                } else if (url.contains("https") || url.contains("http")) {
                                    var isFullScreen = false
                                    if (url.contains("?")) {
                                        if (url.contains("is_full_screen")) {
                                            // Reads the single character after the last
                                            // "is_full_screen=". Example:
                                            // "...?a=1&is_full_screen=1&b=2" gives "1", so the
                                            // flag is true. When the parameter is the very last
                                            // text with nothing after "=", index+15 equals the
                                            // length and the flag stays false.
                                            val index = url.lastIndexOf("is_full_screen=")
                                            if (index + 15 < url.length) {
                                                val value = url.substring(index + 15, index + 16)
                                                isFullScreen = (value == "1")
                                            }
                                        }
                                    }
                                    // The one-argument URLDecoder.decode uses the platform's
                                    // default charset. Only the decoded copy gets the appid
                                    // parameter; the storeValue branch below keeps the raw url.
                                    val finalUrl = URLDecoder.decode(url)
                                    var temp = finalUrl
                                    // 补充 appid 参数
                                    if (temp.contains("?")) {
                                        if (!temp.contains("appid=maka")) {
                                            temp =
                                                temp.plus("&appid=maka")
                                        }
                                    } else {
                                        temp =
                                            temp.plus("?appid=maka")
                                    }
                                    // URLs outside the two store paths, and without
                                    // isStatusBarHidden=1, open a new editor with tracking
                                    // parameters added. The toolbar is hidden when the URL asked
                                    // for full screen or app_mode is h5_preview_editor.
                                    if (!url.contains("mk-store-7/activityManager") && !url.contains("mk-store-7/freeTemplates")
                                        && !url.contains("isStatusBarHidden=1")
                                    ) {
                                        var isHomePreviewH5 = isFullScreen
                                        val mode = tempUri.getQueryParameter("app_mode")
                                        if (mode == "h5_preview_editor"){
                                            isHomePreviewH5 = true
                                        }
                                        // This goes through the 500 ms debounce, and because the
                                        // context is this activity it also forwards this editor's
                                        // TemplateModel and pay_map.
                                        Companion.open(
                                            this@NetEditorActivity,
                                            "$temp&parent_page_type=${ClickTracker.getParentPageType()}&ref_page_id=${ClickTracker.getRefPageId()}",
                                            "",
                                            !isHomePreviewH5
                                        )
                                    } else {
                                        if (url.contains("&push=false")) {
                                            // The literal "&push=false" is replaced with the live
                                            // notification state as "true" or "false". Example:
                                            // with notifications on, "...&push=false" becomes
                                            // "...&push=true".
                                            val tem = url.replace(
                                                "&push=false",
                                                "&push=${PushPermissionUtil.isNotificationEnabled(this@NetEditorActivity)}"
                                            )
                                            mJumpProvider.storeValue(
                                                this@NetEditorActivity,
                                                "$tem&parent_page_type=${ClickTracker.getParentPageType()}&ref_page_id=${ClickTracker.getRefPageId()}"
                                            )
                                        }else{
                                            mJumpProvider.storeValue(
                                                this@NetEditorActivity,
                                                "$url&parent_page_type=${ClickTracker.getParentPageType()}&ref_page_id=${ClickTracker.getRefPageId()}"
                                            )
                                        }


                                    }
                                }
                            }
                        }

                        // 埋点.
                        val jsonString = mRouter.refInfo
                        // A fresh Gson parses refInfo. A null refInfo makes fromJson return null,
                        // so the run block is skipped and RefTracker keeps its earlier values.
                        // MKLogBaseInfo later sends these values back to the page.
                        val refBean = Gson().fromJson(jsonString, RefBean::class.java)
                        refBean?.run {
                            RefTracker.setRefPageType(this.ref_page_type)
                            //父页面id
                            RefTracker.setRefPageId(this.ref_page_id)
                            //父页面实例id
                            RefTracker.setRefPageInstId(this.ref_page_inst_id)
                            //父点击对象类型
                            RefTracker.setRefObjectType(this.ref_object_type)
                            //父点击对象id
                            RefTracker.setRefObjectId(this.ref_object_id)
                            //父点击对象实例id
                            RefTracker.setRefObjectInstId(this.ref_object_inst_id)
                            //父点击事件id
                            RefTracker.setRefEventId(this.ref_event_id)
                        }
                    }

                    "MKShare" -> {
                        // For appid "jiantie", ShareInfo2 is used, and only the "images" and
                        // "link" types return early. Any other type with that appid falls through
                        // to the generic ShareInfo handling below.
                        val type = object : TypeToken<ShareInfo>() {}.type
                        if (!appId.isNullOrEmpty() && appId == "jiantie") {
                            val shareInfo =
                                mGson.fromJson<ShareInfo2>(mPara.params, object : TypeToken<ShareInfo2>() {}.type)
                            // The first URL is shared. A local fileuri must match a MediaStore
                            // image row, or the call returns without sharing. Without fileuri, the
                            // image is downloaded and saved to the gallery first, and the scanned
                            // copy is shared. shareType "wechatTimeline" selects the timeline
                            // target.
                            if (shareInfo.type == "images" && shareInfo.urls != null && shareInfo.urls!!.isNotEmpty()) {
                                val shareUrl = shareInfo.urls!![0]
                                val shareTitle = shareInfo.title ?: ""
                                val fileuri = shareInfo.fileuri ?: ""
                                val shareType = shareInfo.shareType ?: ""

                                if (fileuri.isNotEmpty()) {
                                    // 本地文件路径
                                    if (!isGalleryImage(fileuri)) return
                                    // These `return` statements leave APP_INVOKE itself, which
                                    // ends the whole MKShare handling.
                                    val file = File(fileuri)
                                    ShareUtil.shareToWXUseSdk(
                                        this@NetEditorActivity,
                                        file,
                                        shareTitle,
                                        shareType == "wechatTimeline"
                                    )
                                } else {
                                    downloadAndSaveImageFromUrl(shareUrl) { uri ->
                                        val file = uri?.let { getFileFromUri(it) }
                                        if (file != null) {
                                            ShareUtil.shareToWXUseSdk(
                                                this@NetEditorActivity,
                                                file,
                                                shareTitle,
                                                shareType == "wechatTimeline"
                                            )
                                        }
                                    }
                                }
                                return
                            }
                            if (shareInfo.type == "link") {
                                // 链接
                                val shareUrl = shareInfo.url ?: ""
                                val shareTitle = shareInfo.title ?: ""
                                val shareContent = shareInfo.content ?: ""
                                val shareThumb = shareInfo.thumb ?: ""
                                val shareType = shareInfo.shareType ?: ""
                                // copyLink shows the toast and copies; any other shareType goes
                                // through the thumbnail load below.
                                if (shareType == "copyLink") {
                                    ToastUtils.showShort("已复制链接")
                                    AppProcessUtil.copyToClipboard(this@NetEditorActivity, shareUrl)
                                } else {
                                    // block ignores its bitmap. The Glide load only delays the
                                    // share until the thumbnail loads or fails. If the load is
                                    // cleared before either happens, onLoadCleared does nothing
                                    // and no share starts.
                                    val block: (Bitmap?) -> Unit = { _ ->
                                        ShareUtil.shareUrlToWxNoImage(
                                            this@NetEditorActivity,
                                            shareUrl,
                                            shareTitle,
                                            shareContent,
                                            shareType == "wechatTimeline"
                                        )
                                    }
                                    Glide.with(this@NetEditorActivity)
                                        .asBitmap()
                                        .load(shareThumb)
                                        .into(object : CustomTarget<Bitmap>() {
                                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                block(resource)
                                            }

                                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                                block(null)
                                            }

                                            override fun onLoadCleared(placeholder: Drawable?) {
                                            }
                                        })
                                }
                                return
                            }
                        }
                        // Generic share types: wechat, copyLink, link and file. Any other type
                        // does nothing. isCircle defaults to false, which picks the non-timeline
                        // target.
                        val shareInfo =
                            mGson.fromJson<ShareInfo>(mPara.params, type)
                        if (shareInfo.type == "wechat") {
                            // 分享给微信
                            ShareUtil.shareUrlToWxNoImage(
                                this@NetEditorActivity,
                                shareInfo.url,
                                shareInfo.title,
                                shareInfo.content,
                                shareInfo.isCircle ?: false
                            )
                        } else if (shareInfo.type == "copyLink") {
                            // 复制链接
                            ToastUtils.showShort("已复制链接")
                            // url!! makes a missing url throw after the toast is shown; the outer
                            // catch then absorbs the error.
                            AppProcessUtil.copyToClipboard(this@NetEditorActivity, shareInfo.url!!)
                        } else if (shareInfo.type == "link") {
                            // 分享链接
                            jsCallback =
                                "window.${mPara.jsCbFnName ?: ""}({\"enable\":\"${if (PushPermissionUtil.isNotificationEnabled(this@NetEditorActivity)) 1 else 0}\"})"
                            val block: (Bitmap?) -> Unit = { _ ->
                                needFloatViewEveBridge = true
                                ShareUtil.shareUrlToWxNoImage(
                                    this@NetEditorActivity,
                                    shareInfo.url,
                                    shareInfo.title,
                                    shareInfo.content,
                                    shareInfo.isCircle ?: false
                                )
                            }
                            Glide.with(this@NetEditorActivity)
                                .asBitmap()
                                .load(shareInfo.thumb)
                                .into(object : CustomTarget<Bitmap>() {
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        block(resource)
                                    }

                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        block(null)
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {
                                    }
                                })
                        } else if (shareInfo.type == "file") {
                            // 文件分享
                            if (shareInfo.url.isNullOrEmpty()) {
                                runOnUiThread { progressDialog?.dismiss() }
                            } else {
                                shareInfo.url?.let {
                                    val root =
                                        Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_DOWNLOADS
                                        )
                                    val downloadPath = File(root.absolutePath).absolutePath
                                    DownloadFileUtil.get().download(
                                        it,
                                        downloadPath,
                                        shareInfo.fileName,
                                        object : DownloadFileUtil.OnDownloadListener {
                                            override fun onDownloadSuccess(file: File) {
                                                runOnUiThread {
                                                    ShareUtil.shareToWXUseSdk(
                                                        this@NetEditorActivity,
                                                        file,
                                                        shareInfo.title ?: "",
                                                        false
                                                    )
                                                }
                                            }

                                            override fun onDownloading(progress: Int) {
                                            }

                                            override fun onDownloadFailed(e: Exception) {
                                            }
                                        }
                                    )
                                }
                            }
                        }
                    }

                    "MKPageClose",
                    "MKBack" -> {
                        finish()
                    }

                    "MKLifecycle" -> {
                    }

                    "MKUserInfo" -> {
                        // Users with no VIP records get a UserInfo with only token and userId.
                        // Otherwise the VIP entrance chosen from two A/B group flags is added.
                        // mGson serializes the result straight into the callback argument.
                        val userInfo =
                            if (DefaultUserRepo.getInstance().userVips.isEmpty())
                                UserInfo(
                                    UserManager.getInstance().token,
                                    UserManager.getInstance().userId
                                ).copy()
                            else UserInfo(
                                UserManager.getInstance().token,
                                UserManager.getInstance().userId,
                                DefaultUserRepo.getInstance().getVipEntrance(
                                    MakaConfigUtils.isInAbGroup("vip_position"),
                                    MakaConfigUtils.isInAbGroup("vip_strengthen_monthly_price")
                                ).copy()
                            )
                        val getInfoJs = "window.${mPara.jsCbFnName ?: ""}(${mGson.toJson(userInfo)})"
                        runOnUiThread { findViewById<WebView>(R.id.wv_editor)?.evaluateJavascript(getInfoJs, null) }
                    }

                    "MKAppVersion" -> {
                        // Replies {"version":"<versionName>"} with the installed app's version
                        // name.
                        val versionJs =
                            "window.${mPara.jsCbFnName ?: ""}({\"version\":\"${
                                AppInfoUtils.getVersionName(
                                    this@NetEditorActivity
                                )
                            }\"})"
                        runOnUiThread { findViewById<WebView>(R.id.wv_editor)?.evaluateJavascript(versionJs, null) }
                    }

                    "MKPhotoList" -> {
                        // 分页获取相册图片列表
                        var jsName = mPara.jsCbFnName ?: ""
                        val photoType = object : TypeToken<PhotoBean>() {}.type
                        val photoBean =
                            mGson.fromJson<PhotoBean>(mPara.params, photoType)
                        val start = photoBean.start
                        val limit = photoBean.limit
                        val albumnId = photoBean.albumId
                        // 检查写入权限
                        if (ContextCompat.checkSelfPermission(
                                this@NetEditorActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            ActivityCompat.requestPermissions(
                                this@NetEditorActivity, arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                ), REQUEST_LIST_CODE
                            )
                            return
                        } else {
                            var photoList =
                                getPhotoListNew(start, limit, albumnId ?: "")
                            // Builds the JSON array by hand, with a comma only between items.
                            // Example: two items give
                            // [{"image":"a","assetId":"p1"},{"image":"b","assetId":"p2"}], and an
                            // empty page gives []. Values are inserted without escaping.
                            val builder = StringBuffer()
                            builder.append("[")
                            for (i in photoList.indices) {
                                builder.append("{\"image\":")
                                builder.append("\"${photoList[i].image}\",")
                                builder.append("\"assetId\":")
                                builder.append("\"${photoList[i].assetId}\"")
                                builder.append("}")
                                if (i < photoList.size - 1) {
                                    builder.append(",")
                                }
                            }
                            builder.append("]")
                            val photoListJs =
                                "window.${jsName}($builder)"
                            runOnUiThread { findViewById<WebView>(R.id.wv_editor)?.evaluateJavascript(photoListJs, null) }
                            return
                        }
                    }

                    "MKPhotoSelected" -> {
                        // 读取选中图片并返回base64
                        var jsName = mPara.jsCbFnName ?: ""
                        val selectedPhotoType = object : TypeToken<SelectedPhotoBean>() {}.type
                        val selectedPhotoBean =
                            mGson.fromJson<SelectedPhotoBean>(
                                mPara.params,
                                selectedPhotoType
                            )
                        // 仅读取相册中的图片
                        val selectedPath = selectedPhotoBean.assetId
                        if (selectedPath == null || !isGalleryImage(selectedPath)) {
                            return
                        }
                        // 判断图片大小
                        val file = File(selectedPath)
                        // 20 * 1024 * 1024 = 20,971,520 bytes. A larger file gets a toast and no
                        // reply. A file that does not exist skips this check.
                        if (file.exists() && file.length() > 20 * 1024 * 1024) {
                            ToastUtils.showShort("图片过大")
                            return
                        }
                        // Opening and closing the stream makes an unreadable or missing file throw
                        // here, into the outer catch, before any reply is built.
                        FileInputStream(file).close()
                        var originData = ""
                        if (selectedPhotoBean.assetId != null) {
                            originData =
                                "data:image/jpeg;base64,${fileBase64String(selectedPhotoBean.assetId!!)}"
                        }
                        val photoListJs = "window.$jsName({\"originData\":\"$originData\"})"
                        runOnUiThread { findViewById<WebView>(R.id.wv_editor)?.evaluateJavascript(photoListJs, null) }
                        return
                    }

                    "MKVibrate" -> {
                        val vibrateType = object : TypeToken<VibratePara>() {}.type
                        val vibratePara =
                            mGson.fromJson<VibratePara>(
                                mPara.params,
                                vibrateType
                            )
                        // When the page sends no time, 50 is passed to VibrateUtil.vibrate.
                        val time = vibratePara.time ?: 50L
                        VibrateUtil.vibrate(this@NetEditorActivity, time)
                    }

                    "MKSaveImage" -> {
                        // 保存图片到相册
                        val saveImageType = object : TypeToken<SaveImage>() {}.type
                        val saveImage =
                            mGson.fromJson<SaveImage>(
                                mPara.params,
                                saveImageType
                            )
                        // With urls present, urls[0] is used. Otherwise url is split on commas and
                        // the second part is taken: "data:image/png;base64,AAAA" gives "AAAA". A
                        // url without a comma makes get(1) throw into the outer catch, and a null
                        // url gives "", which skips the save.
                        val imageUrl =
                            if (saveImage?.urls.isNullOrEmpty()) (saveImage?.url?.split(",")?.get(
                                1
                            ) ?: "") else saveImage!!.urls!![0]
                        if (imageUrl.isNotEmpty()) {
                            val callbackName = mPara.jsCbFnName ?: ""
                            // For appid "jiantie" the value is treated as a URL to download and
                            // the page gets {"success":true|false}. Otherwise it is passed to
                            // saveBase64Image as a Base64 payload and no reply is sent.
                            if (!appId.isNullOrEmpty() && appId == "jiantie") {
                                downloadAndSaveImageFromUrl(imageUrl) { uri ->
                                    val resultJs = "window.$callbackName({\"success\":${uri != null}})"
                                    runOnUiThread {
                                        findViewById<WebView>(R.id.wv_editor)?.evaluateJavascript(resultJs, null)
                                    }
                                }
                            } else {
                                saveBase64Image(imageUrl)
                            }
                        }
                    }

                    "MKAlbumList" -> {
                        // 获取相册列表，返回相册信息
                        val jsName = mPara.jsCbFnName ?: ""
                        // Here `this` is the JsCallback instance, whose activity property returns
                        // the enclosing activity. The runnable is posted on mHandler, so it runs
                        // on the main looper.
                        val albumLoader = RestartLoaderRunnable(this, AlbumLoaderCallback(this, jsName))
                        mHandler?.post(albumLoader)
                    }

                    "MKAlbumAuthStatus" -> {
                        // 获取存储权限状态
                        val authorized =
                            if (PermissionsManager.getInstance().hasAllPermissions(
                                    this@NetEditorActivity,
                                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                )
                            ) "1" else "0"
                        val authStatusJs = "window.${mPara.jsCbFnName ?: ""}({\"authorized\":\"$authorized\"})"
                        runOnUiThread { findViewById<WebView>(R.id.wv_editor)?.evaluateJavascript(authStatusJs, null) }
                    }

                    "MKAlbumAuthSetting" -> {
                        // 申请存储权限
                        if (!PermissionsManager.getInstance().hasPermission(
                                this@NetEditorActivity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        ) {
                            val permissionTip = LoadingDialog(this@NetEditorActivity)
                            permissionTip.show("Acme设计申请文件写入权限,以便您能够将图片、多媒体内容、文件下载保存到本地以防丢失，拒绝或取消权限不影响其他服务")
                            PermissionsManager.getInstance()
                                .requestPermissionsIfNecessaryForResult(
                                    this@NetEditorActivity,
                                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    object : PermissionsResultAction() {
                                        override fun onGranted() {
                                            permissionTip.dismissTip()
                                            val js = "window.${mPara.jsCbFnName ?: ""}({\"authorized\":\"1\"})"
                                            runOnUiThread { findViewById<WebView>(R.id.wv_editor)?.evaluateJavascript(js, null) }
                                        }

                                        override fun onDenied(permission: String?) {
                                            permissionTip.dismissTip()
                                            val js = "window.${mPara.jsCbFnName ?: ""}({\"authorized\":\"0\"})"
                                            runOnUiThread { findViewById<WebView>(R.id.wv_editor)?.evaluateJavascript(js, null) }
                                        }
                                    }
                                )
                        } else {
                            PermissionsManager.getInstance()
                                .requestPermissionsIfNecessaryForResult(
                                    this@NetEditorActivity,
                                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    object : PermissionsResultAction() {
                                        override fun onGranted() {
                                            val js = "window.${mPara.jsCbFnName ?: ""}({\"authorized\":\"1\"})"
                                            runOnUiThread { findViewById<WebView>(R.id.wv_editor)?.evaluateJavascript(js, null) }
                                        }

                                        override fun onDenied(permission: String?) {
                                            val js = "window.${mPara.jsCbFnName ?: ""}({\"authorized\":\"0\"})"
                                            runOnUiThread { findViewById<WebView>(R.id.wv_editor)?.evaluateJavascript(js, null) }
                                        }
                                    }
                                )
                        }
                    }

                    "MKTypeCheck" -> {
                        val checkTypeType = object : TypeToken<CheckType>() {}.type
                        val checkType =
                            mGson.fromJson<CheckType>(
                                mPara.params,
                                checkTypeType
                            )

                        // 判断当前版本是否支持路由
                        val isRouteValid = if (!checkType.check_type.isNullOrEmpty()) {
                            bridgeList().contains(checkType.check_type)
                        } else {
                            schemeList().contains(checkType.check_scheme)
                        }

                        val callEvent = "window.${mPara.jsCbFnName ?: ""}({\"enable\":\"${if (isRouteValid) "1" else "0"}\"})"

                        runOnUiThread { findViewById<WebView>(R.id.wv_editor)?.evaluateJavascript(callEvent, null) }
                    }

                    "MKCamera" -> {
                        // 调用app相机接口，打开系统相机，返回图片base64
                        h5CamerCallback = mPara.jsCbFnName ?: ""
                        takePhoto()
                    }

                    "MKDeviceInfo" -> {
                        // 返回设备信息 oaid androidid
                        val callEvent = "window.${mPara.jsCbFnName ?: ""}({\"oaid\":\"${
                            DeviceInfo.getOaid()}\", " +
                            "\"androidid\":\"${DeviceInfo.getAndroidId()}\"})"
                        runOnUiThread { findViewById<WebView>(R.id.wv_editor)?.evaluateJavascript(callEvent, null) }
                    }

                    "MKUserWakeOpenNotiPermission" -> {
                        // 打开系统通知权限设置
                        NotifyPermissionHelper.openNotificationSettings(this@NetEditorActivity)
                    }

                    "MKUserAPPPermission" -> {
                        // Replies {"enable":"1"} or {"enable":"0"}, serialized by a new Gson from
                        // PermissionPushData.
                        val result = PermissionPushData().apply {
                            this.enable = if (PushPermissionUtil.isNotificationEnabled(this@NetEditorActivity)) "1" else "0"
                        }
                        val jsonString = Gson().toJson(result)
                        val getDownAppJs = "window.${mPara.jsCbFnName ?: ""}(${jsonString})"
                        runOnUiThread { findViewById<WebView>(R.id.wv_editor)?.evaluateJavascript(getDownAppJs, null) }
                    }

                    "MKLog" -> {
                        // 上报日志事件
                        try {
                            // params.event becomes event_type on the bean parsed from params.param
                            // before LogEventReporter.report. A missing event makes event.asString
                            // throw, and the inner catch drops the log.
                            val event = mPara.params.get("event")
                            val param = mPara.params.get("param")
                            val log_event = object : TypeToken<MakaLogEventBean>() {}.type
                            val bean =
                                mGson.fromJson<MakaLogEventBean>(
                                    param,
                                    log_event
                                )
                            bean.event_type = event.asString
                            LogEventReporter.report(bean)

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }


                    }

                    "MKLogBaseInfo" -> {
                        // 返回base 信息
                        val base = MakaLogManagerNew.getBaseInfo()
                        val baseStr = Gson().toJson(base)
                        baseStr.trim().toString()
                        val ref = RefBean().apply {
                            ref_page_type = RefTracker.getRefPageType()
                            ref_page_id = RefTracker.getRefPageId()
                            ref_page_inst_id = RefTracker.getRefPageInstId()
                            ref_object_type = RefTracker.getRefObjectType()
                            ref_object_id = RefTracker.getRefObjectId()
                            ref_object_inst_id = RefTracker.getRefObjectInstId()
                            ref_event_id = RefTracker.getRefEventId()
                        }
                        val mData = BaseInfo().apply {
                            this.base = base
                            this.ref = ref
                        }
                        val baseInfo = Gson().toJson(mData)


                        val getInfoJs = "window.${mPara.jsCbFnName ?: ""}(${baseInfo})"
                        runOnUiThread { findViewById<WebView>(R.id.wv_editor)?.evaluateJavascript(getInfoJs, null) }
                    }


                    "MKReloadWorkList"->{
                        // Posts the type string "MKReloadWorkList" itself as the event on the core
                        // EventBus.
                        EventBus.getInstance().post(mPara.type)
                    }

                    "MKLogBaseInfoBack"->{
                        // Keeps only values that read as strings; objects, arrays and JSON null
                        // throw in asString and are skipped by the empty catch. payMap is then
                        // replaced as a whole, so specs and order_template_id from initProject
                        // stay only if the page sends them again. key_word always comes from the
                        // template.
                        val paramObj = mPara.params
                        val map = HashMap<String, String?>()
                        paramObj.keySet().forEach { key->
                            try {
                                val value = paramObj.get(key)
                                map.put(key,value.asString)
                            }catch (ex:Throwable){
                            }
                        }
                        map.put("key_word",mTemplateModel.keywords)
                        payMap.clear()
                        payMap.putAll(map)
                        intent.putExtra("pay_map", payMap)
                    }
                    "MKFeatureSupportList" -> {
                        // 返回app支持的功能列表
                        var jsName = mPara.jsCbFnName ?: ""
                        // A fixed list of feature names the page can test for. It is separate from
                        // bridgeList and from the `when` branches.
                        val arr = JsonArray().apply {
                            add("h5_preview_first")
                            add("APPLETSV2")
                            add("VideoDownload")
                            add("APPLETSV2TimeLine")
                            add("MkShareWechatVideo")
                            add("WechatSharePoster")
                        }
                        val featureSupportListJs =
                            "window.${jsName}(${mGson.toJson(arr)})"
                        runOnUiThread { findViewById<WebView>(R.id.wv_editor)?.evaluateJavascript(featureSupportListJs, null) }
                    }

                    "MkVideoDownload" -> {
                        // After the write permission is granted, the file is downloaded into
                        // public Downloads as VID_<millis>.mp4 and scanned so it appears in media
                        // apps. Denial, progress and failure produce no reply, and a missing url
                        // is passed on as "".
                        requestPermissionsIfNecessary { granted ->
                            if (granted) {
                                val videoUrl = mPara.params.get("url")?.asString ?: ""
                                val downloadPath =
                                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
                                DownloadFileUtil.get().download(
                                    videoUrl,
                                    downloadPath,
                                    "VID_${System.currentTimeMillis()}.mp4",
                                    object : DownloadFileUtil.OnDownloadListener {
                                        override fun onDownloadSuccess(file: File) {
                                            MediaScannerConnection.scanFile(
                                                this@NetEditorActivity,
                                                arrayOf(file.absolutePath),
                                                null,
                                                null
                                            )
                                        }

                                        override fun onDownloading(progress: Int) {
                                        }

                                        override fun onDownloadFailed(e: Exception) {
                                        }
                                    }
                                )
                            }
                        }
                    }

                    // 下载文件
                    "MkFileDownload" -> {
                        mPara.jsCbFnName
                        val downloadParams = mPara.params
                        requestPermissionsIfNecessary { granted ->
                            if (granted) {
                                val fileUrl = downloadParams.get("url")?.asString ?: ""
                                // A missing fileName falls back to FILE_<millis> with no
                                // extension. Unlike MkVideoDownload, this branch neither scans the
                                // file nor replies.
                                val fileName = downloadParams.get("fileName")?.asString
                                    ?: "FILE_${System.currentTimeMillis()}"
                                val downloadPath =
                                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
                                DownloadFileUtil.get().download(
                                    fileUrl,
                                    downloadPath,
                                    fileName,
                                    object : DownloadFileUtil.OnDownloadListener {
                                        override fun onDownloadSuccess(file: File) {
                                        }

                                        override fun onDownloading(progress: Int) {
                                        }

                                        override fun onDownloadFailed(e: Exception) {
                                        }
                                    }
                                )
                            }
                        }
                    }

                    "MkOpenAppKefu" -> {
                        val api = WXAPIFactory.createWXAPI(SampleApplication.getInstance(), "YOUR_WECHAT_APP_ID")
                        // The customer-service chat request is sent only when WeChat is installed
                        // and its supported API level is at least the value checked below. In
                        // every other case ShowServiceDialogFragment is shown instead.
                        if (api.isWXAppInstalled) {
                            if (api.wxAppSupportAPI >= 671090490) {
                                val req = WXOpenCustomerServiceChat.Req()
                                // 固定参数， corpid为企业号
                                req.corpId = "YOUR_CORP_ID"
                                // 固定参数，url为https://work.weixin.qq.com/kfid/开头的链接
                                req.url = SPUtils.getInstance().getString(
                                    "app_open_wx_chat_url",
                                    "https://work.weixin.qq.com/kfid/YOUR_KFID"
                                )
                                api.sendReq(req)
                            } else {
                                ShowServiceDialogFragment().show(
                                    supportFragmentManager,
                                    "ShowServiceDialog"
                                )
                            }
                        } else {
                            ShowServiceDialogFragment().show(
                                supportFragmentManager,
                                "ShowServiceDialog"
                            )
                        }
                    }

                    "MkShareWechatVideo" -> {
                        val info = mGson.fromJson(
                            mPara.params,
                            object : TypeToken<ShareInfo2>() {}.type
                        ) as ShareInfo2
                        val shareUrl = info.url ?: ""
                        val shareTitle = info.title ?: ""
                        val shareContent = info.content ?: ""
                        info.thumb
                        val shareType = info.shareType ?: ""
                        // Shares the video link with a null thumbnail; shareType "wechatTimeline"
                        // picks the timeline target.
                        ShareUtil.shareVideoToWXUseSdk(
                            this@NetEditorActivity,
                            shareUrl,
                            null,
                            shareTitle,
                            shareContent,
                            shareType == "wechatTimeline"
                        )
                    }

                    "MKToast" -> {
                        val toastType = object : TypeToken<ToastPara>() {}.type
                        // A null message is shown as an empty toast.
                        val message = mGson.fromJson<ToastPara>(mPara.params, toastType).message
                        ToastUtil.show(message ?: "")
                    }

                    "MKLogOut" -> {
                        // The activity closes only from the logout completion callback, so it
                        // stays open until UserManager.logout calls back.
                        UserManager.logout(false) {
                            finish()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JavascriptInterface
        fun configTitleBar(visibility: Boolean, params: String) {
        }

        /**
         * Returns the WebViewUrl header map for the WebView's current user agent, as a JSON object
         * string. The user agent includes the version suffix added in onCreate.
         */
        @JavascriptInterface
        fun getHeader(): String {
            val settings = findViewById<WebView>(R.id.wv_editor).settings
            val map = WebViewUrl.getWebViewHeader(settings.userAgentString)
            return JSONObject(map as Map<*, *>).toString()
        }

        @JavascriptInterface
        fun setStatusBarFullScreen() {
            // The flags are set inside view.post so they run on the UI thread. LAYOUT_FULLSCREEN
            // with LAYOUT_STABLE lets page content draw under the status bar.
            findViewById<View>(com.garlanex.work.R.id.root)?.let { view ->
                view.post {
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                }
            }
        }


    }

    /**
     * The schemes MKTypeCheck accepts when no check_type is given.
     */
    private fun schemeList(): ArrayList<String> {
        return arrayListOf("makacommand")
    }

    /**
     * True only when MediaStore's image table has a row whose DATA equals the path exactly. A null
     * cursor or no match gives false. It gates the MKShare local-file share and MKPhotoSelected.
     */
    private fun isGalleryImage(path: String): Boolean {
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + "=?",
            arrayOf(path),
            null
        )?.use { cursor ->
            return cursor.moveToFirst()
        }
        return false
    }

    // 加载完成回调
    var isLoadComplete = false
    /**
     * Dismissed in onResume if it has been set.
     */
    var sharePop: MakaShareDialog? = null

    /**
     * super is not called. Before onPageFinished, the back key does nothing; afterwards the page
     * decides through bridgeBack.
     */
    override fun onBackPressed() {
        if (isLoadComplete) {
            bridgeBack()
        }
    }

    /**
     * Calls window.onJsBridgeBack() and finishes unless the JSON-encoded result is exactly
     * "false". Example: a JS false gives "false", so the editor stays open; an undefined function
     * gives "null", so it closes; the string "false" arrives as "\"false\"", so it also closes.
     */
    private fun bridgeBack() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById<WebView>(R.id.wv_editor)?.evaluateJavascript(
                "window.onJsBridgeBack()",
                object : ValueCallback<String> {
                    override fun onReceiveValue(value: String?) {
                        if (value != "false") {
                            finish()
                        }
                    }
                })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Setup order: setContentView before initProject, which looks up the toolbar; settings and
        // the bridge before loadUrl, so the page can see nativeApi when it loads.
        super.onCreate(savedInstanceState)
        MakaAppSetting.setWebViewLoading(false)
        StatusBarUtil.setStatusBar(this, false, true)
        ISNav.getInstance().init { context, path, imageView ->
            Glide.with(context).load(path).into(imageView)
        }
        setContentView(R.layout.activity_net_editor)
        // The console-error branch below measures seconds since this moment.
        enterTime = System.currentTimeMillis()
        // 获取项目参数
        initProject()
        // 设置webView
        findViewById<WebView>(R.id.wv_editor)?.settings?.apply {
            // 启用 JavaScript 支持
            javaScriptEnabled = true
            // 允许文件访问
            allowFileAccess = true
            // 允许内容访问
            allowContentAccess = true
            // 启用 DOM 存储
            domStorageEnabled = true
            // 设置数据库存储
            databaseEnabled = true
        }
        // The transparent WebView background lets the iv_loading image in the layout show through
        // until the page draws.
        findViewById<WebView>(R.id.wv_editor)?.setBackgroundColor(0x00000000)
        findViewById<WebView>(R.id.wv_editor)?.background?.alpha = 0
        findViewById<WebView>(R.id.wv_editor)?.settings?.apply {
            // 启用定位
            setGeolocationEnabled(true)
            // 启用 JavaScript 支持
            javaScriptEnabled = true
            // 允许内容访问
            allowContentAccess = true
            // 启用 DOM 存储
            domStorageEnabled = true
            // 设置数据库存储
            databaseEnabled = true
            // 设置应用缓存
            setAppCacheEnabled(true)
            // File access stays on for the page, while JavaScript from file: URLs is kept from
            // reaching other file or universal origins.
            setAllowUniversalAccessFromFileURLs(false)
            // 允许文件访问
            allowFileAccess = true
            setAllowFileAccessFromFileURLs(false)
            // 固定字体缩放
            setTextZoom(100)
            // 使用扩展的用户代理字符串
            userAgentString =
                userAgentString + " MAKA_Android/${AppInfoUtils.getVersionName(MakaApplicationLike.getAppContext())}"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 混合内容（HTTP 和 HTTPS）按兼容模式加载：不安全的脚本不能在带桥的页面里运行
                setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
            }
            // 设置支持自动缩放的页面
            loadWithOverviewMode = true
            // 设置自适应屏幕大小
            useWideViewPort = true
        }

        // Registered before loadUrl below, so the page's scripts can call nativeApi from their
        // first run.
        findViewById<WebView>(R.id.wv_editor)?.addJavascriptInterface(JsCallback(), "nativeApi")
        findViewById<WebView>(R.id.wv_editor)?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Turns on back-key handling through bridgeBack.
                isLoadComplete = true
            }
        }
        ISNav.getInstance().init { context, path, imageView ->
            Glide.with(context).load(path).into(imageView)
        }
        findViewById<WebView>(R.id.wv_editor)?.webChromeClient = (object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                // 获取消息级别
                val messageLevel = consoleMessage?.messageLevel()

                when (messageLevel) {
                    ConsoleMessage.MessageLevel.ERROR -> {
                        val userId = DefaultUserRepo.getInstance().loginUid
                        val templateId = mProjectModel.workId
                        // Integer division truncates: 12,999 ms since enterTime gives "12".
                        val time = (System.currentTimeMillis() - enterTime) / 1000
                        val map = HashMap<String, String?>().apply {
                            put("uid", userId)
                            put("id", templateId)
                            put("time", time.toString())
                        }
                    }
                    else -> {}
                }

                return super.onConsoleMessage(consoleMessage)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Returning true tells the WebView the app will deliver a result. onActivityResult
                // passes the picked URI, or null when the pick is cancelled, and then clears the
                // callback.
                mUploadCallbackAboveL = filePathCallback
                choosePicture()
                return true
            }

            override fun openFileChooser(
                uploadMsg: ValueCallback<Uri>?, acceptType: String?,
                capture: String?
            ) {
                // The single-URI openFileChooser overloads store mUploadMessage instead.
                // onActivityResult fills whichever of the two callbacks is pending.
                mUploadMessage = uploadMsg
                choosePicture()
            }

            fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?) {
                mUploadMessage = uploadMsg
                choosePicture()
            }

            fun openFileChooser(uploadMsg: ValueCallback<Uri>?) {
                mUploadMessage = uploadMsg
                choosePicture()
            }
        })
        // For project-mode launches mUrl is the empty string, because that overload sets no "url"
        // extra.
        findViewById<WebView>(R.id.wv_editor)?.loadUrl(mUrl)
        Glide.with(this).load(R.mipmap.img_loading).into(
            findViewById<ImageView>(R.id.iv_loading)
        )

        // Called with an empty block, so it only hops from an IO coroutine back to the UI thread.
        reFreshProjectModel {}

        // Each PurchaseSuccessEvent reopens the share page for the current mWorkId.
        RxBus.getInstance().subscribe(PurchaseSuccessEvent::class.java, Consumer<PurchaseSuccessEvent> {
            shareOrDownloadAfterBuy(mWorkId)
        })
    }

    /**
     * Fetches the work again and opens the poster settings page when mType is "poster", or the
     * general settings page otherwise; only the general page gets title, from and
     * routerIndex=defaultIsVideo. A failed request does nothing.
     */
    private fun shareOrDownloadAfterBuy(workId: String) {
        api.getWorkDetailWithUid(UserManager.getInstance().userId, workId)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : ResponseObserver<MyProjectModel>() {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(myProjectModel: MyProjectModel) {
                    mProjectModel = myProjectModel
                    RouterManager.getInstance()
                        .build(if (mType == "poster") "/project/posterSettingActivityNew" else "/project/settingActivity")
                        .with(Bundle().apply {
                            putParcelable("data", mProjectModel)
                            putBoolean("fromSetting", true)
                        })
                        .run {
                            if (mType != "poster") {
                                withString("title", "分享作品")
                                withString("from", "new_editor")
                                withInt("routerIndex", defaultIsVideo)
                            }
                            navigation()
                        }
                }

                override fun onFailure(throwable: Throwable) {
                }
            })
    }

    /**
     * Fetches the work for the current user and passes it to blockInvoke on the main thread. A
     * failure is silent, so blockInvoke is not called.
     */
    private fun getWorkDetail(workId: String = "", blockInvoke: (MyProjectModel) -> Unit) {
        api.getWorkDetailWithUid(UserManager.getInstance().userId, workId)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : ResponseObserver<MyProjectModel>() {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(myProjectModel: MyProjectModel) {
                    blockInvoke(myProjectModel)
                }

                override fun onFailure(throwable: Throwable) {
                }
            })
    }

    // 路由到分享H5作品页
    fun routeToShareH5(workId: String = "", routerIndex: Int = 0) {
        // mWorkId is set before the request, so a later PurchaseSuccessEvent or activity result
        // targets this work even if the request fails.
        mWorkId = workId
        api.getWorkDetailWithUid(UserManager.getInstance().userId, mWorkId)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : ResponseObserver<MyProjectModel>() {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(myProjectModel: MyProjectModel) {
                    mProjectModel = myProjectModel
                    RouterManager.getInstance()
                        .build("/project/settingActivity")
                        .with(Bundle().apply {
                            putParcelable("data", mProjectModel)
                            putBoolean("fromSetting", true)
                            putInt("routerIndex", routerIndex)
                            putString("title", "分享作品")
                        })
                        .withString("from", "new_editor")
                        .navigation()
                }

                override fun onFailure(throwable: Throwable) {
                }
            })
    }

    // 路由到分享H5清稿作品页
    private fun routeToShareH5Clear(workId: String = "") {
        // Same as routeToShareH5 except that no routerIndex is put, so the settings page uses its
        // own default.
        mWorkId = workId
        api.getWorkDetailWithUid(UserManager.getInstance().userId, mWorkId)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : ResponseObserver<MyProjectModel>() {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(myProjectModel: MyProjectModel) {
                    mProjectModel = myProjectModel
                    RouterManager.getInstance()
                        .build("/project/settingActivity")
                        .with(Bundle().apply {
                            putParcelable("data", mProjectModel)
                            putBoolean("fromSetting", true)
                            putString("title", "分享作品")
                        })
                        .withString("from", "new_editor")
                        .navigation()
                }

                override fun onFailure(throwable: Throwable) {
                }
            })
    }

    // 路由到分享海报作品页
    private fun routeToSharePoster(workId: String = "") {
        mWorkId = workId
        api.getWorkDetailWithUid(UserManager.getInstance().userId, mWorkId)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : ResponseObserver<MyProjectModel>() {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(myProjectModel: MyProjectModel) {
                    mProjectModel = myProjectModel
                    // Navigates only when the activity is in the foreground and
                    // isPosterShareH5Splash is false. It then sets that flag and the
                    // poster-settings flag to true, so later calls skip navigation while the
                    // setting stays true. mProjectModel is updated either way.
                    if (!MakaAppSetting.isPosterShareH5Splash() && !isStop) {
                        MakaAppSetting.setPosterShareH5Splash(true)
                        MakaAppSetting.setPosterSettingShown(true)
                        RouterManager.getInstance()
                            .build("/project/posterSettingActivityNew")
                            .with(Bundle().apply {
                                putParcelable("data", mProjectModel)
                                putBoolean("fromSetting", true)
                            })
                            .navigation()
                    }
                }

                override fun onFailure(throwable: Throwable) {
                }
            })
    }


    // 路由到分享海报作品页 带水印
    private fun routeToSharePosterWatermark(workId: String = "") {
        mWorkId = workId
        api.getWorkDetailWithUid(UserManager.getInstance().userId, mWorkId)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : ResponseObserver<MyProjectModel>() {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(myProjectModel: MyProjectModel) {
                    mProjectModel = myProjectModel
                    // Same gate and flags as routeToSharePoster, so either route can prevent the
                    // other from opening the page.
                    if (!MakaAppSetting.isPosterShareH5Splash() && !isStop) {
                        MakaAppSetting.setPosterShareH5Splash(true)
                        MakaAppSetting.setPosterSettingShown(true)
                        RouterManager.getInstance()
                            .build("/project/posterSettingActivityNew")
                            .with(Bundle().apply {
                                putParcelable("data", mProjectModel)
                                putBoolean("fromSetting", true)
                            })
                            .navigation()
                    }
                }

                override fun onFailure(throwable: Throwable) {
                }
            })
    }


    // 初始化项目参数
    private fun initProject() {
        // Each extras?.run block is null-safe, so an intent without extras leaves every field at
        // "" or false.
        intent.extras?.run {
            mFrom = getString("from") ?: ""
        }
        intent.extras?.run {
            mTemplateId = getString("template_id") ?: ""
        }
        intent.extras?.run {
            mWorkId = getString("work_id") ?: ""
        }
        intent.extras?.run {
            mType = getString("type") ?: ""
        }
        intent.extras?.run {
            mUrl = getString("url") ?: ""
        }
        intent.extras?.run {
            showToolbar = getBoolean("showToolbar", false)
        }
        // Falls back to an empty TemplateModel. Its keywords, spec (as text) and templateId seed
        // payMap, which is then written into this activity's intent for a nested open() to
        // forward.
        mTemplateModel = intent.getParcelableExtra<TemplateModel>("TemplateModel") ?: TemplateModel()
        payMap.put("key_word",mTemplateModel.keywords)
        payMap.put("specs",mTemplateModel.spec.toString())
        payMap.put("order_template_id",mTemplateModel.templateId)
        intent.putExtra("pay_map", payMap)
        if (mWorkId.isEmpty()) {
            mWorkId = mUrl.toUri().getQueryParameter("page_id") ?: ""
        }
        if (mWorkId.isEmpty()) {
            mWorkId = mUrl.toUri().getQueryParameter("works_id") ?: ""
        }
        if (showToolbar) {
            findViewById<RelativeLayout>(R.id.layout_common_title).visibility = View.VISIBLE
            // The toolbar's back button finishes at once, without asking the page through
            // onJsBridgeBack.
            findViewById<FrameLayout>(R.id.fl_common_back).setOnClickListener { finish() }
        } else {
            findViewById<RelativeLayout>(R.id.layout_common_title).visibility = View.GONE
        }
        // Gives mProjectModel the ids it needs before any server reply replaces it.
        mProjectModel.workId = mWorkId
        mProjectModel.type = mType
        mProjectModel.uid = UserManager.getInstance().userId
    }

    // 刷新项目数据
    private fun reFreshProjectModel(block: () -> Unit) {
        // The IO dispatcher runs nothing here; the coroutine only posts block to the UI thread,
        // tied to the activity's lifecycleScope.
        lifecycleScope.launch(Dispatchers.IO) {
            runOnUiThread {
                block.invoke()
            }
        }
    }

    /**
     * The request is made on the UI thread, because bridge commands call this from their handlers.
     * The callback then gets true or false, and callers start their download only on true. Only
     * the write permission is requested.
     */
    private fun requestPermissionsIfNecessary(function: (Boolean) -> Unit) {
        runOnUiThread {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                object : PermissionsResultAction() {
                    override fun onGranted() {
                        function(true)
                    }

                    override fun onDenied(permission: String?) {
                        function(false)
                    }
                })
        }
    }

    private val REQUEST_CAMERA = 5
    /**
     * Set just before the camera starts and read in onActivityResult to send the picture's data to
     * the page.
     */
    private var mCamerOutpath: String? = null
    private val PERMISSION_CAMERA_REQUEST_CODE = 1
    /**
     * The page callback name stored by MKCamera and used for every camera reply, whether it
     * succeeds or is cancelled.
     */
    private var h5CamerCallback: String? = null

    private fun takePhoto() {
        val permissionBool = PermissionsManager.getInstance()
            .hasPermission(this@NetEditorActivity, Manifest.permission.CAMERA)
        if (!permissionBool) {
            val permissionTip = LoadingDialog(this@NetEditorActivity)
            permissionTip.show("Acme设计申请相机权限,以便您能够使用相机拍摄和上传照片到您的作品、头像或设计云盘中，拒绝或取消权限不影响其他服务")
            PermissionsManager.getInstance()
                .requestPermissionsIfNecessaryForResult(
                    this@NetEditorActivity, arrayOf(Manifest.permission.CAMERA),
                    object : PermissionsResultAction() {
                        override fun onGranted() {
                            permissionTip.dismissTip()
                            val dir =
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            var dirPath = File(dir.absolutePath)
                            if (!dirPath.exists()) {
                                if (dirPath.mkdir()) {
                                } else {
                                    dirPath = dir
                                }
                            }
                            mCamerOutpath =
                                dirPath.absolutePath + "/IMG_" + System.currentTimeMillis() + ".jpg"
                            val fileUri =
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    Uri.fromFile(
                                        File(mCamerOutpath ?: "")
                                    )
                                } else {
                                    FileProvider.getUriForFile(
                                        this@NetEditorActivity,
                                        packageName + ".fileprovider", File(
                                            mCamerOutpath!!
                                        )
                                    )
                                }
                            // 拍照并写入指定文件
                            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
                            startActivityForResult(intent, REQUEST_CAMERA)
                        }

                        override fun onDenied(permission: String?) {
                            permissionTip.dismissTip()
                            ToastUtil.showWarning("请打开相机权限")
                        }
                    })
        } else {
            PermissionsManager.getInstance()
                .requestPermissionsIfNecessaryForResult(
                    this@NetEditorActivity, arrayOf(
                        Manifest.permission.CAMERA
                    ),
                    object : PermissionsResultAction() {
                        override fun onGranted() {
                            val dir =
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            var dirPath = File(dir.absolutePath)
                            if (!dirPath.exists()) {
                                if (dirPath.mkdir()) {
                                } else {
                                    dirPath = dir
                                }
                            }
                            mCamerOutpath =
                                dirPath.absolutePath + "/IMG_" + System.currentTimeMillis() + ".jpg"
                            val fileUri =
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    Uri.fromFile(
                                        File(mCamerOutpath ?: "")
                                    )
                                } else {
                                    FileProvider.getUriForFile(
                                        this@NetEditorActivity,
                                        packageName + ".fileprovider", File(
                                            mCamerOutpath!!
                                        )
                                    )
                                }
                            // 拍照并写入指定文件
                            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
                            startActivityForResult(intent, REQUEST_CAMERA)
                        }

                        override fun onDenied(permission: String?) {
                            ToastUtil.showWarning("请打开相机权限")
                        }
                    })
        }
    }

    /**
     * Used as the routerIndex when shareOrDownloadAfterBuy and the 2002 result open the H5 share
     * page.
     */
    private var defaultIsVideo = 0

    /**
     * Each `if` below is independent, not an else-chain, so one result can match more than one
     * block; for example, a cancelled picker hits both the picker check and the cancel block.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_LIST_CODE && resultCode == RESULT_OK && data != null) {
            val pathList = data.getStringArrayListExtra("result")
            if (pathList != null && pathList.size > 0) {
                val uri = Uri.parse("file://" + pathList[0])
                if (mUploadMessage != null) {
                    mUploadMessage!!.onReceiveValue(uri)
                    mUploadMessage = null
                }
                val imageUrisArr = arrayOf(uri)
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL!!.onReceiveValue(imageUrisArr)
                    mUploadCallbackAboveL = null
                }
            }
        }
        if ((requestCode == REQUEST_BUY_VIP || requestCode == 101) && resultCode == Activity.RESULT_OK) {
            findViewById<WebView>(R.id.wv_editor)?.reload()
        }
        // A pending file chooser has to receive null on cancel; otherwise the WebView keeps
        // waiting and will not open a chooser again.
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            if (mUploadMessage != null) {
                mUploadMessage!!.onReceiveValue(null)
                mUploadMessage = null
            }
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL!!.onReceiveValue(null)
                mUploadCallbackAboveL = null
            }
        }

        // Reloads the page, then reopens the share page by mType: poster settings for "poster",
        // otherwise the H5 share page with defaultIsVideo.
        if (requestCode == 2002 && resultCode == RESULT_OK) {
            findViewById<WebView>(R.id.wv_editor)?.reload()
            if (mType == "poster") {
                routeToSharePoster(mWorkId)
            } else {
                routeToShareH5(mWorkId, defaultIsVideo)
            }
        }

        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                // Scans the captured file into the gallery before answering the page, then sends
                // it as a JPEG data URI. A cancelled capture or a null path replies with an empty
                // originData.
                insertToAlbumn()
                if (mCamerOutpath == null) {
                    val value = "window.$h5CamerCallback({\"originData\":\"\"})"
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                findViewById<WebView>(R.id.wv_editor)?.evaluateJavascript(value, null)
                            }
                        }

                    })

                } else {
                    val originData =
                        "data:image/jpeg;base64,${fileBase64String(mCamerOutpath!!)}"
                    val value = "window.$h5CamerCallback({\"originData\":\"$originData\"})"
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                findViewById<WebView>(R.id.wv_editor)?.evaluateJavascript(value, null)
                            }
                        }

                    })
                }
            } else {
                val value = "window.$h5CamerCallback({\"originData\":\"\"})"
                runOnUiThread(object : Runnable {
                    override fun run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            findViewById<WebView>(R.id.wv_editor)?.evaluateJavascript(
                                value, null
                            )

                        }
                    }

                })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        isStop = true
    }

    /**
     * Forwarding is required for every requestPermissionsIfNecessaryForResult call here; without
     * it their onGranted and onDenied never run. The MKPhotoList request also comes through here
     * but has no listener.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        isStop = false
        sharePop?.dismiss()
        // The flag is cleared before the delayed call, so each share replays jsCallback once. The
        // 500 ms delay lets the WebView settle after the activity resumes, and the length check
        // skips an unset callback.
        if(needFloatViewEveBridge){
            needFloatViewEveBridge = false
            findViewById<WebView>(R.id.wv_editor)?.postDelayed({
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (jsCallback.isNotEmpty() && jsCallback.length > 1) {
                        findViewById<WebView>(R.id.wv_editor)?.evaluateJavascript(
                            jsCallback, null
                        )
                    }
                }
            }, 500)
        }
    }

    var mUploadMessage: ValueCallback<Uri>? = null
    var mUploadCallbackAboveL: ValueCallback<Array<Uri>>? = null


    /**
     * Pages through every gallery image, newest first. Each image is reduced with the same
     * two-pass decode as getSmallImageAndBase64, but saved at JPEG quality 100 and paired with its
     * path. Example: start=20 and limit=10 give rows 20 to 29. An empty gallery returns null, and
     * a null cursor makes query!! throw.
     */
    fun getPhotoList(
        context: Context,
        start: Int,
        limit: Int,
        albumn: String
    ): ArrayList<ImageBean>? {
        val imageList = ArrayList<ImageBean>()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        val cursor = contentResolver.query(
            uri,
            null,
            null,
            null,
            MediaStore.Images.Media.DATE_ADDED + " DESC"
        )!!
        if (cursor.count > 0) {
            // 定位到起始位置之前，使第一次 moveToNext 落在 start 上
            cursor.moveToPosition(start - 1)
            val url = ServerConfig.getInstance().getH5BaseUrl()
            url.substring(0, url.length - 1)
            var i = 0
            while (cursor.moveToNext() && i < limit) {
                val path: String =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(path, options)
                options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 240, 480)
                options.inJustDecodeBounds = false
                val bitmap = BitmapFactory.decodeFile(path, options)
                val stream = ByteArrayOutputStream()
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                val buffer = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
                val base64Image = "data:image/jpeg;base64,${buffer.replace("\n", "")}"
                imageList.add(ImageBean(base64Image, path))
                i++
            }
            cursor.close()
            return imageList
        }

        return null
    }

    /**
     * Makes the captured photo visible in the gallery; the completion callback does nothing.
     */
    private fun insertToAlbumn() {
        MediaScannerConnection.scanFile(
            applicationContext, arrayOf(mCamerOutpath), null
        ) { _, _ -> }
    }

    /**
     * Parses ShareInfo and shares only the "wechat" type; any other type does nothing.
     */
    fun testShare(para: String){
        val type = object : TypeToken<ShareInfo>() {}.type
        val shareInfo =
            mGson.fromJson<ShareInfo>(para, type)
        if (shareInfo.type == "wechat") {
            // 分享给微信
            ShareUtil.shareUrlToWxNoImage(
                this@NetEditorActivity,
                shareInfo.url,
                shareInfo.title,
                shareInfo.content,
                shareInfo.isCircle ?: false
            )
        }
    }

    /**
     * getPhotoListNew reads albumnList by album id and allPicList for the all-photos view.
     * LinkedHashMap keeps the albums in insertion order.
     */
    var albumnList = LinkedHashMap<String, AlbumBean>()
    var onlyAblumnList = ArrayList<OnlyAlbumBean>()
    var allPicList = ArrayList<ImageBean>()

    /**
     * A null or empty album id pages through allPicList and stops at its end. Example: 25 items,
     * start 20, limit 10 give items 20 to 24. A named album pages through its images. An unknown
     * id makes albumnBean!! throw into APP_INVOKE's catch. A negative start gives an empty album
     * page, because the loop breaks at the first negative index.
     */
    private fun getPhotoListNew(
        start: Int,
        limit: Int,
        albumn: String?
    ): ArrayList<ImageBean> {
        val photoList: ArrayList<ImageBean> = ArrayList<ImageBean>()
        if (albumn == null || albumn.isEmpty()) {
            for (i in 0 until limit) {
                if ((start + i) >= allPicList.size) {
                    return photoList
                }
                photoList.add(allPicList[start + i])
            }
            return photoList
        }
        val albumnBean: AlbumBean? = albumnList.get(albumn)
        for (i in 0 until limit) {
            if ((start + i) < 0) {
                break
            }
            if ((start + i) >= (albumnBean!!.images!!.size)) {
                break
            }
            photoList.add(albumnBean.images!!.get(start + i))

        }
        return photoList
    }

    /**
     * One shared Gson for bridge parsing and replies. Gson instances can be shared between
     * threads.
     */
    val mGson = Gson()

    /**
     * image holds a JPEG data URI and assetId the file path; MKPhotoList sends both fields to the
     * page.
     */
    class ImageBean(
        var image: String?,
        var assetId: String?
        )

    private var REPLACE_STR_EMPTY = "#"

    private var REPLACE_STR_LEFT_KUO = "$"

    private var REPLACE_STR_RIGHT_KUO = "&"

    var progressDialog: ProgressDialogNew? = null

     /**
      * Writes the bitmap as JPEG quality 90 into a subfolder of the public Pictures directory
      * under IMG_<millis>.jpg, then scans it. The callback gets the scanned content URI on the UI
      * thread; any exception shows a toast with its message and passes null.
      */
     fun saveImageToGallery(bitmap: Bitmap, callback: ((Uri?) -> Unit)? = null) {
        try {
            // 获取公共图片目录
            val imagePath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            )

            // 创建图片文件夹
            val pitinfo = File(imagePath, "Acme")
            if (!pitinfo.exists()) {
                // mkdirs also creates missing parent directories. If it fails, the
                // RuntimeException goes to the catch below, so the caller still gets null.
                if (!pitinfo.mkdirs()) {
                    throw RuntimeException("创建目录失败")
                }
            }

            // 生成唯一文件名
            val fileName = "IMG_${System.currentTimeMillis()}.jpg"
            val imageFile = File(pitinfo, fileName)

            // 保存图片文件
            val fos = FileOutputStream(imageFile)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
            fos.flush()
            fos.close()

            // 通知系统相册更新
            MediaScannerConnection.scanFile(
                this,
                arrayOf(imageFile.absolutePath),
                arrayOf("image/jpeg")
            ) { _, uri ->
                runOnUiThread {
                    progressDialog?.dismiss()
                    callback?.invoke(uri)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            runOnUiThread {
                progressDialog?.dismiss()
                ToastUtils.showShort("保存图片失败: ${e.message}")
                callback?.invoke(null)
            }
        }
    }

    /**
     * Set in onCreate; the console-error handler subtracts it to get the seconds spent in the
     * editor.
     */
    private var enterTime = 0L

}
