/*
 * Builds one vote option by inflating one of four layouts chosen by the voteType string, then
 * keeps references to whichever option name, cover image, ticket count and button views that
 * layout provides. For typeOne, the margins around the name and ticket count are then adjusted by
 * voteSize. Rotation setters pass angles to a RenderTransformer when it reports support, and
 * dispatchDraw applies that transform around child drawing. Child lookups by id can go through a
 * lazily built cache.
 */
package com.garlanex.app.h5editor.editor.render.vote

import android.content.Context
import android.graphics.Canvas
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garlanex.app.R
import com.garlanex.app.h5editor.editor.render.RenderTransformer
import com.garlanex.app.h5editor.interfaces.SkewableView
import com.garlanex.app.postereditor.ui.view.BackgroundDrawable
import com.garlanex.app.util.display.DensityUtil
import java.util.HashMap

class VoteItemView(context: Context, private val voteType: String, private val voteSize: String) : LinearLayout(context), SkewableView {

    /**
     * Created on the first getCachedView call and emptied by clearCachedViews; the map object
     * itself is kept.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private var rootView: View? = null

    var voteOptionName: TextView? = null // 选项名

    var voteImage: ImageView? = null // 选项封面图

    var voteTicketName: TextView? = null // 票数

    var voteBtn: TextView? = null // 投票按钮

    private val transformRenderer = RenderTransformer()

    val bgDrawable = BackgroundDrawable()

    init {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        // An unmatched voteType inflates nothing, leaving rootView and every child field below
        // null; typeThree fills no name or image, and typeFour has no image.
        when (voteType) {
            "typeOne" -> {
                rootView = inflate(context, R.layout.view_vote_type_one, this)
                voteImage = rootView?.findViewById<View>(R.id.voteImage) as? ImageView
                voteOptionName = rootView?.findViewById<View>(R.id.voteOptionName) as? TextView
            }
            "typeTwo" -> {
                rootView = inflate(context, R.layout.view_vote_type_two, this)
                voteImage = rootView?.findViewById<View>(R.id.voteImage) as? ImageView
                voteOptionName = rootView?.findViewById<View>(R.id.voteOptionName) as? TextView
            }

            "typeFour" -> {
                rootView = inflate(context, R.layout.view_vote_type_four, this)
                voteOptionName = rootView?.findViewById<View>(R.id.voteOptionName) as? TextView
            }
            "typeThree" -> {
                rootView = inflate(context, R.layout.view_vote_type_three, this)
            }
        }

        // Looked up for every layout after the branch; the safe casts leave a field null when the
        // id is absent or has another view type.
        voteTicketName = rootView?.findViewById<View>(R.id.voteTicketNum) as? TextView
        voteBtn = rootView?.findViewById<View>(R.id.voteBtn) as? TextView

        // The button background is the public bgDrawable, set fully opaque here.
        bgDrawable.alpha = 255
        voteBtn?.background = bgDrawable

        if (voteType == "typeOne") {
            // view_vote_type_one选项名距离：小：8 中：4 大：2
            val params1 = voteOptionName?.layoutParams as? LinearLayout.LayoutParams
            // 票数的margin- 小：4 中：2 大：6
            val params2 = voteTicketName?.layoutParams as? LinearLayout.LayoutParams
            // Sizes other than these three strings keep the margins from the XML; for example,
            // "big" gives 2dp above and below the name and 6dp under the count.
            when (voteSize) {
                "small" -> {
                    params1?.topMargin = DensityUtil.dp2px(8f)
                    params1?.bottomMargin = DensityUtil.dp2px(8f)
                    params2?.bottomMargin = DensityUtil.dp2px(4f)
                }
                "medium" -> {
                    params1?.topMargin = DensityUtil.dp2px(4f)
                    params1?.bottomMargin = DensityUtil.dp2px(4f)
                    params2?.bottomMargin = DensityUtil.dp2px(2f)
                }
                "big" -> {
                    params1?.topMargin = DensityUtil.dp2px(2f)
                    params1?.bottomMargin = DensityUtil.dp2px(2f)
                    params2?.bottomMargin = DensityUtil.dp2px(6f)
                }
            }
        }
    }

    /**
     * Save and restore bracket the transform, so it affects only the children drawn by super and
     * not the canvas after this call.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        canvas?.save()
        transformRenderer.applyTransform(canvas)
        super.dispatchDraw(canvas)
        canvas?.restore()
    }
    override fun setRotationX(rotationX: Float) {
        // When supported, the angle is passed to transformRenderer with the current width and
        // height, instead of setting the View rotation property; invalidate makes dispatchDraw
        // apply it. Before layout, width and height are 0.
        if (RenderTransformer.isSupported()) {
            transformRenderer.rotateX(rotationX, 0, 0, width, height)
            invalidate()
        }
        else
            super.setRotationX(rotationX)
    }

    override fun setRotationY(rotationY: Float) {
        if (RenderTransformer.isSupported()) {
            transformRenderer.rotateY(rotationY, 0, 0, width, height)
            invalidate()
        }
        else
            super.setRotationY(rotationY)
    }

    private var skew: Float = 0f

    override fun getSkewX(): Float = skew

    /**
     * Only the value is stored, and the parent is invalidated rather than this view.
     */
    override fun setSkewX(value: Float) {
            skew = value
            (parent as ViewGroup).invalidate()
        }

    /**
     * A null result is stored but still looks like a miss, so an id that is not found triggers
     * findViewById again on every call.
     */
    fun getCachedView(id: Int): View? {
        val map = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = map[id]

        if (view == null) {
            view = findViewById<View>(id)
            map[id] = view
        }

        return view
    }

    fun clearCachedViews() {
        viewCache?.clear()
    }
}
