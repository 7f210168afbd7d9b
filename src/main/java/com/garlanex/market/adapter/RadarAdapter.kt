/*
 * Binds a mixed list of date labels, activity entries and a notification prompt for a quick
 * adapter, picking a layout from each item's class through a private type delegate. convert
 * dispatches on the item class, and activity entries go on to bindTrackContent, which picks the
 * icon, visible rows and text from the entry's type string. Adding a header shrinks the empty view
 * by the header's height, and removing all headers restores the height saved on the first add.
 * Clicks on a form link are forwarded to the listener given to setListener.
 */
package com.garlanex.market.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.common.ktex.DebugLog
import com.garlanex.market.PushPermissionUtil
import com.garlanex.market.R
import com.garlanex.market.bean.RadarContent
import com.garlanex.market.bean.RadarDate
import com.garlanex.market.bean.RadarFactory

import com.common.base.log.EventTracker

import org.json.JSONObject

class RadarAdapter : BaseQuickAdapter<Any, BaseViewHolder>(ArrayList<Any>()) {
    /**
     * Nullable until setListener is called; form-link clicks before that are ignored through the
     * safe call.
     */
    private var listener: OnRadarActionListener? = null
    /**
     * Height of the empty view before any header shrank it, captured once so repeated header
     * additions always subtract from the original value, not from an already shrunk one.
     */
    private var emptyViewHeight = 0

    init {
        // The delegate must be set before registerItemType, since the registrations are made on
        // this delegate instance.
        multiTypeDelegate = RadarItemTypeDelegate()
        multiTypeDelegate
                .registerItemType(1, R.layout.market_radar_date)
                .registerItemType(2, R.layout.market_radar_content)
                .registerItemType(3, R.layout.market_radar_factory)
                .registerItemType(4, R.layout.market_item_lock)
    }

    private class RadarItemTypeDelegate : MultiTypeDelegate<Any>() {

        /**
         * Maps an item's class to the view type registered in init; any other class yields 0.
         */
        override fun getItemType(o: Any?): Int {
            return when {
                o is RadarDate -> 1
                o is RadarContent -> 2
                o is RadarFactory -> 3
                else -> 0
            }
        }
    }

    override fun addHeaderView(header: View?): Int {
        if(header==null) {
            return super.addHeaderView(header)
        }
        // Posted so the heights are read after layout; the empty view height is cached only while
        // it is still 0. For example, an empty view of 800 and a header of 120 gives an empty view
        // of 680.
        emptyView?.post {
            if(emptyViewHeight==0) {
                emptyViewHeight = emptyView.height
            }
            val params = emptyView.layoutParams
            params.height = emptyViewHeight-header.height
            emptyView.layoutParams = params
        }
        return super.addHeaderView(header)
    }

    override fun removeAllHeaderView() {
        super.removeAllHeaderView()
        // Only restores when a height was cached, meaning a header was added after the empty view
        // had been laid out.
        if(emptyView!=null&&emptyViewHeight!=0) {
            val params = emptyView.layoutParams
            params.height = emptyViewHeight
            emptyView.layoutParams = params
        }
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        // Null items are skipped, leaving the holder's previous content in place.
        if(item==null) return
        when (item) {
            is RadarDate -> helper.setText(R.id.tv_date, item.date)
            is RadarContent -> {
                helper.setText(R.id.tv_time, item.time)
                helper.setText(R.id.tv_name, item.name)
                Glide.with(mContext).load(item.icon).into(helper.getView<ImageView>(R.id.user_icon))
                // The entry's type string decides the icon and the text layout.
                bindTrackContent(item.type, item,helper)
            }
            is RadarFactory -> {
                mContext?.run {
                    // The prompt row is hidden when notifications are on; otherwise a sentence
                    // with a clickable tail is shown.
                    if(PushPermissionUtil.isNotificationEnabled(this)) {
                        helper.getView<TextView>(R.id.tv_open_push).visibility = View.GONE
                    } else {
                        val spannableString = SpannableStringBuilder("${"你尚未开启通知推送，可能会错过重要信息，"}${"前往开启"}")
                        // The span covers the last four characters, the four-character link text
                        // appended at the end of the sentence.
                        spannableString.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                mContext?.run {
                                    PushPermissionUtil.openNotificationSettings(this)
                                    JSONObject().run {
                                        put("current_page","business_opportunity")
                                        // The click is tracked with the page name before the user
                                        // returns from settings.
                                        EventTracker.track("push_switch_lead_click", this)
                                    }
                                }
                            }
                        }, spannableString.length - 4, spannableString.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val tvClick = helper.getView<TextView>(R.id.tv_open_push)
                        tvClick?.text = spannableString
                        // LinkMovementMethod is required for the ClickableSpan to receive taps.
                        tvClick?.movementMethod = LinkMovementMethod.getInstance()
                        tvClick.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun setPreviewText(str: String, textView: TextView) {
        textView.text = str
        textView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                textView.viewTreeObserver.removeGlobalOnLayoutListener(this)
                val textContent = textView.text.toString()

                var subContentString = ""
                val textViewLines = textView.lineCount
                var startPos = 0

                for (i in 0 until textViewLines) {
                    // keep only the first two lines
                    if (i <= 1) {
                        val lineEndPos = textView.layout.getLineEnd(i)
                        val lineString = textContent.substring(startPos, lineEndPos)
                        subContentString = subContentString + lineString
                        DebugLog.log(this, "$lineString subContentString")
                        startPos = lineEndPos
                    }
                }
                textView.text = subContentString
                DebugLog.log(this, "$subContentString subContentString")
            }
        })
    }

    /**
     * 内容分类
     */
    private fun bindTrackContent(type: String, item: RadarContent, helper: BaseViewHolder) {
        // Three type strings are handled; any other string leaves the row's views as they were
        // last bound.
        when (type) {
            "track_pv" -> {
                // Read entries show the page-count row.
                helper.setImageResource(R.id.iv_item_status, R.mipmap.lab_read)
                helper.setVisible(R.id.ll_read_page, true)
                helper.setText(R.id.tv_content, item.content)
                DebugLog.log(this@RadarAdapter, "阅读页数${item.readPage}")
                DebugLog.log(this@RadarAdapter, "阅读时长${item.readDuration}")
                helper.setText(R.id.tv_count, "浏览页数 ${item.readPage}")
                // Seconds are split into zero-padded minutes and seconds, so 125 becomes
                // "时长02:05".
                helper.setText(R.id.tv_duration, "时长${String.format("%1$02d:%2$02d", item.readDuration / 60, (item.readDuration % 60))}")
            }
            "track_form" -> {
                // Positions of the title brackets and of two marker words decide whether the title
                // is shortened.
                val startTag = item.content.indexOf('《')
                val endTag = item.content.indexOf('》')
                val share = item.content.indexOf("分享")
                val at = item.content.indexOf("在")
                var content = item.content
                helper.setImageResource(R.id.iv_item_status, R.mipmap.lab_form)
                // Shortens only when more than 9 characters lie between "在" and "分享" and the
                // bracketed title spans more than 15. With 《 at 3 and 》 at 25, it keeps indices
                // 0–7, adds "...", then resumes at index 20, so four title characters lead and
                // five trail.
                if (share - at > 9 && endTag - startTag > 15) {
                    content = content.substring(0, startTag + 5) + "..." + content.substring(endTag - 5, content.length)

                }

                val imageSpan = ImageSpan(mContext, R.mipmap.data_form)
                // The trailing "^" is a placeholder that the image span replaces, and the space
                // keeps the icon apart from the link text.
                val str = SpannableString("$content 查看表单 ^")//占位用的空格不可少
                // The span runs from the last "^" to the end, covering exactly that one character.
                str.setSpan(imageSpan, str.lastIndexOf('^'), str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                //点击文字的点击事件
                val clickStartIndex = str.lastIndexOf("查看表单")
                // Tapping the link passes the entry's extra id to the listener.
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        listener?.onExtraIdClick(item.extraId)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        // The default underline is turned off so the link is marked only by its
                        // color and bold style.
                        ds.isUnderlineText = false
                    }
                }
                var foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#187CEA"))
                // All three spans cover the four characters of "查看表单", starting at its last
                // occurrence so an earlier match inside the content is not styled.
                str.setSpan(clickableSpan, clickStartIndex, clickStartIndex + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                str.setSpan(foregroundColorSpan, clickStartIndex, clickStartIndex + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                str.setSpan(StyleSpan(Typeface.BOLD), clickStartIndex, clickStartIndex + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Form entries hide the page-count row that read entries show.
                helper.setVisible(R.id.ll_read_page, false)
                val textView = helper.getView<TextView>(R.id.tv_content)
                textView.text = str
                // Needed so the clickable span responds inside the TextView.
                textView.movementMethod = LinkMovementMethod.getInstance()
            }
            "track_share" -> {
                // Shared entries show plain content with no page-count row.
                helper.setImageResource(R.id.iv_item_status, R.mipmap.lab_relay)
                helper.setVisible(R.id.ll_read_page, false)
                helper.setText(R.id.tv_content, item.content)
            }
        }
    }

    /**
     * icon前缀标识 字体颜色设置
     */
    private fun highlightPrefix(str: SpannableString, startIndex: Int, helper: BaseViewHolder) {
        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#187CEA"))
        str.setSpan(foregroundColorSpan, startIndex, startIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        helper.setText(R.id.tv_content, str)
    }

    /**
     * Replaces any earlier listener; only one receiver is kept.
     */
    fun setListener(listener: OnRadarActionListener) {
        this.listener = listener

    }

    /**
     * Implemented by the screen hosting the list to handle the form link, receiving the tapped
     * entry's extra id.
     */
    interface OnRadarActionListener {
        fun onExtraIdClick(extraId: String)
    }
}
