/*
 * Loads images from the shared media store newest first, groups them by parent folder, and sends
 * an album summary to the editor page's JavaScript. onCreateLoader builds the query and
 * onLoadFinished walks the cursor. The walk fills the activity's albumnList map and allPicList,
 * then rebuilds onlyAblumnList from the map. That list is serialized with the activity's Gson and
 * evaluated as window.<callbackStr>(json) in the editor WebView on the UI thread. All of this
 * state lives on jsCallback.activity, so each finished load replaces what the previous one left
 * there.
 */
package com.garlanex.app.neteditor

import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.alibaba.motu.tbrest.utils.Base64
import com.garlanex.app.R
import com.garlanex.core.config.AppConfig
import com.tencent.smtt.sdk.WebView
import java.io.File
import java.nio.charset.Charset

class AlbumLoaderCallback(val jsCallback: NetEditorActivity.JsCallback, val callbackStr:String) : LoaderManager.LoaderCallbacks<Cursor> {

    // 加载图片所需要的列
    private val IMAGE_PROJECTION:Array<String> = arrayOf(

            MediaStore.Images.Media.DATA, // 图片的真实路径

            MediaStore.Images.Media.DISPLAY_NAME, // 图片的显示名称

            MediaStore.Images.Media._ID )

    // 创建一个Loader
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // 创建CursorLoader
        val cursorLoader:Loader<Cursor>

        // Loader id 0 queries every image; any other id adds a filter that drops rows whose path
        // contains ".gif". Both are sorted by DATE_ADDED descending.
        if (id == 0) {// 返回一个已经构建完成的cursorLoader
            cursorLoader = CursorLoader(jsCallback.activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED+" DESC")
        }else{
            val suffix = " not like '%.gif%'"
            // The filter applies to the DATA (file path) column, for example "_data not like
            // '%.gif%'", with no selection arguments.
            val where = IMAGE_PROJECTION[0] + suffix
            cursorLoader = CursorLoader(jsCallback.activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, where, null, MediaStore.Images.Media.DATE_ADDED+" DESC")
        }

        return cursorLoader
    }

    /**
     * There is no cursor state to release; the activity lists keep whatever the last finished load
     * put there.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {

    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        if (data != null) {

            var webUrl = AppConfig.getInstance().getWebUrl()

            try {
                val count = data.count
                // Both lists are cleared first so a reload replaces the data instead of appending
                // to it; a null allPicList is simply skipped.
                jsCallback.activity.albumnList.clear()
                jsCallback.activity.allPicList?.clear()
                if (count > 0) {

                    data.moveToFirst()

                    // A continue inside this do-while jumps to the while condition, so moveToNext
                    // still runs and skipped rows do not stall the loop.
                    do {
                        // 查询数据

                        val path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]))
                        val name: String?

                        name=data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]))
                        val id = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]))


                        // 路径为空时跳过该行
                        if (path == null || path == "") continue
                        // Paths with no dot are skipped entirely, because the URL below needs an
                        // extension to split off.
                        if (path.contains(".")) {
                            try {
                                // Example: "/storage/emulated/0/DCIM/a.jpg" gives pa
                                // "/storage/emulated/0/DCIM/a" and poximg ".jpg". The URL becomes
                                // webUrl + "storage/emulated/" + Base64(pa as UTF-8) + ".jpg", so
                                // the extension stays readable.
                                val pa = path.substring(0, path.lastIndexOf("."))
                                val poximg = path.substring(
                                        path.lastIndexOf("."),
                                        path.length
                                )
                                var svgUrl = webUrl + "storage/emulated/" + Base64.encodeBase64String(
                                        pa.toByteArray(Charset.forName("UTF-8"))
                                ) + poximg

                                // 查看文件夹别是否存在
                                val x = File(path)
                                // For a path with no parent, parentFile is null and the next line
                                // throws; the inner catch then logs the error and only this row is
                                // lost.
                                val parent = x.parentFile

                                val parents = parent.absolutePath

                                // A folder already in the map just has its count raised by one;
                                // its cover stays the first, newest image found there.
                                if (jsCallback.activity.albumnList.containsKey(parents)) {
                                    val parentBeans = jsCallback.activity.albumnList.get(parents)
                                    if (parentBeans != null) {
                                        val get = jsCallback.activity.albumnList.get(parents)
                                        parentBeans.count = get?.count!! + 1
                                    }

                                } else {

                                    // The "所有照片" entry is put again each time a new folder
                                    // appears. Its count is the total cursor row count, which
                                    // includes skipped rows, and its cover is the image that
                                    // opened the most recently found folder.
                                    val parentBean = AlbumBean()
                                    parentBean.albumId = ""
                                    parentBean.count = count.toLong()
                                    parentBean.name = "所有照片"
                                    parentBean.image = svgUrl
                                    jsCallback.activity.albumnList.put("所有照片", parentBean)

                                    val bean = AlbumBean()
                                    bean.albumId = parents
                                    bean.count = 1L
                                    // The album name is the last path segment, e.g.
                                    // "/storage/emulated/0/DCIM" becomes "DCIM".
                                    bean.name = parents.substring(
                                            parents.lastIndexOf("/") + 1,
                                            parents.length
                                    )
                                    bean.image = svgUrl
                                    bean.name
                                    jsCallback.activity.albumnList.put(parents, bean)
                                }

                                // The image is appended to its folder's own list, if that list is
                                // non-null, and to the flat list. The "所有照片" bean's image list is
                                // not filled here.
                                jsCallback.activity.albumnList.get(parents)?.images?.add(
                                        NetEditorActivity.ImageBean(
                                                svgUrl,
                                                path
                                        )
                                )
                                jsCallback.activity.allPicList?.add(
                                        NetEditorActivity.ImageBean(
                                                svgUrl,
                                                path
                                        )
                                )

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } while (data.moveToNext())
                }

                // The summary list is rebuilt from the map in the map's iteration order. It copies
                // name, id, count and cover, but not the image lists, so the JSON carries album
                // headers only.
                jsCallback.activity.onlyAblumnList.clear()
                var onlyAlbumBean:OnlyAlbumBean

                val iterator = jsCallback.activity.albumnList.iterator()

                for (entry in iterator) {
                    onlyAlbumBean = OnlyAlbumBean(entry.value.name,entry.value.albumId,entry.value.count,entry.value.image)
                    jsCallback.activity.onlyAblumnList.add(onlyAlbumBean)
                }

            } catch (e: Exception) {
                // If the scan fails partway, whatever was collected so far is still serialized and
                // sent below.
                e.printStackTrace()
            }

            val s = "相册个数:" + jsCallback.activity.onlyAblumnList.size.toString()

            // callbackStr is inserted as the function name, e.g. "onAlbums" yields
            // "window.onAlbums([...])".
            val js = "window.$callbackStr(" + jsCallback.activity.mGson.toJson(jsCallback.activity.onlyAblumnList)+")"

            // The WebView is touched on the UI thread because the load can finish elsewhere.
            // evaluateJavascript needs API 19, so older devices receive nothing, and its result is
            // ignored.
            jsCallback.activity.runOnUiThread {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // 此方法在 android 4.4 及以上可用
                    jsCallback.activity.findViewById<WebView>(R.id.wv_editor)?.evaluateJavascript(
                            js
                    ,null)
                }
            }
        }
    }

}
