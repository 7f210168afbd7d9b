/*
 * Renders a phone lock screen mock-up with a background, the current date and time, and one
 * notification card. Construction inflates the layout, binds the annotated fields, fills in the
 * clock text, and applies default offsets and font sizes scaled from the design width to the
 * screen width. The public setters then each change one child: its margins, size, text, colour or
 * image. All setters rely on the binding done in the constructor, because every field is lateinit.
 * Margin setters only edit the child's existing MarginLayoutParams, so they take effect on the
 * next layout pass.
 */
package com.garlanex.app.h5editor.editor.render.special.phonelock

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.garlanex.app.R
import com.garlanex.app.common.imageloader.ImageLoader
import com.garlanex.app.config.DimenConstants
import com.garlanex.app.util.display.ViewInjector
import java.util.Calendar

/**
 * 手机锁屏 view
 */
class PhoneLockView(context: Context) : FrameLayout(context) {

    @ViewInjector.InjectView(R.id.bgView)
    private lateinit var mBgView: ImageView

    @ViewInjector.InjectView(R.id.dateView)
    private lateinit var mDateView: TextView

    @ViewInjector.InjectView(R.id.timeView)
    private lateinit var mTimeView: TextView

    @ViewInjector.InjectView(R.id.messageBody)
    private lateinit var mMessageBodyView: View

    @ViewInjector.InjectView(R.id.appLogoView)
    private lateinit var mLogoView: ImageView

    @ViewInjector.InjectView(R.id.appNameView)
    private lateinit var mAppNameView: TextView

    @ViewInjector.InjectView(R.id.nowView)
    private lateinit var mNowTextView: TextView

    @ViewInjector.InjectView(R.id.messageContentView)
    private lateinit var mMsgContentView: TextView

    @ViewInjector.InjectView(R.id.slideMoreView)
    private lateinit var mSlideMoreView: TextView

    @ViewInjector.InjectView(R.id.messageHeader)
    private lateinit var messageHeaderView: View


    /**
     * Runs while the view is being constructed, so every lateinit field is bound before any public
     * setter can be called.
     */
    init {
        initView(context)
    }


    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_editor_render_phone_lock, this)
        // Fills each @InjectView field from the views just inflated into this layout; any access
        // to a field before this line throws.
        ViewInjector.inject(this, this)

        // The clock text is set once here and does not update while the view stays on screen.
        updateDateTime()

        // Converts design-space numbers to pixels; with a ratio of 1.5, the time's top margin
        // becomes 153 px and its font 240 px.
        val scale = DimenConstants.screenWidth / DimenConstants.designWidth
        setTimeTop(102 * scale)
        setTimeFontSize(160 * scale)

        setDateTop(304 * scale)
        setDateFontSize(44 * scale)

        setMsgTop(458 * scale)
        setTitleFontSize(26 * scale)


        // The "now" label has no public setter, so its size is fixed here.
        mNowTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale)
    }

    private fun updateDateTime() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives an index from 0
        // to 6. weekNames() must therefore hold seven entries starting with Sunday.
        val week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1
        val date = DateUtil.dateFormat().format(System.currentTimeMillis())
        val weekStr = DateUtil.weekNames()[week]
        mDateView.text = "$date $weekStr"
        mTimeView.text = DateUtil.timeFormat().format(System.currentTimeMillis())
    }

    fun setBgSrc(src: String) {
        with(ImageLoader.getLoader(context)) {
            loadWithViewSize(src, mBgView)
        }
    }

    fun setDateColor(color: Int) {
        mDateView.setTextColor(color)
    }

    fun setDateFontSize(size: Float) {
        mDateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    fun setDateTop(top: Float) {
        // The cast assumes the date view's parent gives it margin-capable params. The float is
        // truncated, so 12.9 becomes 12.
        val params = mDateView.layoutParams as MarginLayoutParams
        params.topMargin = top.toInt()
    }

    fun setTimeTop(top: Float) {
        val params = mTimeView.layoutParams as MarginLayoutParams
        params.topMargin = top.toInt()
    }

    fun setTimeFontSize(size: Float) {
        mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    fun setTimeColor(color: Int) {
        mTimeView.setTextColor(color)
    }

    fun setMsgTop(top: Float) {
        val params = mMessageBodyView.layoutParams as MarginLayoutParams
        params.topMargin = top.toInt()
    }

    fun setMsgHeight(height: Float) {
    }

    fun setMsgHeaderHeight(height: Float) {

    }

    fun setMsgRight(right: Float) {
        val params = mMessageBodyView.layoutParams as MarginLayoutParams
        params.rightMargin = right.toInt()
    }

    fun setMsgLeft(left: Float) {
        val params = mMessageBodyView.layoutParams as MarginLayoutParams
        params.leftMargin = left.toInt()
    }


    fun setLogoLeft(left: Float) {
        val params = mLogoView.layoutParams as MarginLayoutParams
        params.leftMargin = left.toInt()
    }

    fun setLogoTop(top: Float) {

    }

    /**
     * Width and height are written straight to the params without a cast, because every
     * LayoutParams has these fields.
     */
    fun setLogoWidth(width: Float) {
        mLogoView.layoutParams.width = width.toInt()
    }

    fun setLogoHeight(height: Float) {
        mLogoView.layoutParams.height = height.toInt()
    }

    /**
     * A null source clears the logo; "1" and "2" select fixed remote images, and any other string
     * is loaded as an image URL.
     */
    fun setLogoSrc(src: String?) {
        if (src == null) {
            mLogoView.setImageResource(0)

        } else {
            when (src) {
                "1" -> ImageLoader.getLoader(context).loadWithViewSize(
                        "https://res.assets.example/cdn/media/test/67ccff80b5a1393c99c77498973a73e1.png", mLogoView)

                "2" -> ImageLoader.getLoader(context).loadWithViewSize(
                        "https://res.assets.example/cdn/media/test/ba3fa7a606e679ebed4fcd55b7e3369c.png", mLogoView)

                else -> ImageLoader.getLoader(context).loadWithViewSize(
                        src,
                        mLogoView)
            }
        }
    }

    /**
     * One string fills both the app-name label and the slide-more label. The layout is then
     * requested again because the text length can change their measured sizes.
     */
    fun setTitleStr(str: String?) {
        mAppNameView.text = str
        mSlideMoreView.text = str
        requestLayout()
    }

    fun setTitleFontSize(size: Float) {
        mAppNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    fun setTitleColor(color: Int) {
        mAppNameView.setTextColor(color)
    }

    fun setTitleLeft(left: Float) {
        val params = mAppNameView.layoutParams as MarginLayoutParams
        params.leftMargin = left.toInt()
    }

    fun setTitleOpacity(opacity: Float) {

    }

    // 内容

    fun setContentTop(top: Float) {

    }

    fun setContentRight(right: Float) {

    }

    fun setContentLeft(left: Float) {

    }

    fun setContentFontSize(size: Float) {
        mMsgContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    fun setContentStr(str: String?) {
        // The message body can grow or shrink with the new text, so a layout pass is requested.
        mMsgContentView.text = str
        requestLayout()
    }

    fun setContentHeight(height: Float) {

    }

    fun setContentColor(color: Int) {
        mMsgContentView.setTextColor(color)
    }

}
