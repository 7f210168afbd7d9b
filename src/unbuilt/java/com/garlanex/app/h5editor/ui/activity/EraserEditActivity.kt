/*
 * Shows an image in eraserImageView, lets the user pick another through EraserImageActivity under
 * request code 1052, and hands the chosen id back to its caller. The caller passes an image URL
 * through start, initData loads it, and onActivityResult stores the returned id in picId and
 * reloads the view from it. Tapping the toolbar's right text returns picId with RESULT_OK only
 * when it is non-empty; otherwise the activity finishes without setting a result.
 */
package com.garlanex.app.h5editor.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.garlanex.app.R
import com.garlanex.app.base.BaseActivity
import com.garlanex.app.common.imageloader.ImageLoader
import com.garlanex.app.postereditor.api.ApiUrl
import kotlinx.android.synthetic.main.activity_eraser_edit.*

class EraserEditActivity : BaseActivity() {
    // Stays empty until EraserImageActivity returns a result, and while empty the toolbar action
    // returns nothing to the caller.
    private var picId: String = ""

    companion object {
        private const val EXTRA_IMAGE_URL = "image_url"
        const val EXTRA_PIC_ID = "pic_id"

        fun start(activity: Activity, imageUrl: String, requestCode: Int) {
            val intent = Intent(activity, EraserEditActivity::class.java)
            intent.putExtra(EXTRA_IMAGE_URL, imageUrl)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_eraser_edit
    }

    override fun initData() {
        super.initData()
        val imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL) ?: ""
        loadImage(imageUrl)
    }

    override fun initView() {
        super.initView()
        toolbar.setOnRightTextListener {
            if (!TextUtils.isEmpty(picId)) {
                val intent = Intent()
                intent.putExtra(EXTRA_PIC_ID, picId)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                finish()
            }
        }
        eraserImageItem.setOnClickListener {
            EraserImageActivity.start(this, 1052)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 1052 are taken, the same code the item click passes to
        // EraserImageActivity.start.
        if (resultCode == Activity.RESULT_OK && requestCode == 1052 && data != null) {
            picId = data.getStringExtra(EXTRA_PIC_ID) ?: ""
            // The returned id goes through loadImage as its URL argument, so buildImageUrl
            // receives the id here rather than the URL from the launching intent.
            loadImage(picId)
        }
    }

    private fun loadImage(imageUrl: String) {
        ImageLoader.with(this).load(ApiUrl.buildImageUrl(imageUrl, 0), eraserImageView)
    }
}
