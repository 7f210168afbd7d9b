package com.garlanex.app.neteditor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.motu.tbrest.utils.Base64
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.garlanex.app.R
import com.garlanex.app.postereditor.utils.BitmapUtils
import com.garlanex.core.config.ServerConfig
import com.garlanex.user.data.user.DefaultUserRepo
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.net.URLDecoder
import java.nio.charset.Charset

/**
 * Description :编辑wv的webclient、加载本地路径下的图片
 */
class NetEditorWebViewClient(private val activity: NetEditorActivity) : WebViewClient() {

    /**
     * Hides the loading image and sets isLoadComplete at once; the title text is filled one second
     * later from the WebView's title at that moment.
     */
    override fun onPageFinished(view: WebView, url: String?) {
        activity.findViewById<TextView>(R.id.tv_common_title).postDelayed(Runnable {
            activity.findViewById<TextView>(R.id.tv_common_title).text = view.title
        }, 1000)
        activity.findViewById<ImageView>(R.id.iv_loading).visibility = View.GONE
        activity.isLoadComplete = true
    }

    // 渲染进程崩溃或被回收时，移除并销毁编辑器的 WebView
    override fun onRenderProcessGone(
        webView: WebView?,
        renderProcessGoneDetail: WebViewClient.RenderProcessGoneDetail?
    ): Boolean {
        // Whether or not didCrash() reports a crash, both branches remove the editor WebView from
        // the root layout and destroy it. Both then return true, so the app keeps running without
        // that renderer.
        return if (renderProcessGoneDetail?.didCrash() != true && renderProcessGoneDetail?.didCrash() == false) {
            val editorWebView: WebView? = activity.findViewById<WebView>(R.id.wv_editor)
            activity.findViewById<RelativeLayout>(R.id.root).removeView(editorWebView)
            editorWebView?.apply { destroy() }
            true
        } else {
            val editorWebView: WebView? = activity.findViewById<WebView>(R.id.wv_editor)
            activity.findViewById<RelativeLayout>(R.id.root).removeView(editorWebView)
            editorWebView?.apply { destroy() }
            true
        }
    }


    //加载本地路径下的图片就是用的这个回调
    override fun shouldInterceptRequest(
        webview: WebView?,
        webResourceRequest: WebResourceRequest
    ): WebResourceResponse? {
        val uri = webResourceRequest.url
        val URL = uri.toString()
        val basePath = ServerConfig.instance.getBasePath()
        if (URL.contains("storage/emulated/")) {
            // 去掉路径前缀后，剩下的是 Base64 编码的文件名加后缀
            val realPath = URL.replace("storage/emulated/", "")
                .replace(basePath, "")
            // For a remainder "X.png", str is "X" and stringSuff is ".png", so the file read is X
            // decoded as UTF-8 plus ".png". This runs before the try, so a remainder with no '.'
            // makes substring throw.
            val str = realPath.substring(0, realPath.lastIndexOf("."))
            val stringSuff = realPath.substring(realPath.lastIndexOf("."), realPath.length)
            val fileed = Base64.decode(str)
            val realPricipalPath = String(fileed, Charset.forName("UTF-8")) + stringSuff
            val logMessage = "请求图片2$realPricipalPath"
            try {
                // Unless the path ends in lowercase "webp", the file is decoded twice. The first
                // pass uses inJustDecodeBounds to read only its size. The second pass decodes with
                // the inSampleSize that calculateInSampleSize picks for 200 by 400. A "WEBP" path
                // takes this sampled branch because the check is case-sensitive.
                val bitmap: Bitmap? = if (!realPricipalPath.endsWith("webp")) {
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(realPricipalPath, options)
                    options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 200, 400)
                    options.inJustDecodeBounds = false
                    BitmapFactory.decodeFile(realPricipalPath, options)
                } else {
                    BitmapFactory.decodeFile(realPricipalPath)
                }
                // A null bitmap returns null, and the WebView loads the URL itself. Otherwise the
                // bitmap is re-encoded at quality 100 by suffix: webp/WEBP as WEBP, jpg/JPG as
                // JPEG, anything else as PNG. Every form is sent as "image/jpg".
                return if (bitmap != null) {
                    if (realPricipalPath.endsWith("webp") || realPricipalPath.endsWith("WEBP")) {
                        val baos =
                            ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, baos)
                        val bitmapWebResourceStream =
                            ByteArrayInputStream(baos.toByteArray())
                        WebResourceResponse(
                            "image/jpg",
                            "UTF-8",
                            bitmapWebResourceStream
                        )
                    } else if (realPricipalPath.endsWith("jpg") || realPricipalPath.endsWith("JPG")) {
                        val baos =
                            ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                        val bitmapWebResourceStream =
                            ByteArrayInputStream(baos.toByteArray())
                        WebResourceResponse(
                            "image/jpg",
                            "UTF-8",
                            bitmapWebResourceStream
                        )
                    } else {
                        val baos =
                            ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                        val bitmapWebResourceStream =
                            ByteArrayInputStream(baos.toByteArray())
                        WebResourceResponse(
                            "image/jpg",
                            "UTF-8",
                            bitmapWebResourceStream
                        )
                    }
                } else {
                    null
                }

            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        if (URL.contains("makacommand://")) {
            val URLdoe = URLDecoder.decode(URL.replace("makacommand://", ""), "utf-8")
            var inputStream: FileInputStream? = null
            var errorImgRep: WebResourceResponse? = null
            //状态:0 加载中，1加载失败 2加载成功
            var status = 0
            val str = URLdoe.substring(URLdoe.lastIndexOf(".") + 1, URLdoe.length)
            Glide.with(activity).load(URLdoe).downloadOnly(object : SimpleTarget<File>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    status = 1
                }

                // On success, the downloaded file is streamed back as the response. On failure,
                // errorImgRep stays null, so the toast shows and null is returned.
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    inputStream = FileInputStream(resource)
                    errorImgRep = WebResourceResponse("image/jpg", "UTF-8", inputStream)
                    status = 2
                }
            })
            while (status == 0) {
                Thread.sleep(30)
            }
            if (status == 1) {
                ToastUtils.showShort("加载失败")
            }
            return errorImgRep
        }
        // Requests matching neither form return null and load normally.
        return null
    }

    /**
     * Every link is loaded here, and true is returned so the WebView never navigates on its own.
     * On the editor's host, a link with "?" but no "token" gets "&token=" plus the stored token. A
     * link containing "token" is loaded unchanged, and one without "?" gets "?token=". Host-less
     * or foreign-host links are loaded unchanged.
     */
    override fun shouldOverrideUrlLoading(view: WebView, URL: String): Boolean {
        // the session token goes only to the editor's own site (the host of the page it opened); other links load as they are
        val host = Uri.parse(URL).host
        if (host == null || !host.equals(Uri.parse(activity.intent.getStringExtra("url") ?: "").host, ignoreCase = true))
            view.loadUrl(URL)
        else if (URL.contains("?")) {
            if (!URL.contains("token"))
                view.loadUrl(URL + "&token=" + DefaultUserRepo.getInstance().getToken())
            else
                view.loadUrl(URL)
        } else
            view.loadUrl(URL + "?token=" + DefaultUserRepo.getInstance().getToken())
        activity.isLoadComplete = true
        return true
    }

}
