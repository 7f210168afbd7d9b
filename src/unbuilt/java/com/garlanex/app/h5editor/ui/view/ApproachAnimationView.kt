/*
 * A settings panel for an element entrance animation: it shows 23 fixed animation choices in a
 * horizontal list, plus an on/off switch and seek bars for speed and delay, and keeps the
 * "elementAnimations" → "animation_in" JSON object inside the editor controller's data in sync
 * with them. The constructor fills the catalogue, inflates the layout and wires the listeners.
 * loadAnimation then has to run once editorController is set, so that the stored settings (or
 * freshly created defaults) reach the switch, the seek bars and the list. After that, a switch
 * toggle, an item tap or a released seek bar updates selectedAnimation, writes it back and marks
 * the controller as modified. The fields expanded, initialized, selectedAnimation and the lazily
 * created elementAnimator are shared by all of these callbacks.
 */
package com.garlanex.app.h5editor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.app.R
import com.garlanex.app.h5editor.animate.ElementAnimator
import com.garlanex.app.h5editor.interfaces.AnimationCallback
import com.garlanex.app.h5editor.ui.adapter.RenderAnimationAdapter
import com.garlanex.app.postereditor.data.ElementData
import com.garlanex.app.postereditor.editor.EditorController
import com.garlanex.app.postereditor.model.AnimationModel
import com.garlanex.app.postereditor.ui.view.seekbar.MakaSeekBar
import com.garlanex.app.store.base.adapter.MultiItemTypeAdapter
import com.garlanex.app.util.gson.GsonProvider
import com.garlanex.app.util.json.JSONException
import com.garlanex.app.util.json.JsonObject2
import kotlinx.android.synthetic.main.view_approach_animation.view.*
import kotlin.jvm.JvmStatic

/**
 * 元素进场动画
 * */
class ApproachAnimationView : FrameLayout, MultiItemTypeAdapter.OnItemClickListener2, AnimationCallback {

    /**
     * Fixed catalogue whose order sets the adapter positions and the index loadAnimation searches;
     * each "show" key is unique, so at most one entry can match a stored value.
     */
    private val animationList = ArrayList<AnimationModel>()
    /**
     * Every JSON read or write and every preview goes through this controller, and each becomes a
     * silent no-op while it is null.
     */
    var editorController: EditorController? = null
    private lateinit var animationAdapter: RenderAnimationAdapter
    /**
     * Mirrors the switch state; onItemClick ignores taps while this is false.
     */
    private var expanded = false
    /**
     * True only while loadAnimation sets the switch itself, so the switch listener can tell that
     * change apart from a user toggle and skip the preview.
     */
    private var initialized = false
    /**
     * Created on the first preview or playAnimation call and reused afterwards; later calls only
     * rebind the render and the animation.
     */
    private var elementAnimator: ElementAnimator? = null
    /**
     * Set either from the stored JSON in loadAnimation or as a reference to a catalogue entry in
     * onItemClick, so seek-bar edits then change that list entry too.
     */
    var selectedAnimation: AnimationModel? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The catalogue is filled before setupListeners builds the adapter over it.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        animationList.add(AnimationModel("fadeInNormal", text = "淡入", drawable = R.drawable.bg_animate_fade_in))
        animationList.add(AnimationModel("rotateInDownLeft", text = "从左滚入", drawable = R.drawable.bg_animate_roll_left))
        animationList.add(AnimationModel("rotateInDownRight", text = "从右滚入", drawable = R.drawable.bg_animate_roll_right))
        animationList.add(AnimationModel("zoomIn", text = "放大", drawable = R.drawable.bg_animate_enlarge))
        animationList.add(AnimationModel("zoomInDown", text = "下落放大", drawable = R.drawable.bg_animate_drop_enlarge))
        animationList.add(AnimationModel("fadeIn", text = "弹性放大", drawable = R.drawable.bg_animate_flexible_enlarge))
        animationList.add(AnimationModel("expandOpen", text = "弹性缩小", drawable = R.drawable.bg_animate_flexible_reduction))
        animationList.add(AnimationModel("fadeInLeft", text = "向右飞入", drawable = R.drawable.bg_animate_fly_right))
        animationList.add(AnimationModel("fadeInRight", text = "向左飞入", drawable = R.drawable.bg_animate_fly_left))
        animationList.add(AnimationModel("fadeInUp", text = "向上飞入", drawable = R.drawable.bg_animate_fly_up))
        animationList.add(AnimationModel("fadeInDown", text = "向下飞入", drawable = R.drawable.bg_animate_fly_down))
        animationList.add(AnimationModel("rotateIn", text = "旋转出现", drawable = R.drawable.bg_animate_rotate_appears))
        animationList.add(AnimationModel("flipInY", text = "左右翻转", drawable = R.drawable.bg_animate_flip_left_right))
        animationList.add(AnimationModel("flipInX", text = "上下翻转", drawable = R.drawable.bg_animate_flip_up_down))
        animationList.add(AnimationModel("lightSpeedIn", text = "刹车", drawable = R.drawable.bg_animate_brake))
        animationList.add(AnimationModel("slideRight", text = "向右滑入", drawable = R.drawable.bg_animate_slide_right))
        animationList.add(AnimationModel("slideLeft", text = "向左滑入", drawable = R.drawable.bg_animate_slide_left))
        animationList.add(AnimationModel("slideUp", text = "向上滑入", drawable = R.drawable.bg_animate_slide_up))
        animationList.add(AnimationModel("slideDown", text = "向下滑入", drawable = R.drawable.bg_animate_slide_down))
        animationList.add(AnimationModel("stretchRight", text = "向右展开", drawable = R.drawable.bg_animate_expand_right))
        animationList.add(AnimationModel("stretchLeft", text = "向左展开", drawable = R.drawable.bg_animate_expand_left))
        animationList.add(AnimationModel("pullUp", text = "向上展开", drawable = R.drawable.bg_animate_expand_up))
        animationList.add(AnimationModel("pullDown", text = "向下展开", drawable = R.drawable.bg_animate_expand_down))
        // The view sizes itself as full width and wrap-content height, using LinearLayout
        // parameters.
        layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The synthetic view references used below (animationSwitch, the seek bars and so on) only
        // resolve after the layout is inflated into this view, so setupListeners must come after
        // this line.
        inflate(context, R.layout.view_approach_animation, this)
        setupListeners()
    }


    /**
     * 设置监听器
     */
    private fun setupListeners() {
        // Runs first so the lateinit animationAdapter exists before the switch listener can call
        // setStatus.
        setupRecycler()
        animationSwitch.setOnCheckedChangeListener { _, isChecked ->
            setStatus(isChecked)
            // Writes only when both "elementAnimations" and "animation_in" already exist;
            // otherwise only the modified flag is set.
            val animations = (editorController?.jsonData)?.JSONObject?.getObject("elementAnimations")
            animations?.getObject("animation_in")?.putBoolean("enable", isChecked)
            editorController?.setModified(true)
            // Only a user toggle that turns the animation on plays a preview; the programmatic set
            // in loadAnimation is skipped.
            if (isChecked && !initialized) {
                playPreview()
            }
            if (initialized)
                initialized = false
        }
        animationSpeedSeekBar.setOnProgressChangedListener(object : MakaSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(seekBar: MakaSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {
                // Values of 10 or more drop the fraction and smaller ones keep it: 12.0 becomes
                // "12s", while 2.5 becomes "2.5s".
                animationSpeedProgress.text = if (progressFloat >= 10) progressFloat.toString().split(".")[0] + "s" else progressFloat.toString() + "s"
            }

            override fun onStopTrackingTouch(seekBar: MakaSeekBar?, progress: Int, progressFloat: Float) {
                // Seconds become milliseconds, for example 1.5 → 1500; this happens only on
                // release, so a drag writes the JSON once.
                selectedAnimation?.speed = (progressFloat * 1000).toLong()
                setSelectedElementAnimation()
                // A speed change plays a preview, while a delay change below does not.
                playPreview()
            }

            override fun onStartTrackingTouch(seekBar: MakaSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) = Unit
        })
        animationDelaySeekBar.setOnProgressChangedListener(object : MakaSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(seekBar: MakaSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {
                animationDelayProgress.text = if (progressFloat >= 10) progressFloat.toString().split(".")[0] + "s" else progressFloat.toString() + "s"
            }

            override fun onStopTrackingTouch(seekBar: MakaSeekBar?, progress: Int, progressFloat: Float) {
                // Same seconds-to-milliseconds conversion as speed, for example 0.6 → 600.
                selectedAnimation?.delay = (progressFloat * 1000).toLong()
                setSelectedElementAnimation()
            }

            override fun onStartTrackingTouch(seekBar: MakaSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) = Unit
        })
    }

    /**
     * 设置更新回调
     */
    private fun setupRecycler() {
        animationItemRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        animationAdapter = RenderAnimationAdapter(context, R.layout.item_render_animation, animationList)
        animationItemRecycler.adapter = animationAdapter
        // Taps are routed to onItemClick on this view.
        animationAdapter.setOnItemClickListener(this)
    }

    /**
     * 播放预览动画，动画器只在首次播放时创建，之后复用
     */
    private fun playPreview() {
        // Nothing plays without a render view or when that view has no children.
        val render = editorController?.render ?: return
        if (render.childCount > 0) {

            // The first creation is seeded with selectedAnimation; every later call reuses the
            // same animator.
            if (elementAnimator == null) {
                elementAnimator = ElementAnimator
                        .factory
                        .create(render, selectedAnimation)
            }
            // Rebinding the render and animation on each call means the reused animator plays the
            // current selection and values.
            elementAnimator
                    ?.withRender(render)
                    ?.withAnimation(selectedAnimation!!)
                    ?.play()
        }
    }

    /**
     * 设置进场动画
     */
    private fun setSelectedElementAnimation() {
        // Writes show, speed and delay but never "enable", which only the switch listener writes;
        // a missing object means nothing is stored.
        val elementAnimations = (editorController?.jsonData)?.JSONObject?.getObject("elementAnimations")
        elementAnimations?.getObject("animation_in")?.apply {
            put("show", selectedAnimation?.show)
            put("speed", selectedAnimation?.speed)
            put("delay", selectedAnimation?.delay)
        }
        editorController?.setModified(true)
    }


    /**
     * 设置状态
     *
     * @param isOpen
     */
    private fun setStatus(isOpen: Boolean) {
        // Disabling the panel greys out both seek bars, their labels and the list selection
        // highlight, and blocks item taps through expanded.
        expanded = isOpen
        animationSpeed.isSelected = isOpen
        animationSpeedSeekBar.isEnabled = isOpen
        animationSpeedProgress.isSelected = isOpen
        animationDelay.isSelected = isOpen
        animationDelaySeekBar.isEnabled = isOpen
        animationDelayProgress.isSelected = isOpen
        animationAdapter.showSelection = isOpen
        // A full refresh is needed because showSelection affects how every item is drawn.
        animationAdapter.notifyDataSetChanged()

        // Seek-bar bubbles use the normal text color when on and the unselected color when off.
        val bubbleTextColor =
                if (isOpen)
                    ContextCompat.getColor(context, R.color.uikit_text_color2)
                else
                    ContextCompat.getColor(context, R.color.uikit_text_color_unselected2)
        animationSpeedSeekBar.setBubbleColor(bubbleTextColor)
        animationDelaySeekBar.setBubbleColor(bubbleTextColor)
    }

    /**
     * Unlike playPreview, this plays the whole stored jsonData rather than selectedAnimation, yet
     * it shares the same cached animator, so whichever method runs first decides what the factory
     * was created with.
     */
    override fun playAnimation() {
        val render = editorController?.render ?: return

        if (render.childCount > 0) {
            if (elementAnimator == null) {
                elementAnimator = ElementAnimator.factory.create(render, editorController?.jsonData)
            }
            elementAnimator
                    ?.withRender(render)
                    ?.withAnimation(editorController?.jsonData)
                    ?.play()
        }
    }

    override fun onItemClick(v: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        // Out-of-range positions and taps while the panel is off are ignored.
        if (position >= 0 && position < animationList.size && expanded) {
            // Clears every flag so only one item stays selected.
            for (animation in animationList) {
                animation.selected = false
            }
            selectedAnimation = animationList[position]
            // The new choice takes the speed and delay currently shown on the seek bars, for
            // example 1.0 s → 1000 ms.
            selectedAnimation?.speed = (animationSpeedSeekBar.progressFloat * 1000).toLong()
            selectedAnimation?.delay = (animationDelaySeekBar.progressFloat * 1000).toLong()
            animationList[position].selected = true
            animationAdapter.notifyDataSetChanged()
            // The preview reads selectedAnimation from memory, so it does not depend on the JSON
            // write that follows.
            playPreview()
            setSelectedElementAnimation()
        }
    }

    /**
     * Long clicks are not consumed.
     */
    override fun onItemLongClick(v: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean = false

    /**
     * 加载进场动画，包括其速度与延时数据
     */
    @Throws(JSONException::class)
    override fun loadAnimation() {
        var elementAnimations = (editorController?.jsonData)?.JSONObject?.getObject("elementAnimations")
        // Writes the defaults (fadeInNormal, 1000 ms speed, 600 ms delay, disabled) and captures
        // the variable itself, so after the reassignment below it fills and attaches the new
        // object.
        val addAnimation = {
            val animationIn = JsonObject2()
            animationIn.put("show", "fadeInNormal")
            animationIn.put("speed", 1000)
            animationIn.put("delay", 600)
            animationIn.put("enable", false)

            elementAnimations?.put("animation_in", animationIn)
            (editorController?.jsonData)?.JSONObject?.put("elementAnimations", elementAnimations)
        }
        // If there is no "elementAnimations" object, a new one is created and attached; if it
        // exists without "animation_in", only that child is added.
        elementAnimations.let {
            if (it == null) {
                elementAnimations = JsonObject2()
                addAnimation()
            } else if (it.getObject("animation_in") == null) {
                addAnimation()
            }
        }
        val animationIn = elementAnimations?.getObject("animation_in")
        // The stored "animation_in" object is parsed through Gson into a fresh model, separate
        // from the catalogue entries.
        selectedAnimation = GsonProvider.gson().fromJson(animationIn?.toString(), AnimationModel::class.java)
        initialized = true

        // The switch is set while initialized is true, so the change listener writes "enable" back
        // but skips the preview. The flag is cleared right after, so later toggles by the user
        // play a preview again.
        val isChecked = "noEffect" != selectedAnimation?.show && animationIn?.optBoolean("enable") == true
        animationSwitch.isChecked = isChecked
        initialized = false
        setStatus(isChecked)
        // Milliseconds become seconds, for example 1000 → 1.0; a missing value shows 0.
        animationSpeedSeekBar.setProgress((selectedAnimation?.speed ?: 0L) / 1000.0f)
        animationDelaySeekBar.setProgress((selectedAnimation?.delay ?: 0L) / 1000.0f)

        // Marks the entry whose show key matches; when none matches, the index stays 0.
        val n = animationList.size
        var selectedAnimationIndex = 0
        var i = 0
        while (i < n) {
            val animationModel = animationList[i]
            animationModel.selected = false
            val show = animationModel.show
            if (show == selectedAnimation?.show) {
                animationModel.selected = true
                selectedAnimationIndex = i
            }
            ++i
        }
        // A value with no match, such as "noEffect", is replaced in memory by the first entry's
        // key (fadeInNormal); it is written back only on the next change.
        selectedAnimation?.show = animationList[selectedAnimationIndex].show
        animationList[selectedAnimationIndex].selected = true
        // Scrolls the list so the selected item is visible.
        animationItemRecycler.scrollToPosition(selectedAnimationIndex)
        animationAdapter.notifyDataSetChanged()
    }

    companion object {
        private const val TAG = "ApproachAnimationView"

        /**
         * 为作品生成进场动画部分的 json 字段（已存在时不处理）
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun initAnimationData(
                data: ElementData?,
                model: AnimationModel? = null
        ) {
            // Returns early when the data already has "elementAnimations", so existing settings
            // are never overwritten.
            val elementAnimations = data?.JSONObject?.getObject("elementAnimations")
            if (elementAnimations != null) {
                return
            }
            val animations = JsonObject2()
            val animationIn = JsonObject2()

            // Copies the given model's values; otherwise it uses the same defaults as
            // loadAnimation.
            if (model != null) {
                with(animationIn) {
                    put("show", model.show)
                    put("speed", model.speed)
                    put("delay", model.delay)
                    put("enable", model.enable)
                }
            } else {
                with(animationIn) {
                    put("show", "fadeInNormal")
                    put("speed", 1000)
                    put("delay", 600)
                    put("enable", false)
                }

            }
            animations.put("animation_in", animationIn)
            // Nothing is attached when data or its JSON object is null.
            data?.JSONObject?.put("elementAnimations", animations)
        }

    }
}
