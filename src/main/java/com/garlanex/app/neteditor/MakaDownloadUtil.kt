/*
 * Fetches export URLs for a work from the server, downloads each file into app-private cache, and
 * routes each result by type. PDFs are copied to the public Downloads folder and offered for
 * sharing through a dialog. Images are saved to the gallery, and their local paths are joined and
 * stored per work. Progress and failure are posted as LoadingProgressEvent on EventBus, with -99
 * marking a failure. The object-level counter, collected paths, first URL and throttle time are
 * shared by all calls, so one batch should run at a time. Videos take a separate path into DCIM,
 * either through MediaStore on Q and later or by a direct file copy before Q.
 */
package com.garlanex.app.neteditor

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.anthonycr.grant.PermissionsManager
import com.anthonycr.grant.PermissionsResultAction
import com.bumptech.glide.Glide
import com.common.base.AppConfig
import com.common.base.utils.LocalStorage
import com.common.net.ApiClient
import com.google.gson.Gson
import com.garlanex.app.MakaApplicationLike
import com.garlanex.app.R
import com.garlanex.app.postereditor.api.CacheDirProvider
import com.garlanex.app.postereditor.utils.BitmapUtils
import com.garlanex.app.postereditor.share.ExportPdfSuccessDialogFragment
import com.garlanex.app.store.event.LoadingProgressEvent
import com.garlanex.app.util.FilePathUtil
import com.garlanex.app.util.LoadingDialog
import com.garlanex.app.util.file.FileUtil
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.core.EventBus
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import kotlin.io.copyTo
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 下载创建更新的作品图片
 */

object MakaDownloadUtil {

    /**
     * Counts files finished in the current batch. coDownload resets it to zero, and downloadImage
     * compares it with the batch size to know when every image has been saved.
     */
    private var downloadCount = 0
    /**
     * Time of the last progress event posted. It throttles intermediate progress events to at most
     * one per 100 ms.
     */
    private var lastTime: Long = 0
    /**
     * Gallery paths of saved images, each followed by '#'; two images give "a#b#". It is cleared
     * for non-PDF batches and stored under workId + "_local_urls" once the batch completes.
     */
    private var savedUrls: StringBuffer = StringBuffer()
    /**
     * Keeps the permission explanation dialog so the permission callbacks can dismiss it.
     */
    private var mDialogUtil: LoadingDialog? = null
    /**
     * First URL of the current batch. Only that URL's download drives the progress events.
     */
    private var firstUrl: String = ""

    private var localUris: ArrayList<Uri> = arrayListOf()

    /**
     * Requests the work's export URLs at the given scale, makes sure the image cache directory
     * exists, resets the batch state and starts one independent download per URL. Results come
     * back through downloadImage's listener. Any exception while fetching posts
     * LoadingProgressEvent(-99). The coroutine runs in the activity's lifecycleScope, so it is
     * cancelled along with the activity.
     */
    private fun coDownload(
            activity: AppCompatActivity,
            uid: String,
            workId: String,
            type: String,
            scale: Double = 2.0,
            listener: DownloadFileListener? = null
    ) {
        activity.lifecycleScope.launch {
            try {
                val service = ApiClient.instance.create(EditorService::class.java)
                val getUrlEntity = service.getDownloadUrls(uid, workId, type, scale)
                Gson()

                val destDir = CacheDirProvider.instance.getDir("image")
                if (!destDir?.exists()!!) destDir.mkdirs()
                downloadCount = 0;
                // PDF exports keep the previously stored local paths; only image batches clear
                // them.
                if ("pdf" != type) {
                    LocalStorage.getInstance().remove(workId + "_local_urls")
                    savedUrls.setLength(0)
                }
                // If fullUrls is null, nothing is downloaded and no event is posted. The URL at
                // index 0 is stored as firstUrl before its download starts, so its progress
                // callbacks can be matched.
                getUrlEntity?.fullUrls?.forEachIndexed { index, url ->
                    if (index == 0) firstUrl = getUrlEntity?.fullUrls!![index]
                    downloadImage(activity, url, workId, index, type, getUrlEntity?.fullUrls!!.size,listener)
                }
            } catch (e: Exception) {
                EventBus.getInstance().post(LoadingProgressEvent(-99))
            }
        }
    }

    /**
     * Fetches a single PNG URL for the work on GlobalScope. trigger runs on the coroutine's thread
     * and only when success == 1, receiving an empty string if the URL is missing. Exceptions are
     * printed by the handler, and trigger is then not called.
     */
    private fun coDownloadUrl(
            uid: String,
            workId: String,
            trigger: (String) -> Unit = {}
    ) {
        GlobalScope.launch(CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
            val service = RetrofitUtil.getRetrofit().create(EditorService::class.java)
            val getUrlEntity = service.getDownloadUrl(uid, workId, "png")
            if (getUrlEntity?.success == 1) {
                val url = getUrlEntity?.data?.url ?: ""
                trigger(url)
            }
        }
    }

    fun downloadImage(activity: Activity, url: String, workId: String, index: Int, type: String, allCount: Int, listener: DownloadFileListener? = null) {
        // The name is workId, index, current millis and type joined, e.g. "w1_0_<millis>.png". The
        // extension comes from type and later selects the PDF or image branch.
        val fileName = "${workId}_${index}_${System.currentTimeMillis()}.${type}"

        DownloadFileUtil.get().download(url,
                File(MakaApplicationLike.getContext().getExternalFilesDir(null), "cache/pic").getAbsolutePath(),
                fileName, object : DownloadFileUtil.OnDownloadListener {
            override fun onDownloadSuccess(file: File) {
                // Every success increments the counter, but only the image branch compares it with
                // allCount.
                downloadCount += 1;
                val fileName = file.getName()
                if (fileName.endsWith(".pdf")) {
                    val pdfSuccessDialogFragment = ExportPdfSuccessDialogFragment.newInstance();
                    val downLoadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    // The PDF is copied into the public Downloads folder under a generated name;
                    // the cached copy stays where it was downloaded.
                    val newFile = File(downLoadDir.getAbsolutePath()).getAbsolutePath() + "/" + AppConfig.C.generateName() + ".pdf";
                    FileUtil.copyFile(file.absolutePath, newFile)
                    pdfSuccessDialogFragment.setTitle(AppConfig.C.generateName() + ".pdf")
                    pdfSuccessDialogFragment.setOnExportClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            var contentUri = FileUtil.getUri(activity, File(newFile))
                            // On N and later, a FileProvider URI with authority packageName +
                            // ".fileprovider" replaces the one from FileUtil. That authority must
                            // match the provider declared in the manifest.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                contentUri = FileProvider.getUriForFile(
                                        activity,
                                        activity.packageName + ".fileprovider",
                                        File(newFile))
                            }
                            val intent = Intent(Intent.ACTION_SEND)
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                            intent.setDataAndType(contentUri, "text/plain")
                            intent.putExtra(Intent.EXTRA_STREAM, contentUri)
                            intent.type = "text/plain"
                            // Grants read access on the URI to one specific package before the
                            // chooser opens.
                            activity.grantUriPermission(
                                    "com.tencent.mm",
                                    contentUri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                            )
                            activity.startActivity(Intent.createChooser(intent, "分享到："))
                            // Posts 200 after the share chooser has been started.
                            EventBus.getInstance().post(LoadingProgressEvent(200))
                        }
                    })
                    // The dialog is shown only for a FragmentActivity; otherwise the PDF is still
                    // copied but nothing is displayed.
                    if (activity is FragmentActivity) this@MakaDownloadUtil.apply {
                        pdfSuccessDialogFragment.show(activity.supportFragmentManager, "ExportPdfSuccessFragment");
                    }
                } else {
                    // A path is appended only when saveImageToGallery returns non-null. A failed
                    // save still counts toward downloadCount.
                    BitmapUtils.saveImageToGallery(activity, file, file.name)?.let { localUrl ->
                        savedUrls.append(localUrl).append("#");
                    }

                    listener?.addFile(file)

                    // Downloads finish in any order, so the paths are persisted on whichever
                    // completion brings the counter to allCount, not necessarily the last index.
                    if (downloadCount == allCount) {
                        LocalStorage.getInstance().put(workId + "_local_urls", savedUrls.toString())
                    }
                }
            }

            override fun onDownloading(progress: Int) {
                if (url == firstUrl) {
                    // Maps progress 0..100 onto 40..100; progress 50 gives round(30) + 40 = 70. At
                    // 100 the event also carries allCount and bypasses the throttle.
                    val percentage = (progress * 0.6).roundToInt() + 40;
                    if (percentage == 100) {
                        EventBus.getInstance().post(LoadingProgressEvent(percentage,allCount))
                    } else {
                        if (System.currentTimeMillis() - lastTime > 100) {
                            EventBus.getInstance().post(LoadingProgressEvent(percentage))
                            lastTime = System.currentTimeMillis()
                        }
                    }
                }
            }

            override fun onDownloadFailed(e: Exception) {
                // A single failure posts -99, while the other downloads in the batch keep running.
                EventBus.getInstance().post(LoadingProgressEvent(-99))
            }

        })
    }


    /**
     * Returns the external cache path when external storage is mounted or not removable, and the
     * internal cache path otherwise. The !! throws if externalCacheDir is null.
     */
    private fun getDiskCacheDir(context: Context): String? {
        val cachePath: String
        cachePath = if ((Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                        || !Environment.isExternalStorageRemovable())) {
            context.externalCacheDir!!.path
        } else {
            context.cacheDir.path
        }
        return cachePath
    }

    /**
     * Like coDownloadUrl but for any type. It also ensures the image cache directory exists, then
     * passes the URL, or an empty string, to listener.addUrl on a background thread. Nothing is
     * delivered when success is not 1.
     */
    fun coGetDownloadUrl(
            activity: Activity,
            uid: String,
            workId: String,
            type: String,
            listener: DownloadUrlListener
    ) {
        GlobalScope.launch(CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
            val service = RetrofitUtil.getRetrofit().create(EditorService::class.java)
            val getUrlEntity = service.getDownloadUrl(uid, workId, type)

            if (getUrlEntity?.success == 1) {

                val destDir = CacheDirProvider.instance.getDir("image")
                if (!destDir?.exists()!!) destDir.mkdirs()

                val url = getUrlEntity?.data?.url ?: ""
                listener.addUrl(url)
            }
        }
    }

    /**
     * Inserts a new Video row with RELATIVE_PATH set to DCIM and streams the old file into the
     * returned URI. It then reports success with the DCIM path plus the file name. If insert or
     * openOutputStream returns null, result is never called. Any exception yields result(false,
     * null).
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun copyFileToDCIMDir(
            context: Context,
            oldPath: String,
            targetDirName: String,
            result: (Boolean, String?) -> Unit
    ) {
        try {
            val oldFile = File(oldPath)
            val values = ContentValues()
            values.put(MediaStore.Video.Media.DESCRIPTION, "Maka Video File saved ${System.currentTimeMillis()} ")
            values.put(MediaStore.Video.Media.DISPLAY_NAME, oldFile.name)
            values.put(MediaStore.Video.Media.TITLE, oldFile.name)
            values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
            values.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000)
            values.put(MediaStore.Video.Media.MIME_TYPE, getMimeType(oldPath))
            //这个是相册中文件夹的名字，如果有这个文件夹就复用，无需手动创建
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
            val externalCon = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val contentResolver = context.contentResolver
            val insertUri = contentResolver.insert(externalCon, values)
            if (insertUri != null) {
                val insertOut = contentResolver.openOutputStream(insertUri)
                if (insertOut != null) {
                    insertOut.use { out -> FileInputStream(oldFile).use { it.copyTo(out) } }
                    // Requests a media scan of the DCIM subpath; its completion callback does
                    // nothing.
                    MediaScannerConnection.scanFile(
                            context, arrayOf("${Environment.DIRECTORY_DCIM}/$targetDirName"), null
                    ) { _, _ ->
                    }
                    result(true, File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath).absolutePath + "/" + oldFile.name)
                }
            }
        } catch (e: Exception) {
            result(false, null);
            e.printStackTrace()
        }
    }

    /**
     * Copies the file into DCIM/MAKA, or into DCIM itself if that subfolder cannot be created, and
     * throws RuntimeException if neither exists. The copy is then registered through
     * insertVideoToMediaStore and block receives the new path. Copy errors propagate to the caller
     * instead of reaching block.
     */
    fun copyFileToDCIMDirBelowQ(
            context: Context,
            oldPath: String,
            block: (Boolean, String?) -> Unit
    ) {

        var parentFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val parentFileName = "MAKA";

        val dir = File(parentFile, parentFileName)
        if (dir.exists() || dir.mkdirs()) {
            parentFile = dir
        }

        if (!parentFile.exists()) {
            throw RuntimeException(context.getString(R.string.msg_error_save_to_gallery))
        }

        val oldFile = File(oldPath)
        val newFileName = parentFile.absolutePath + "/" + oldFile.name;
        val newFile = File(newFileName)
        FileOutputStream(newFile).use { fos -> FileInputStream(oldFile).use { it.copyTo(fos) } }
        insertVideoToMediaStore(File(newFileName));
        block(true, newFileName)
    }


    /**
     * Takes the file name from the URL path with '-' replaced by '_', so ".../a-b.mp4" gives
     * "a_b.mp4", and downloads into cache/video under the external files dir. It throws before
     * downloading if that dir is unavailable. On success the file is copied to DCIM using the
     * method that matches the API level.
     */
    fun downLoadVideo(context: Context, downLoadUrl: String, blockResult: (Boolean, String?) -> Unit, blockProgress: (Int) -> Unit) {

        val fileName = FilePathUtil.getFileName(Uri.parse(downLoadUrl)?.path ?: "")
        val makaPath = context?.getExternalFilesDir(null)?.let { it.absolutePath + "/cache/video" }
                ?: throw Exception("MediaFile Not Found")
        val newFileName = FilePathUtil.joinPath(makaPath, fileName.replace("-", "_"));

        DownloadFileUtil.get().download(downLoadUrl,
                makaPath,
                newFileName, object : DownloadFileUtil.OnDownloadListener {
            override fun onDownloadSuccess(file: File?) {
                // 保存到相册
                file?.let {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        copyFileToDCIMDir(
                                context ?: MakaApplicationLike.getContext(),
                                it.absolutePath,
                                it.name,
                                blockResult
                        )
                    } else {

                        // Exceptions from the below-Q copy are not caught here and surface inside
                        // the download callback.
                        copyFileToDCIMDirBelowQ(
                                context ?: MakaApplicationLike.getContext(),
                                it.absolutePath,
                                blockResult
                        )
                    }
                }
            }

            override fun onDownloading(progress: Int) {
                // Raw download progress is forwarded unchanged.
                blockProgress(progress)
            }

            override fun onDownloadFailed(e: Exception?) {
                // Failure is reported as (false, null), the same shape the DCIM copy uses on
                // error.
                blockResult(false, null)
            }

        })
    }

    /**
     * Without storage permission, shows an explanation and requests it; coDownload starts only
     * once permission is granted. If permission is already held, the download starts at once with
     * the default scale of 2.0.
     */
    fun downloadPic(activity: AppCompatActivity, uid: String, workId: String, type: String) {
        // The explanation dialog is dismissed on grant and on denial; on denial a toast is shown.
        if (!PermissionsManager.getInstance().hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mDialogUtil = LoadingDialog(activity)
            mDialogUtil!!.show("MAKA设计申请文件写入权限, 以便您能够将图片、多媒体内容、文件下载保存到本地以防丢失，拒绝或取消权限不影响其他服务")
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionsResultAction() {
                override fun onDenied(permission: String) {
                    mDialogUtil?.dismissTip()
                    ToastUtil.show("拒绝外部存储权限会导致该功能无法使用，请在手机设置中打开maka的存储权限")
                }

                override fun onGranted() {
                    mDialogUtil!!.dismissTip()
                    coDownload(activity, uid, workId, type)
                }
            })
        } else {
            coDownload(activity, uid, workId, type)
        }
    }

    /**
     * The URL arrives on a background thread, so the Glide load is posted back with runOnUiThread.
     */
    fun downloadPicImageView(activity: Activity, uid: String, workId: String, iv: ImageView) {
        coDownloadUrl(uid, workId) { url ->
            activity.runOnUiThread {
                Glide.with(activity).load(url).into(iv)
            }
        }
    }


    /**
     * Receives the URL fetched by coGetDownloadUrl.
     */
    interface DownloadUrlListener {
        fun addUrl(url: String);
    }

    /**
     * Called with each downloaded image file; PDFs do not reach it.
     */
    interface DownloadFileListener {
        fun addFile(file: File);
    }


    // 获得视频文件的时长
    fun getDurationOfVideo(filePath: File): Long {
        // Returns 0 for a missing file and 10000 when the retriever fails or the API level is
        // below GINGERBREAD_MR1. Otherwise it returns the duration in ms from metadata. A null
        // duration makes Long.valueOf throw, which also yields 10000.
        if (!filePath.exists()) {
            return 0
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            try {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(filePath.absolutePath)
                    return java.lang.Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                } finally {
                    retriever.release()
                }
            } catch (e: Exception) {
                return 10000
            }
        } else {
            return 10000
        }
    }


    /**
     * 通过路径获取文件的媒体类型
     */
    @Throws(IOException::class)
    fun getMimeType(path: String?): String {
        var type = "*/*"
        if (path != null) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(path)
                type = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                        ?: type
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                retriever.release()
            }
        }
        return type;
    }


    /**
     * Returns null for a null file. Otherwise it registers the file through the DATA column with a
     * fixed video/mp4 type, its size and its duration, then broadcasts a scan for the returned
     * URI, which may be null.
     */
    fun insertVideoToMediaStore(videoFile: File?): Uri? {
        videoFile ?: return null;
        val context = MakaApplicationLike.getContext();
        val values = ContentValues()
        values.put(MediaStore.Video.Media.DESCRIPTION, "Maka Video File saved ${System.currentTimeMillis()} ")
        values.put(MediaStore.Video.Media.TITLE, videoFile?.name)
        values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile?.name)
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        values.put(MediaStore.Video.Media.DATA, videoFile?.absolutePath)
        values.put(MediaStore.Video.Media.SIZE, videoFile.length())
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
        values.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000)
        videoFile?.let { values.put(MediaStore.Video.Media.DURATION, getDurationOfVideo(it)) }
        val uri = context.contentResolver.insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values
        );
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        return uri;
    }

    /**
     * Same permission flow as the four-argument downloadPic, but passes size to coDownload as the
     * scale.
     */
    fun downloadPic(activity: AppCompatActivity, uid: String, workId: String, type: String, size: Double) {
        if (!PermissionsManager.getInstance().hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mDialogUtil = LoadingDialog(activity)
            mDialogUtil!!.show("MAKA设计申请文件写入权限,以便您能够将图片、多媒体内容、文件下载保存到本地以防丢失，拒绝或取消权限不影响其他服务")
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionsResultAction() {
                override fun onDenied(permission: String) {
                    mDialogUtil?.dismissTip()
                    ToastUtil.show("拒绝外部存储权限会导致该功能无法使用，请在手机设置中打开maka的存储权限")
                }

                override fun onGranted() {
                    mDialogUtil!!.dismissTip()
                    coDownload(activity, uid, workId, type, size)
                }
            })
        } else {
            coDownload(activity, uid, workId, type, size)
        }
    }

}
