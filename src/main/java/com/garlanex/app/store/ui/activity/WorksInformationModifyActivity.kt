/*
 * Displays a work passed in the launching intent and lets the user edit its title, description and
 * square share thumbnail, then saves the changes to the server through WorkModifyModel. The work
 * is posted into the model's LiveData, and its observer fills the views, toggles the share-related
 * views and loads the cover image. Picking a new image goes through PhotoSelectActivity. The crop
 * it returns becomes a thumb URL, which is saved at once without closing the screen. The save
 * button writes the edited text into the same LiveData value, uploads it, reloads the detail, then
 * shows a toast and finishes.
 */
package com.garlanex.app.store.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.template.bean.MyProjectModel
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.app.common.imageloader.ImageLoader
import com.garlanex.app.R
import com.garlanex.app.common.dialog.ProgressDialog
import com.garlanex.app.common.imageloader.glide.tranform.RoundedCornersTransform
import com.garlanex.app.databinding.ActivityWorkModifyBinding
import com.garlanex.app.postereditor.api.ApiUrl
import com.garlanex.app.postereditor.editor.base.EditorHelper
import com.garlanex.app.postereditor.ui.activity.PhotoSelectActivity
import com.garlanex.app.store.model.WorkModifyModel
import com.garlanex.app.util.MaxLengthFilter
import com.garlanex.app.util.color.ThemeColors
import com.garlanex.core.config.AppConfig
import com.garlanex.user.data.user.DefaultUserRepo
import java.util.Locale

/**
 * 作品修改
 */
class WorksInformationModifyActivity : AppCompatActivity() {

    companion object {
        /**
         * Request code for the image picker; onActivityResult acts only on a result carrying this
         * code together with RESULT_OK.
         */
        internal const val REQ_SELECT_PIC = 123
    }

    private var binding: ActivityWorkModifyBinding? = null

    private val jumpProvider: JumpProvider = RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider

    /**
     * Starts as "maka" and is overwritten with the type derived from the work's spec each time the
     * model observer runs.
     */
    private var sourceType = "maka"

    private val model by lazy { WorkModifyModel() }
    /**
     * Created on first use by showProgressDialog and reused for every later save.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to an empty MyProjectModel when the intent or its "model" extra is missing,
        // so the LiveData always receives a non-null work.
        val workModel: MyProjectModel = intent?.getParcelableExtra("model") ?: MyProjectModel()
        binding = DataBindingUtil.setContentView(this, R.layout.activity_work_modify)
        binding?.model = model
        model.model.observe(this, Observer {
            if (it == null) return@Observer
            // Only the "maka" type shows the preview button, share setting and container views,
            // and it swaps the header title to the share-setting text.
            sourceType = MyProjectModel.getEditTypeFromSpec(it.spec)
            if (sourceType == "maka") {
                model.title.postValue(getString(R.string.maka_share_setting))
                binding?.tvPreview?.visibility = View.VISIBLE
                binding?.tvShareSetting?.visibility = View.VISIBLE
                binding?.tvShareSetting?.visibility = View.VISIBLE
                binding?.llContainer?.visibility = View.VISIBLE
            } else {
                model.title.postValue(getString(R.string.work_name))
                binding?.tvPreview?.visibility = View.GONE
                binding?.tvShareSetting?.visibility = View.GONE
                binding?.tvShareSetting?.visibility = View.GONE
                binding?.llContainer?.visibility = View.GONE
            }

            val voImage = binding?.ivShareImage
            if (voImage != null) {
                voImage.scaleType = ImageView.ScaleType.FIT_CENTER
                voImage.setBackgroundColor(ThemeColors.getPlaceholderColor())
                // The string literal is the receiver of equals, so a null type takes the thumb
                // branch. The four listed types show firstImage as their cover.
                if ("poster".equals(it.type) || "video".equals(it.type) || "weixinsucai".equals(it.type) || "dianshangsucai".equals(it.type)) {
                    ImageLoader.with(this).load(ApiUrl.getImageUrl(it.firstImage, 200, 200)).transform(RoundedCornersTransform(6)).into(voImage)
                } else {
                    ImageLoader.with(this).load(ApiUrl.getImageUrl(it.thumb, 200, 200)).transform(RoundedCornersTransform(6)).into(voImage)
                }
            }
            // Null title or description becomes an empty field rather than the text "null".
            binding?.etTitleEdit?.setText(it.title ?: "")
            binding?.etContentEdit?.setText(it.description ?: "")
        })

        model.title.observe(this, Observer { binding?.tvTitle?.text = it })

        //标题最大输入40字
        binding?.etTitleEdit?.apply {
            this.filters = arrayOf(MaxLengthFilter(40))
            this.setSelection(this.length())
        }

        //描述最大输入40字
        binding?.etContentEdit?.apply {
            this.filters = arrayOf(InputFilter.LengthFilter(40))
            this.setSelection(this.length())
            this.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // For example, a 12-character description shows "12/40"; a length above 40
                    // leaves the counter unchanged.
                    val length = s?.length ?: 0
                    if (length <= 40) {
                        binding?.tvContentCharacters?.setText("$length/40")
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        }
        binding?.tvShareChangeImage?.setOnClickListener {
            val i = Intent(this, PhotoSelectActivity::class.java)
            val cropIntent = Intent()
            //使用1:1 的裁剪尺寸
            cropIntent.putExtra("cropRatio", 1f)
            i.putExtra("crop-intent", cropIntent)
            startActivityForResult(i, REQ_SELECT_PIC)
        }
        // Type 0 marks a user-initiated save, which is the only kind that shows a toast and closes
        // the screen.
        binding?.tvSave?.setOnClickListener { saveWork(0) }
        //创意预览按钮的点击事件
        binding?.tvPreview?.setOnClickListener {
            showShareDialog()
        }
        binding?.ivBack?.setOnClickListener {
            finish()
        }
        binding?.ivRecharge?.setOnClickListener {
            jumpProvider.openPageWithData(this, "super", "", null, null)
        }
        binding?.tvUserGuideLink?.setOnClickListener {
            CommonWebViewActivity.open(this, AppConfig.Companion.getInstance().getBaseUrl() + "nwap/auditCriteria", false)
        }

        // postValue delivers later on the main thread, so the observer's setText runs after the
        // filters and text watcher above are installed.
        model.model.postValue(workModel)

        // The recharge icon shows only when the user's VIP list is null or empty.
        binding?.ivRecharge?.visibility = if (!DefaultUserRepo.getInstance().userVips.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_SELECT_PIC && resultCode == Activity.RESULT_OK) {
            val imageHeight: Int? = data?.getIntExtra("imageHeight", 0)
            val imageWidth: Int? = data?.getIntExtra("imageWidth", 0)
            val remotePath: String = data?.getStringExtra("remote_path") ?: ""
            val imageRect: RectF = data?.getParcelableExtra("imageRect") ?: RectF()
            val cropRect: RectF = data?.getParcelableExtra("cropRect") ?: RectF()

            // Missing extras become zero sizes and empty rectangles. The original image size, crop
            // frame size and displayed image rect go to EditorHelper, whose result gives the crop
            // offsets and size used below.
            val resultRect = EditorHelper.computeRectTransform(
                    imageWidth?.toFloat() ?: 0f, imageHeight?.toFloat() ?: 0f,
                    cropRect.width(), cropRect.height(),
                    imageRect.left, imageRect.top, imageRect.width(), imageRect.height())
            // For example, a result rect at left 10.7, top 20, width 300, height 300 gives
            // "path?x-oss-process=image/crop,x_10,y_20,w_300,h_300/resize,w_200", because toInt
            // truncates the fractions.
            val format = String.format(Locale.ENGLISH, "%s?x-oss-process=image/crop,x_%d,y_%d,w_%d,h_%d/resize,w_200",
                    remotePath, resultRect.left.toInt(), resultRect.top.toInt(), resultRect.width().toInt(), resultRect.height().toInt())
            // The thumb is changed on the current value in place, so saveWork(1) below already
            // uploads the new URL. postValue then re-runs the observer to reload the cover image.
            model.model.value?.thumb = format
            model.model.postValue(model.model.value)
            saveWork(1)
        }
    }

    private fun saveWork(type: Int) {

        // Copies the edited text into the current work and keeps the old value only when the field
        // or binding is absent. If the LiveData holds no work, nothing is saved and no dialog
        // appears.
        model.model.value?.title = binding?.etTitleEdit?.text?.toString() ?: model.model.value?.title
        model.model.value?.description = binding?.etContentEdit?.text?.toString() ?: model.model.value?.description

        model.model.value?.let { work ->
            showProgressDialog()
            model.editWorkSaveToServer(work, {
                // After a successful upload, the detail is reloaded with the login uid and work
                // id, each defaulting to an empty string. The progress dialog stays up until that
                // reload calls back.
                model.getDetail(DefaultUserRepo.getInstance().loginUid
                        ?: "", model.model.value?.workId
                        ?: "") {
                    dismissProgressDialog()
                    if (type == 0) {
                        ToastUtil.show(getString(R.string.maka_save_success))
                        // The 500 ms delay lets the toast appear before the activity finishes.
                        binding?.root?.postDelayed({
                            finish()
                        }, 500)
                    }
                }

            }, {
                // On failure the dialog is only dismissed; the screen stays open with the edits
                // kept.
                dismissProgressDialog()
            })
        }
    }

    private fun dismissProgressDialog() {
        if (this.progressDialog?.isShowing == true) {
            this.progressDialog?.dismiss()
        }
    }

    private fun showProgressDialog() {

        if (this.progressDialog == null) {
                this.progressDialog = ProgressDialog(this)
        }
        // Non-cancelable, so back presses cannot dismiss it while a save is in flight.
        this.progressDialog?.setCancelable(false)
        this.progressDialog?.setOnCancelListener(null)
        this.progressDialog?.show()
    }

    private fun showShareDialog() {
        val dialog = AppCompatDialog(this, R.style.dialog)
        val view: View = View.inflate(this, R.layout.dialog_share_preview, null)
        val titleView: TextView = view.findViewById(R.id.title)
        val desView: TextView = view.findViewById(R.id.des)
        val iconView: ImageView = view.findViewById(R.id.icon)
        // The preview uses the trimmed, unsaved field text, so it reflects edits before they are
        // saved.
        var title = binding?.etTitleEdit?.text?.toString()?.trim()
        var des = binding?.etContentEdit?.text?.toString()?.trim()
        title = title ?: ""
        des = des ?: ""
        titleView.text = title
        desView.text = des
        var url = model.model.value?.thumb?:""
        // Prefers the thumb and falls back to firstImage when the thumb is null or empty.
        if(TextUtils.isEmpty(url)){
            url = model.model.value?.firstImage?:""
        }
        // Passes -1 for both size arguments, unlike the 200 used for the cover image.
        ImageLoader.with(this).load(ApiUrl.getImageUrl(url, -1, -1))
                .transform(RoundedCornersTransform(3)).into(iconView)
        view.findViewById<View>(R.id.close).setOnClickListener { v -> dialog.dismiss() }
        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.show()
    }

}
