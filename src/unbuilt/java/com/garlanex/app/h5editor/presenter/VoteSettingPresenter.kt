/*
 * Edits the JSON of one vote component for an editing activity. loadFromIntent parses the "json"
 * extra into a root object plus its setting, picture, option, ticket and button sub-objects, then
 * pushes their values to the view. The setters and picker dialogs change those sub-objects in
 * place and update the view. pickCropPhoto starts photo selection, and its result returns through
 * handleCropResult, which rewrites the picture and crop fields and reloads the preview.
 * loadFromIntent must run first, since every other method reads the lateinit fields it assigns,
 * and submitResult hands the edited tree back to the caller.
 */
package com.garlanex.app.h5editor.presenter

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.garlanex.app.base.BasePresenter
import com.garlanex.app.common.imageloader.ImageLoader
import com.garlanex.app.common.imageloader.ImageLoaderManager
import com.garlanex.app.common.imageloader.glide.BitmapLoadCallback
import com.garlanex.app.config.DimenConstants
import com.garlanex.app.h5editor.ui.fragment.CalendarPickerFragment
import com.garlanex.app.h5editor.ui.fragment.TextPickerFragment
import com.garlanex.app.h5editor.ui.fragment.VoteLimitItemFragment
import com.garlanex.app.mvp.view.VoteSettingView
import com.garlanex.app.postereditor.editor.base.EditorHelper
import com.garlanex.app.postereditor.resource.ProjectFiles
import com.garlanex.app.postereditor.ui.activity.PhotoSelectActivity
import com.garlanex.app.util.display.DensityUtil
import com.garlanex.app.util.display.TimeUtil
import com.garlanex.app.util.http.HttpApi
import com.tencent.bugly.crashreport.CrashReport
import java.util.Locale
import javax.inject.Inject
import kotlin.math.min
import org.json.JSONObject

class VoteSettingPresenter @Inject constructor(private val context: Activity, private val httpApi: HttpApi) : BasePresenter<VoteSettingView>() {

    /**
     * Root of the vote JSON; the object fields below refer to its children, so changing them
     * changes this tree.
     */
    private lateinit var voteObject: JSONObject
    private lateinit var settingObject: JSONObject
    /**
     * The picture and option blocks may be absent, so code touching them uses safe calls and skips
     * work when they are null.
     */
    private var picObject: JSONObject? = null
    private var voteOptionObject: JSONObject? = null
    private lateinit var ticketObject: JSONObject
    private lateinit var btnObject: JSONObject
    /**
     * Chooses which ticket controls applyViewState shows.
     */
    private var voteType = ""
    /**
     * Upper bound of the per-person picker list; loadFromIntent keeps it at least 1.
     */
    private var voteNum = 1

    fun loadFromIntent(intent: Intent) {
        val json = intent.getStringExtra("json")
        voteNum = intent.getIntExtra("vote_num", 1)

        // A vote_num of 0 becomes 1, so the per-person picker still offers the item "1".
        if (voteNum == 0) {
            voteNum = 1
        }

        // Parse errors and errors from applyViewState are printed and sent to Bugly rather than
        // thrown; fields assigned after the failing step stay unset.
        try {
            voteObject = JSONObject(json)
            voteType = voteObject.optString("voteType")
            settingObject = voteObject.optJSONObject("voteSetting")
            picObject = voteObject.optJSONObject("pic")
            voteOptionObject = voteObject.optJSONObject("voteOption")
            ticketObject = voteObject.optJSONObject("ticketOption")
            btnObject = voteObject.optJSONObject("btnOption")

            applyViewState()
        } catch (e: Throwable) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
    }


    /**
     * Copies stored values into the view. It starts the image preview only when the picture block
     * has both a picid and a cropData.
     */
    private fun applyViewState() {
        val voteOptionText = voteOptionObject?.optString("str") ?: ""

        val voteBtnName = btnObject.optString("str")
        val votedBtnName = btnObject.optString("beforeStr")

        val picId = picObject?.optString("picid")
        val cropData = picObject?.optJSONObject("cropData")

        val votePerPeople = settingObject.optString("votePerPeople")
        val voteLimit = settingObject.optString("voteLimit")
        val endTime = settingObject.optLong("endTime")

        if (picId != null && cropData != null) {
            loadCropImage(picId, cropData)
        }

        view?.setVoteOptionName(voteOptionText)
        view?.setVoteBtnName(voteBtnName)
        view?.setVotedBtnName(votedBtnName)
        // Any voteLimit other than "once", including a missing one, shows the second label.
        view?.setVoteLimit(if (voteLimit == "once") "仅一次" else "每天可投一次")
        view?.setVotePerPeople(votePerPeople + "次")

        view?.setEndTime(TimeUtil.stampToTime(endTime, "yyyy-MM-dd HH:mm"))

        // typeThree shows the ticket option and then hides the ticket; typeFour only hides it;
        // every other type only shows the option.
        when (voteType) {
            "typeThree" -> {
                view?.showTicketOption()
                view?.setTicketVisibility(View.GONE)
            }
            "typeFour" -> {
                view?.setTicketVisibility(View.GONE)
            }

            else -> {
                view?.showTicketOption()
            }
        }

        // Voting stays enabled while the end time has not passed. A missing endTime reads as 0,
        // which disables it.
        view?.setVoteEnabled(endTime >= System.currentTimeMillis())
    }

    /**
     * These setters write into the shared sub-objects; the text reaches the result JSON only when
     * submitResult runs.
     */
    fun setVoteOptionName(name: String) {
        voteOptionObject?.putOpt("str", name)
    }

    fun setVoteBtnName(name: String) {
        btnObject.putOpt("str", name)
    }

    fun setVotedBtnName(name: String) {
        btnObject.putOpt("beforeStr", name)
    }

    /**
     * Re-puts each sub-object, a harmless step since they were edited in place. It then returns
     * the whole tree as the "json" extra with RESULT_OK and finishes the activity. The option
     * block is put only when it exists.
     */
    fun submitResult() {
        voteObject.putOpt("voteSetting", settingObject)
        voteObject.putOpt("pic", picObject)
        voteObject.putOpt("ticketOption", ticketObject)
        voteObject.putOpt("btnOption", btnObject)
        voteOptionObject?.let {
            voteObject.putOpt("voteOption", it)
        }

        Intent().apply {
            putExtra("json", voteObject.toString())
            context.setResult(Activity.RESULT_OK, this)
            context.finish()
        }
    }

    /**
     * Opens a date picker preset to the stored end time; it does nothing when the context is not a
     * FragmentActivity.
     */
    fun showCalendarPicker() {
        if (context is FragmentActivity) {
            val fragment = CalendarPickerFragment.newInstance()
            val supportFragmentManager = context.supportFragmentManager
            val transaction = supportFragmentManager.beginTransaction()
            fragment.setSelectedTime(settingObject.optLong("endTime"))
            fragment.setDateSelectListener(object : CalendarPickerFragment.DateSelectListener {
                override fun onDateSelected(time: String?) {
                    // The picked text is parsed with this pattern into a timestamp, shown in the
                    // view's format and stored as endTime.
                    val selectedTime = TimeUtil.timeToStamp(time, "yyyy年MM月dd日HH时mm分")

                    view?.setEndTime(TimeUtil.stampToTime(selectedTime.toLong(), "yyyy-MM-dd HH:mm"))

                    settingObject.putOpt("endTime", selectedTime.toLong())
                }

            })
            transaction.add(fragment, CalendarPickerFragment::class.java.simpleName)
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Starts photo selection with a nested crop intent. The result must come back to
     * handleCropResult with the same request code.
     */
    fun pickCropPhoto() {

        val photoSelectIntent = Intent(context, PhotoSelectActivity::class.java)
        val cropIntent = Intent()
        val extras = Bundle()
        // A ratio of 1.0 asks for a square crop.
        extras.putFloat("cropRatio", 1.0f / 1.0f)
        cropIntent.putExtras(extras)

        photoSelectIntent.putExtra("crop-intent", cropIntent)
        context.startActivityForResult(photoSelectIntent, 1047)

    }

    fun showVoteLimitPicker() {
        if (context is FragmentActivity) {
            val fragmentManager = context.supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            val fragment = VoteLimitItemFragment.newInstance()
            // The picked key is stored as voteLimit and labelled the same way applyViewState
            // labels it.
            fragment.setOnVoteSelected {
                view?.setVoteLimit(if (it == "once") "仅一次" else "每天可投一次")

                settingObject.putOpt("voteLimit", it)
            }
            transaction.add(fragment, VoteLimitItemFragment::class.java.simpleName)
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Offers the counts 1..voteNum, for example "1","2","3" when voteNum is 3, preselecting the
     * stored value.
     */
    fun showVotePerPeoplePicker() {
        if (context is FragmentActivity) {
            val selectedVotePerPeople = settingObject.optString("votePerPeople")
            val items = ArrayList<String>()
            for (item in 1..voteNum) {
                items.add(item.toString())
            }

            val fragmentManager = context.supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            // indexOf gives -1 when the stored value is not in the list.
            val textPickerFragment = TextPickerFragment.newInstance(items, items.indexOf(selectedVotePerPeople))
            textPickerFragment.setPickerCallback(object : TextPickerFragment.OnTextSelectedListener {
                override fun onTextSelected(text: String) {
                    view?.setVotePerPeople(text + "次")

                    settingObject.putOpt("votePerPeople", text)
                }
            })
            transaction.add(textPickerFragment, TextPickerFragment::class.java.simpleName)
            transaction.commitNowAllowingStateLoss()
        }
    }

    /**
     * Builds an image-processing URL from the crop rectangle and loads a bitmap of the computed
     * width into the view.
     */
    private fun loadCropImage(picId: String, cropData: JSONObject) {
        // optDouble gives NaN when a key is missing. Then the full-image test below fails and the
        // crop-and-resize URL is used.
        val orgHeight = voteObject.optDouble("orgHeight")
        val orgWidth = voteObject.optDouble("orgWidth")
        val cropLeft = cropData.optInt("left")
        val cropTop = cropData.optInt("top")
        val cropWidth = cropData.optInt("width")
        val cropHeight = cropData.optInt("height")

        val cropRect = Rect(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight)

        // Scales design units to screen pixels. With a scale of 1.44, a picture w of 200 gives a
        // view width of 288.
        val scale = DimenConstants.screenWidth.toFloat() / DimenConstants.designWidth

        val viewWidth =  picObject?.let {
            (it.optDouble("w") * scale).toInt()
        }

        // Uses 80dp when there is no picture block, and never more than the screen width.
        val wh = min(viewWidth ?: DensityUtil.dp2px(80f), DensityUtil.getScreenWidth())

        val sourceUrl = ProjectFiles.toFullUrl(picId)
        val isGif = sourceUrl.lowercase(Locale.getDefault()).endsWith("gif")
        // A GIF is only cropped. A crop covering the whole original, at 0,0 with the original
        // size, is only resized. Anything else is cropped and then resized, e.g. a crop of 300x300
        // at 10,20 with wh 288 gives crop,x_10,y_20,w_300,h_300/resize,w_288.
        val options = sourceUrl + if (isGif) {
            "?x-oss-process=image/crop,x_${cropRect.left},y_${cropRect.top},w_${cropRect.width()},h_${cropRect.height()}"
        } else if (cropRect.left == 0 && cropRect.top == 0 && cropRect.width().toDouble() == orgWidth && cropRect.height().toDouble() == orgHeight) {
            "?x-oss-process=image/resize,w_${wh}"
        } else {

            "?x-oss-process=image/crop,x_${cropRect.left},y_${cropRect.top},w_${cropRect.width()},h_${cropRect.height()}/resize,w_${wh}"

        }

        val builder = ImageLoader.ImageOptions()
        builder.model = options
        builder.width = wh
        builder.asGif = isGif


        // Only a non-null bitmap updates the view; progress and failure are ignored.
        ImageLoaderManager.with(context).applyOptions(builder, object : BitmapLoadCallback {
            override fun onBitmapLoaded(bitmap: Bitmap?) {
                if (bitmap != null) {
                    view?.setCropBitmap(bitmap)
                }
            }

            override fun onProgress(progress: Int) {

            }

            override fun onFailed() {

            }

        })

    }


    /**
     * Handles the result of pickCropPhoto. It stores the new picture id, the original size and the
     * image placement, rewrites cropData from the crop transform, then reloads the preview.
     */
    fun handleCropResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1047 && data != null) { // 裁剪图片
            try {

                val cropData = picObject?.optJSONObject("cropData")
                val imageData = data.getParcelableExtra<RectF>("imageRect") ?: RectF()
                val cropRect = data.getParcelableExtra<RectF>("cropRect") ?: RectF()
                val picId = ProjectFiles.toPicId(data.getStringExtra("remote_path"))
                val orgWidth = data.getIntExtra("imageWidth", 0)
                val orgHeight = data.getIntExtra("imageHeight", 0)

                val cropWidth = cropRect.width()
                val cropHeight = cropRect.height()

                // The returned rectangle's left, top, width and height become the new cropData
                // values.
                val cropData1 = EditorHelper.computeRectTransform(orgWidth,
                        orgHeight,
                        cropWidth,
                        cropHeight,
                        imageData.left,
                        imageData.top,
                        imageData.width(),
                        imageData.height())


                // Negative offsets are stored as positive ones, so an image left of -30 is saved
                // as inleft 30.
                val left = if (imageData.left < 0) -1 * imageData.left else imageData.left
                val top = if (imageData.top < 0) -1 * imageData.top else imageData.top
                val width = imageData.width()
                val height = imageData.height()

                voteObject.putOpt("orgWidth", orgWidth)
                voteObject.putOpt("orgHeight", orgHeight)
                voteObject.putOpt("picid", picId)
                voteObject.putOpt("inleft", left)
                voteObject.putOpt("intop", top)
                voteObject.putOpt("inw", width)
                voteObject.putOpt("inh", height)

                picObject?.let {
                    it.putOpt("picid", picId)
                    it.putOpt("inleft", left)
                    it.putOpt("intop", top)
                    it.putOpt("inw", width)
                    it.putOpt("inh", height)
                }
                // cropData is updated only when the picture block already had one; otherwise the
                // puts below pass null and no preview is loaded.
                cropData?.let {
                    it.putOpt("left", cropData1.left)
                    it.putOpt("top", cropData1.top)
                    it.putOpt("width", cropData1.width())
                    it.putOpt("height", cropData1.height())
                }
                voteObject.putOpt("cropData", cropData)
                picObject?.putOpt("cropData", cropData)

                cropData?.let {
                    loadCropImage(picId, it)
                }

            } catch (e: Throwable) {
                e.printStackTrace()
                CrashReport.postCatchedException(e)
            }
        }
    }


}
