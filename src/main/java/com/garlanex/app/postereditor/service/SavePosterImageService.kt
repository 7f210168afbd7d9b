/*
 * Exports an editor project as images from a service that clients both bind to and start.
 * onStartCommand reads the project and export options from the intent. startExport then zips user
 * authority, logo-ad purchase, spec and page-data requests, and its map step renders the result.
 * That step either draws every page to bitmaps saved as PNG/JPG in the cache and album, or builds
 * an animated GIF from the first page by stepping its embedded GIF decoders on one shared
 * timeline. Replies go through a Messenger that the client registers with what 1: what 2 on
 * subscribe, 3 with saved paths on success, 4 on failure.
 */
package com.garlanex.app.postereditor.service

import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.text.TextUtils
import com.bilibili.burstlinker.BurstLinker
import com.bumptech.glide.Glide
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.bumptech.glide.load.resource.gif.GifBitmapProvider
import com.bumptech.glide.request.target.Target
import com.common.base.AppConfig
import com.common.base.log.EventTracker
import com.common.base.template.bean.MyProjectModel
import com.garlanex.app.MakaApplicationLike
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.h5editor.data.Spec
import com.garlanex.app.h5editor.data.SpecDetail
import com.garlanex.app.h5editor.utils.EventTracker as EventTrackerHolder
import com.garlanex.app.postereditor.api.ApiUrl
import com.garlanex.app.postereditor.api.CacheDirProvider
import com.garlanex.app.postereditor.api.ProjectManager
import com.garlanex.app.postereditor.data.DataFactory
import com.garlanex.app.postereditor.resource.ProjectFiles
import com.garlanex.app.postereditor.utils.BitmapUtils
import com.garlanex.app.postereditor.utils.PageSnapshotRenderer
import com.garlanex.app.store.model.OutLogoAds
import com.garlanex.app.util.crypto.HashUtils
import com.garlanex.app.util.event.DisposableUtils
import com.garlanex.app.util.log.core.Logger
import com.garlanex.app.util.http.HttpApi
import com.garlanex.app.util.http.HttpDownloader
import com.garlanex.app.util.json.JsonObject2
import com.garlanex.app.util.model.BaseDataModel
import com.garlanex.app.util.model.BaseDataModelV5
import com.garlanex.app.presenter.login.UserManager
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.vip.AuthoritiesModel
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import kotlin.math.max
import kotlin.math.sqrt

/**
 * 保存海报图片（PNG/JPG/GIF）的服务，GIF 使用 BurstLinker 合成
 */
class SavePosterImageService : Service() {
    /**
     * The project being exported; set from the intent in onStartCommand and read by startExport,
     * both render paths and the result callbacks, so it must be set before startExport runs.
     */
    private lateinit var data : MyProjectModel

    // 是否保存为 GIF
    private var saveGif = false

    // 是否保存高清 GIF（不把宽高压缩到 1000 以内）
    private var saveGifHigh = false

    /**
     * Built in onStartCommand from the project's editor model; startExport reads the saved pdata
     * through it and renderStaticPages writes JPG files with it.
     */
    private lateinit var projectFilesManager : ProjectFiles
    /**
     * Assigned in onStartCommand before startExport, which uses it for the logo-ad, spec,
     * work-detail and raw JSON requests.
     */
    private lateinit var httpApi: HttpApi

    /**
     * Holds the subscription of the current export so unbind and destroy can cancel it;
     * startExport disposes any previous one before subscribing again.
     */
    private var disposable : Disposable? = null


    /**
     * Clients bind to get this Messenger, then send what 1 with replyTo set so ReplyHandler can
     * store where progress replies go.
     */
    override fun onBind(intent: Intent?): IBinder {
        return messenger.binder
    }

    /**
     * Starting the service begins an export; because replies go only through replyMessenger, a
     * client that has not registered by binding receives none of them.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // No intent means no project to export, so the client is told it failed with what 4.
        if (intent == null){
            replyMessenger?.send(Message.obtain(null, 4))
            return super.onStartCommand(intent, flags, startId)
        }
        // A missing project ends the call quietly: no reply is sent and no export starts.
        data = intent.getParcelableExtra<MyProjectModel>("data")
            ?: return super.onStartCommand(intent, flags, startId)
        // Defaults are 720 by 1280; startExport treats exactly this pair as keeping the content's
        // own size and any other pair as a request to scale it.
        val width = intent.getIntExtra("width", 720)
        val height = intent.getIntExtra("height", 1280)

        val saveJpg = intent.getBooleanExtra("save_jpg", false) // 保存JPG 图片
        val saveLocal = intent.getBooleanExtra("save_local", true)
        saveGif = intent.getBooleanExtra("extra_save_gif", false) // 保存gif
        saveGifHigh = intent.getBooleanExtra("extra_save_gif_high", false)
        // Both fields must be set before startExport, which reads them immediately while building
        // its request chain.
        httpApi = MakaApplicationLike.getHttpApi()
        projectFilesManager = ProjectFiles(this, ProjectManager.createEditorModel(data), null)
        startExport(width, height, saveJpg, saveLocal)
        // Tracking is set up after startExport returns; the export runs on scheduled threads, so
        // this does not wait for rendering.
        EventTrackerHolder.getInstance().setShareWork(data)
        EventTrackerHolder.getInstance().trackExportStart()
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Unbinding disposes the running export and drops the reply channel, so later results are not
     * delivered.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        Logger.info(TAG, "onUnbind")
        DisposableUtils.dispose(disposable)
        disposable = null
        replyMessenger = null
        return super.onUnbind(intent)
    }

    /**
     * Teardown disposes the export, then kills the process hosting the service, which also clears
     * the static reply messenger and all other state in that process.
     */
    override fun onDestroy() {
        Logger.info(TAG, "onDestroy")
        DisposableUtils.dispose(disposable)
        disposable = null
        super.onDestroy()
        replyMessenger = null
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    /**
     * 发送下载成功的信息
     */
    private fun sendSuccessMessage(
        pngImageAbsolutePath: String?,
        jpgImageAbsolutePath: String?,
        saveJpg: Boolean
    ) {
        // what 3 marks success; the bundle carries a prompt made of the string resource followed
        // by the PNG path, the PNG path itself and, only when saveJpg is set, the JPG path with
        // null sent as an empty string.
        val msg = Message.obtain(null, 3)
        msg.data = Bundle().apply {
            putString("success_prompt", getString(R.string.text_poster_image_saved) + pngImageAbsolutePath)
            putString("png_absolute_path", pngImageAbsolutePath)
            if (saveJpg) {
                putString("jpg_absolute_path", jpgImageAbsolutePath ?: "")
            }
        }
        replyMessenger?.send(msg)
    }

    /**
     * Draws each page onto a white bitmap and saves it, returning (jpg file, png file, success). A
     * single-page project returns right after its one page with the files it wrote; for several
     * pages both files are null and success means every page was counted.
     */
    private fun renderStaticPages(
        pdata: JsonObject2, width: Int, height: Int,
        canvasInAlbum: Boolean = false, saveJpg: Boolean, saveLocal: Boolean,
        spec: Spec?, scaleRate: Double
    ): Triple<File?, File?, Boolean> {
        // Pages are built at the target width; url, made from the project's first image, also
        // supplies the hash used in the cache and album file names below.
        val projectData = DataFactory.createProjectData(null, pdata, width)
        val renderer = PageSnapshotRenderer(this@SavePosterImageService)
        val url = ApiUrl.buildImageUrl(data.firstImage, -1)

        var count = 0 //生成的页数和实际pages.size一样时才算成功
        for ((pk, pv) in projectData.pages.withIndex()) {

            val fileName = "$width:$height"

            // Integer division: 2100 by 8400 gives 4 and takes this path, while 2100 by 8000 gives
            // 3 and renders normally. Here no page is drawn; the first image is downloaded at
            // original size through Glide's blocking get, copied to the album and reported with
            // the fixed default strings. count is not incremented here.
            if (height / width > 3 && width > 2000) {
                // 超长图直接下载首图保存
                val file: File? =
                    try {
                        Glide.with(applicationContext)
                            .load(url)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                if (file != null) {
                    val downloadInfo = "下载成功: ${file.absolutePath}"
                    sendSuccessMessage(
                        "msg_png_image_absolute_default",
                        "msg_jpg_image_absolute_default",
                        saveJpg
                    )

                    BitmapUtils.saveToAlbum(
                        this,
                        file,
                        "MAKA",
                        "${System.currentTimeMillis()}.jpg"
                    )
                }
            } else {
                // ARGB_4444 uses half the memory per pixel of ARGB_8888; erasing to white gives
                // the renderer an opaque base to draw the page on.
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
                bitmap.eraseColor(Color.WHITE)
                val canvas = Canvas(bitmap)
                val memberInfo = "SavePosterImageService2:" + canvasInAlbum
                val configInfo = "SavePosterImageService2:" + AppConfig.canRemoveLogo()
                renderer.setPage(
                    pv,
                    width,
                    canvasInAlbum || AppConfig.canRemoveLogo(),
                    spec
                )
                renderer.draw(canvas)

                // A single-page project saves here and returns at once, so the loop never reaches
                // a second iteration.
                if (projectData.pages.size == 1) {
                    var jpgPath: File? = null
                    // The JPG goes into the project's files at quality 95 under the url hash, then
                    // is copied to the album under the current time in milliseconds.
                    if (saveJpg) {
                        jpgPath =
                            projectFilesManager.saveBitmap(
                                "${HashUtils.hash(url)}.jpg",
                                bitmap,
                                Bitmap.CompressFormat.JPEG,
                                95
                            )
                        BitmapUtils.saveToAlbum(
                            this,
                            jpgPath,
                            "MAKA",
                            "${System.currentTimeMillis()}.jpg"
                        )
                    }

                    var pngPath: File? = null
                    // The PNG is written losslessly to the shared image cache directory under the
                    // bare url hash, with no extension, and then copied to the album.
                    if (saveLocal) {
                        val dir = CacheDirProvider.getInstance().getDirectory("image")
                        val file = File(dir, HashUtils.hash(url))
                        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

                        pngPath = file
                        BitmapUtils.saveToAlbum(
                            this,
                            pngPath,
                            "MAKA",
                            "${System.currentTimeMillis()}.png"
                        )
                    }
                    return Triple(jpgPath, pngPath, true)
                } else if (projectData.pages.size > 1) {
                    if (saveJpg) {
                        BitmapUtils.saveToAlbum(
                            this, projectFilesManager.saveBitmap(
                                "${HashUtils.hash(url)}${pk}.jpg",
                                bitmap,
                                Bitmap.CompressFormat.JPEG,
                                95
                            ), "MAKA", "${HashUtils.hash(url)}${pk}.jpg"
                        )
                    }

                    // The PNG cache file is written for every page even when saveLocal is false,
                    // and each page overwrites the same file, so its album copy has to be made
                    // before the next page is drawn.
                    val dir = CacheDirProvider.getInstance().getDirectory("image")
                    val file = File(dir, HashUtils.hash(url))
                    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

                    if (saveLocal) {
                        BitmapUtils.saveToAlbum(
                            this,
                            file,
                            "MAKA",
                            "${HashUtils.hash(url)}${pk}.png"
                        )
                    }
                    // Only pages saved by this branch count toward the success check after the
                    // loop.
                    count++
                }
            }
        }
        // A multi-page export succeeds only when every page passed the branch above; the file
        // slots stay null, so onNext sends the fixed default strings.
        return if (count == projectData.pages.size) {
            Triple(null, null, true)
        } else Triple(null, null, false)
    }

    /**
     * Builds an animated GIF from the first page: every GIF picture on it and its background GIF
     * are decoded, all decoders step on one timeline ticked by the shortest first-frame delay, and
     * each tick's frames are drawn through the renderer and appended to the encoder. Success means
     * the album copy exists afterwards.
     */
    private fun renderGifPages(
        pdata: JsonObject2,
        width: Int,
        height: Int,
        canvasInAlbum: Boolean = false,
        saveJpg: Boolean,
        saveLocal: Boolean,
        spec: Spec?,
        scaleRate: Double
    ): Triple<File?, File?, Boolean> {
        val projectData = DataFactory.createProjectData(null, pdata, width)
        val renderer = PageSnapshotRenderer(this)
        val url = ApiUrl.buildImageUrl(data.firstImage, -1)
        // Later pages are not drawn here, though startExport counts GIFs across all pages when
        // shrinking the size.
        val page = projectData.pages[0]

        val memberInfo = "SavePosterImageService1:" + canvasInAlbum
        val configInfo = "SavePosterImageService1:" + AppConfig.canRemoveLogo()
        renderer.setPage(page, width, canvasInAlbum || AppConfig.canRemoveLogo(), spec)

        val bgpic = page.attrs.getStr("bgpic")

        //检测到的GIF解码器，以及解码器对应的图片id
        val decoders = mutableListOf<StandardGifDecoder>()
        // Frames reach the renderer keyed by picture id, so each decoder is mapped back to the id
        // it came from.
        val decoderPics = hashMapOf<StandardGifDecoder, String>()

        val contentChildren = page.contentChildren
        contentChildren.forEach {
            if ("pic" == it.type) {
                val picid = it.attrs.getStr("picid")
                // Only ids ending in .gif, in any letter case, are decoded; decoders that fail to
                // read or have zero frames are dropped.
                if (picid == null || !picid.lowercase().endsWith(".gif")) {
                    return@forEach
                }
                val url = ApiUrl.buildImageUrl(picid, 0)
                val decoder = decodeGif(url)
                if (decoder != null && decoder.frameCount != 0) {
                    decoders.add(decoder)
                    decoderPics[decoder] = picid
                }
            }
        }

        // The background GIF is added last and uses the same id-keyed frame map as the content
        // pictures.
        if (bgpic != null) {
            if (bgpic.lowercase().endsWith(".gif")) {
                val url = ApiUrl.buildImageUrl(bgpic, 0)
                val decoder = decodeGif(url)
                if (decoder != null && decoder.frameCount != 0) {
                    decoders.add(decoder)
                    decoderPics[decoder] = bgpic
                }
            }
        }

        //按首帧间隔给解码器分组
        val delays = mutableListOf<Int>()
        // Each decoder's timing comes from its first frame only; each distinct value is kept once.
        decoders.forEach {
            if (!delays.contains(it.getDelay(0))) delays.add(it.getDelay(0))
        }

        // Example: first-frame delays of 100 ms with 10 frames, 50 ms with 20 frames and 100 ms
        // with 5 frames give delays [50, 100], decoderCoder {50: one decoder, 100: two}, and
        // totalDelays [500, 1000, 1000] after sorting.
        delays.sort()
        val decoderCoder = hashMapOf<Int, MutableList<StandardGifDecoder>>()
        val totalDelays = mutableListOf<Int>()
        for (delay in delays) {
            val tempDecoders = mutableListOf<StandardGifDecoder>()
            decoders.forEach {
                if (delay == it.getDelay(0)) {
                    tempDecoders.add(it)
                    totalDelays.add(delay * it.frameCount)
                }
            }
            decoderCoder[delay] = tempDecoders
        }

        totalDelays.sort()
        // The GIF lasts as long as the longest single loop, 1000 ms in the example; an empty
        // decoder list makes last() throw, which reaches onError and a what 4 reply.
        val maxGap: Int = totalDelays.last()
        val burstLinker = BurstLinker()

        val filePath =
            "${CacheDirProvider.getInstance().getDirectory("image")?.path}/${HashUtils.hash(url)}.gif"
        // The output goes to the image cache directory, named after the hash of the project image
        // url.
        burstLinker.init(width, height, filePath, 3)
        // The smallest delay is the tick length, 50 ms in the example.
        val minDelay: Int = delays[0] //毫秒

        //每种间隔当前所处的帧序号
        val decoderStep = IntArray(delays.size)
        var d = minDelay
        // In the example d runs 50, 100, ..., 1000, giving 20 output frames. At d = 50 the 50 ms
        // group steps from 0 to 1, but the 100 ms group stays at 0 and adds no frames; from d =
        // 100 on, it steps on every second tick.
        while (d <= maxGap) { //每minDelay循环一次替换图片
            // A fresh map each tick holds only the frames that advanced on that tick.
            val currentFrame = hashMapOf<String, Bitmap>()
            for (k in delays.indices) {
                val delay = delays[k]
                val step = d / delay
                if (decoderStep[k] != step) {
                    decoderStep[k] = step

                    for (decoder in decoderCoder[delay]!!) {
                        val picid = decoderPics[decoder]
                        // advance() is called before nextFrame is read, so each step yields the
                        // decoder's following frame.
                        decoder.advance()
                        val frame = decoder.nextFrame
                        if (picid != null && frame != null) {
                            currentFrame[picid] = frame
                        }
                    }
                }
            }
            // Each tick gets a full ARGB_8888 canvas on white, and the renderer redraws the whole
            // first page with whatever frames were set.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                eraseColor(Color.WHITE)
                val canvas = Canvas(this)
                renderer.setFrames(currentFrame)
                renderer.draw(canvas)

                // Every output frame is shown for the tick length, or 10 when the smallest delay
                // is 0.
                burstLinker.connect(
                    this,
                    4,
                    0,
                    0,
                    0,
                    if (minDelay == 0) 10 else minDelay
                )
                // The frame is recycled once connect has returned, so only one full-size bitmap is
                // held per tick.
                recycle()
            }
            d += minDelay
        }
        // release is called after the last frame and before the file is copied to the album below.
        burstLinker.release()

        val fileNameGIF = "${HashUtils.hash(filePath)}"
        // The album name hashes the cache file path; success is judged by whether the returned
        // file exists.
        val saveToAlbum =
            BitmapUtils.saveToAlbum(this, File(filePath), "MAKA", "${fileNameGIF}.gif")
        return if (saveToAlbum.exists()) Triple(null, null, true) else Triple(null, null, false)
    }

    /**
     * Streams the GIF through HttpDownloader into a Glide decoder backed by Glide's shared bitmap
     * and array pools; read returns 0, the decoder's OK status, for a usable GIF, and any other
     * status or an IOException yields null.
     */
    fun decodeGif(url: String): StandardGifDecoder? {
        val gifBitmapProvider = GifBitmapProvider(Glide.get(this).bitmapPool, Glide.get(this).arrayPool)
        val decoder = StandardGifDecoder(gifBitmapProvider)
        try {
            val gifData = HttpDownloader.getStream(url, 30)
            if (decoder.read(gifData, -1) == 0) {
                return decoder
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Builds the export pipeline: user authority and logo-ad purchase decide the logo flag, the
     * spec is fetched when the project has one, and page data comes from the local project or the
     * server. The map step then sizes and renders the output, and the result goes back through the
     * reply messenger.
     */
    private fun startExport(
        width: Int,
        height: Int,
        saveJpg: Boolean = false,
        saveLocal: Boolean = true
    ) {
        val pdataJson: String
        // Empty saved pdata is parsed as "{}"; when no data.pdata object is found, pdatas is null
        // and the page data is fetched from the server below.
        val pdata = projectFilesManager.readPdata()
        pdataJson = if (TextUtils.isEmpty(pdata)) "{}" else pdata
        val tPdata = JsonObject2(pdataJson).getJsonObject("data")
        val pdatas = tPdata?.getJsonObject("pdata")

        // Both requests must emit before the flag is produced. It is true when the user's
        // authority enables the logo option, the logo-ad result says purchased, or the project is
        // marked to hide the logo, and it is passed on as canvasInAlbum.
        val zs = Observable.zip<AuthoritiesModel, BaseDataModel<OutLogoAds>, Boolean>(
            DefaultUserRepo.getInstance().getUserAuthoritiesObservable(), httpApi.getOutLogoAds(
                data.workId, UserManager.getInstance().userId
            ),
            object : BiFunction<AuthoritiesModel, BaseDataModel<OutLogoAds>, Boolean> {
                override fun apply(
                    authoritiesModel: AuthoritiesModel,
                    outLogoAds: BaseDataModel<OutLogoAds>
                ): Boolean {
                    val enableLogo = if ("poster" == data.type) {
                        authoritiesModel.authority.enableLogo
                    } else {
                        authoritiesModel.authority.enableLogo
                    }
                    return enableLogo || true == outLogoAds.data?.purchased || data.isHideLogo
                }
            })

        // Spec lookup: a positive spec id queries by id; otherwise a positive size queries by
        // sizeId; otherwise the spec is null.
        val zz: Observable<Pair<Boolean, Spec?>> = if (data.spec > 0) {
            zs.zipWith(
                httpApi.getSpecById(data.spec),
                BiFunction<Boolean, BaseDataModelV5<SpecDetail>, Pair<Boolean, Spec?>> { t1, t2 ->
                    Pair(t1, t2.data.spec)
                })
        } else if (data.size > 0) {
            zs.zipWith(
                httpApi.getSpecDetailBySizeId(data.sizeId),
                BiFunction<Boolean, BaseDataModelV5<SpecDetail>, Pair<Boolean, Spec?>> { t1, t2 ->
                    Pair(
                        t1,
                        t2.data.spec
                    )
                })
        } else {
            zs.map { Pair(it, null) }
        }

        // Local page data is used as is; without it the work detail is requested and its jsonUrl
        // is downloaded with a blocking execute() inside the zip function, then data.pdata is
        // taken from that JSON.
        val zzz: Observable<Triple<JsonObject2, Boolean, Spec?>> = if (pdatas != null) {
            zz.map { Triple(pdatas, it.first, it.second) }
        } else {
            zz.zipWith(
                httpApi.getWorkDetail(
                    HttpApi.GetWorkDetailParam(UserManager.getInstance().userId, data.workId ?: "")
                ),
                BiFunction<Pair<Boolean, Spec?>, BaseDataModelV5<MyProjectModel>, Triple<JsonObject2, Boolean, Spec?>> { pair, t2 ->
                    val jsonData =
                        httpApi.getRawByUrl(t2.data.jsonUrl, hashMapOf())
                            .execute()
                            .body()
                            ?.string()

                    Triple(
                        JsonObject2(jsonData)
                            .getJsonObject("data")
                            .getJsonObject("pdata")
                        , pair.first , pair.second)
                })
        }

        // Any earlier export is disposed before the new chain is subscribed.
        DisposableUtils.dispose(disposable)
        disposable = null
        // Sizes and renders from the emitted (pdata, logo flag, spec); sizes come from the first
        // page's size object, and without one the requested width and height are used as they are.
        zzz.map { it: Triple<JsonObject2, Boolean, Spec?> ->
            val pageArray = it.first.getJsonArray("json")
            val firstPageJson = pageArray?.getJsonObject(0)
            val contentSize = firstPageJson?.getJsonObject("size")
            var settledWidth = width
            var settledHeight = height
            val scaleRate = if (contentSize != null) {
                val preWidth = contentSize.getDouble("width")
                val preHeight = contentSize.getDouble("height")
                // For a GIF, the size starts from the content size and, unless high quality is
                // requested, the longer side is fitted to 1000, e.g. 1500 by 800 becomes 1000 by
                // 533.
                if (saveGif) {
                    settledWidth = preWidth.toInt()
                    settledHeight = preHeight.toInt()
                    if (!saveGifHigh && (preWidth > 1000 || preHeight > 1000)) {
                        val maxValue = max(preWidth, preHeight)
                        val scaleRate = 1000f / if (maxValue == preWidth) preWidth.toFloat() else preHeight.toFloat()
                        settledWidth = (preWidth * scaleRate).toInt()
                        settledHeight = (preHeight * scaleRate).toInt()
                    }
                } else {
                    // For a static export, the default 720 by 1280 keeps the content size; any
                    // other requested size multiplies the content size by the fixed factor, so 100
                    // by 200 becomes 656 by 1312.
                    if (width != 720 || height != 1280) {
                        val scaleRate = 6.5625
                        settledWidth = (preWidth * scaleRate).toInt()
                        settledHeight = (preHeight * scaleRate).toInt()
                    } else {
                        settledWidth = preWidth.toInt()
                        settledHeight = preHeight.toInt()
                    }
                }
                // 像素总数超过上限时保持宽高比缩小
                if (settledWidth * settledHeight > maxPixels) {
                    val oldWidth = settledWidth.toDouble()
                    val oldHeight = settledHeight.toDouble()
                    settledHeight =
                        sqrt(maxPixels * oldHeight / oldWidth).toInt()
                    settledWidth =
                        (oldWidth / oldHeight * settledHeight).toInt()
                }
                // The value returned as scaleRate is the first page's content width, or 1.0
                // without a size object; both render functions receive it.
                preWidth
            } else {
                1.0
            }
            if (saveGif) {
                if (!saveGifHigh) {
                    // Counts every content element with a .gif picid across all pages, not only
                    // the first page that renderGifPages draws.
                    val jsonArray = it.first.getJsonArray("json")
                    var contentJsonLength = 0

                    //页码
                    for (pageIndex in 0 until jsonArray.length()) {
                        val page = jsonArray.getJsonObject(pageIndex)
                        if (page != null) {
                            val arr = page.getJsonArray("content")
                            for (i in 0 until arr.length()) {
                                val ele = arr.getJsonObject(i) ?: continue
                                val picid = ele.getString("picid")
                                if (TextUtils.isEmpty(picid))
                                    continue
                                if (picid!!.lowercase().endsWith(".gif")) {
                                    contentJsonLength++
                                }
                            }
                        }
                    }
                    // GIF 越多，尺寸缩得越小
                    var scale = 1.0
                    // Zero or one GIF keeps scale 1.0; three GIFs give 0.8 × 0.8 = 0.64, so 1000
                    // by 533 becomes 640 by 341.
                    for (x in 1 until contentJsonLength) {
                        scale *= 0.8
                    }

                    val width = (settledWidth * scale).toInt()
                    val height = (settledHeight * scale).toInt()

                    renderGifPages(
                        it.first,
                        width,
                        height,
                        it.second,
                        saveJpg,
                        saveLocal,
                        it.third,
                        scaleRate
                    )
                } else {
                    // High-quality GIFs skip both the 1000 cap and the per-GIF shrink, but still
                    // keep to the pixel limit above.
                    renderGifPages(
                        it.first,
                        settledWidth,
                        settledHeight,
                        it.second,
                        saveJpg,
                        saveLocal,
                        it.third,
                        scaleRate
                    )
                }
            } else {
                // Static pages are rendered at the settled size, including any pixel-limit
                // reduction.
                renderStaticPages(
                    it.first,
                    settledWidth,
                    settledHeight,
                    it.second,
                    saveJpg,
                    saveLocal,
                    it.third,
                    scaleRate
                )
            }
        }.subscribeOn(Schedulers.io())
            .doOnSubscribe {
                // what 2 tells the client the export has started; the later
                // subscribeOn(mainThread) runs this callback on the main thread, while the earlier
                // subscribeOn(io) puts the upstream subscription on an io thread.
                val msg = Message.obtain(null, 2)
                msg.data = Bundle()
                replyMessenger?.send(msg)
            }
            .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Triple<File?, File?, Boolean>> {
                // Kept so onUnbind, onDestroy and the next startExport can dispose it.
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                // Each render yields one Triple (jpg, png, success); a success without a PNG file,
                // as with multi-page and GIF exports, sends the fixed default strings instead of
                // paths.
                override fun onNext(result: Triple<File?, File?, Boolean>) {
                    val jpgImageAbsolutePath: File? = result.first
                    val pngImageAbsolutePath: File? = result.second
                    val booleanValue: Boolean = result.third

                    EventTrackerHolder.getInstance()
                        .trackVideoEvent("dev_editor_export", data.workId, booleanValue)

                    val params: MutableMap<String, String> = HashMap()
                    params["pId"] = data.workId
                    params["type"] = "poster"
                    if (booleanValue) {
                        params["status"] = "success"
                        if (pngImageAbsolutePath != null)
                            sendSuccessMessage(pngImageAbsolutePath.absolutePath,
                                jpgImageAbsolutePath?.absolutePath,
                                saveJpg)
                        else sendSuccessMessage(
                            "msg_png_image_absolute_default",
                            "msg_jpg_image_absolute_default",
                            saveJpg
                        )
                    } else {
                        // A render that returned false is tracked as fail_2 and reported as what
                        // 4; exceptions thrown anywhere in the chain are tracked as fail_1 in
                        // onError.
                        params["status"] = "fail_2"
                        params["msg"] = ""
                        replyMessenger?.send(Message.obtain(null, 4))
                    }
                    EventTracker.getInstance(SampleApplication.getInstance())
                        .trackEvent("work_export", params)
                }

                // Any exception from the requests or from the map step ends here: the client gets
                // what 4, and both trackers record a failure with the error message.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    Logger.error("SavePosterImageService",
                        "save poster image occur error, message = " + e.message)
                    replyMessenger?.send(Message.obtain(null, 4))
                    val params: MutableMap<String, String> = HashMap()
                    params["pId"] = data.workId
                    params["type"] = "poster"
                    params["status"] = "fail_1"
                    params["msg"] = e.message ?: ""
                    params["localizedMessage"] = e.localizedMessage ?: ""
                    EventTracker.getInstance(SampleApplication.getInstance())
                        .trackEvent("work_export", params)
                    EventTrackerHolder.getInstance()
                        .trackVideoEvent("dev_editor_export", data.workId, false)
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Upper bound on output pixels, 5,000,000, applied to the settled size before rendering.
     */
    private val maxPixels = 5000000
    /**
     * Created with the service; onBind returns its binder, and messages sent to it are handled by
     * ReplyHandler.
     */
    private val messenger = Messenger(ReplyHandler())

    companion object {
        private const val TAG = "SavePosterImageService"

        // Static, so it is shared by every instance in the process; ReplyHandler sets it, unbind
        // and destroy clear it, and every send uses ?. so replies are dropped while it is null.
        private var replyMessenger : Messenger? = null

        // The no-argument Handler uses the looper of the thread that creates it, which is the
        // thread constructing the service.
        private class ReplyHandler : Handler() {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    // what 1 is the only message handled: its replyTo becomes the channel for all
                    // progress and result replies.
                    1 -> { // 注册回调 Messenger
                    replyMessenger = msg.replyTo
                    }
                    else -> super.handleMessage(msg)
                }
            }
        }
    }
}
