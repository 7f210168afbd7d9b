/*
 * Shows a fixed list of emphasis animations and lets the user pick one and set its speed, delay,
 * loop switch and repeat count. Every change is written into the first entry of the "animation_on"
 * array under "elementAnimations" in the controller's JSON, and the document is marked modified.
 * refreshFromData reads that entry, creating a default when it is absent, then fills the controls
 * and highlights the matching preset. User input flows through onItemClick and the control
 * listeners into selectedAnimation, and setSelectedElementAnimation copies it back to the JSON.
 * Previews share one lazily created ElementAnimator, and the companion seeds the same JSON
 * structure for an element without needing the view.
 */
package com.garlanex.app.h5editor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.app.R
import com.garlanex.app.h5editor.animate.ElementAnimator
import com.garlanex.app.h5editor.interfaces.AnimationCallback
import com.garlanex.app.h5editor.ui.adapter.RenderAnimationAdapter
import com.garlanex.app.postereditor.data.ElementData
import com.garlanex.app.postereditor.editor.EditorController
import com.garlanex.app.postereditor.model.AnimationOnModel
import com.garlanex.app.postereditor.ui.view.seekbar.MakaSeekBar
import com.garlanex.app.store.base.adapter.MultiItemTypeAdapter
import com.garlanex.app.util.gson.GsonProvider
import com.garlanex.app.util.json.JSONException
import com.garlanex.app.util.json.JsonArray2
import com.garlanex.app.util.json.JsonObject2
import kotlinx.android.synthetic.main.view_emphasize_animation.view.*
import kotlin.jvm.JvmStatic

/**
 * Serves as the item click listener for its own adapter. Through AnimationCallback it also
 * receives startPreview and refreshFromData.
 */
class EmphasizeAnimationView : LinearLayout, MultiItemTypeAdapter.OnItemClickListener2, AnimationCallback {

    // Set while the controls are filled from data, so the switch change does not start a preview
    private var bound = false
    /**
     * Every data write and preview in this class returns or does nothing while this is null, so it
     * must be set before refreshFromData.
     */
    var editorController: EditorController? = null
    /**
     * After a refresh this is a separate object parsed from JSON. After an item click it is the
     * preset entry of animationList itself, so later edits change that list item.
     */
    var selectedAnimation: AnimationOnModel? = null

    private lateinit var animationAdapter: RenderAnimationAdapter
    /**
     * Mirrors the animation switch through updateStatus. Item clicks are ignored while it is
     * false.
     */
    private var isExpanded = false
    /**
     * Holds seven presets, in constructor order. Their show keys are compared with the stored show
     * value to decide which item is highlighted.
     */
    private val animationList = arrayListOf<AnimationOnModel>()
    /**
     * Created on first use by either startPreview or playAnimation and then reused by both, being
     * rebound on every call.
     */
    private var animator: ElementAnimator? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context?, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        // The list is filled before the layout is inflated and listeners are set, so the adapter
        // built in initRecyclerView receives all presets.
        animationList.add(AnimationOnModel().apply {
            show = "scaleUp"
            name = "放大"
            imageRes = R.drawable.bg_animate_enlarge
        })
        animationList.add(AnimationOnModel().apply {
            show = "scaleDown"
            name = "缩小"
            imageRes = R.drawable.bg_animate_scale_down
        })
        animationList.add(AnimationOnModel().apply {
            show = "swingX"
            name = "左右摇摆"
            imageRes = R.drawable.bg_animate_swing_left_right
        })
        animationList.add(AnimationOnModel().apply {
            show = "swingY"
            name = "上下摇摆"
            imageRes = R.drawable.bg_animate_swing_up_down
        })
        animationList.add(AnimationOnModel().apply {
            show = "rotateWise"
            name = "顺时针旋转"
            imageRes = R.drawable.bg_animate_clockwise_rotate
        })
        animationList.add(AnimationOnModel().apply {
            show = "rotateAntiWise"
            name = "逆时针旋转"
            imageRes = R.drawable.bg_animate_anticlockwise_rotate
        })
        animationList.add(AnimationOnModel().apply {
            show = "fade"
            name = "渐变"
            imageRes = R.drawable.bg_animate_gradient
        })
        // Must run before initListeners, because the synthetic view properties used there refer to
        // children of this inflated layout.
        inflate(context, R.layout.view_emphasize_animation, this)
        initListeners()
    }

    /**
     * Plays the animations of the whole jsonData rather than only selectedAnimation. It does
     * nothing while the render has no children.
     */
    override fun startPreview() {
        val render = editorController?.render ?: return
        if (render.childCount > 0) {
            if (animator == null) {
                animator = ElementAnimator.create(render, editorController?.jsonData)
            }
            // Render and data are bound again on each call because the animator may have been
            // created earlier with other values.
            animator?.bindRender(render)?.bindData(editorController?.jsonData)?.play()
        }
    }

    @Throws(JSONException::class)
    override fun refreshFromData() {
        var selectedObject = editorController?.jsonData?.jsonObject
            ?.optObject("elementAnimations")
        // A newly created object is attached to the JSON only in the branch below, which also runs
        // whenever the container was missing.
        if (selectedObject == null) {
            selectedObject = JsonObject2()
        }
        // Default entry: "scaleUp", speed 1000 ms, delay 600 ms, disabled, no loop, one iteration.
        // These are the same values as the fallback in initAnimationData.
        val animateObject = JsonObject2().apply {
            put("show", "scaleUp")
            put("speed", 1000)
            put("delay", 600)
            put("enable", false)
            put("enable_loop", false)
            put("iteration_count", 1)
        }
        // When the array is absent, or its first entry reads as null, the array is replaced by one
        // holding only the default entry.
        if (selectedObject.optArray("animation_on")
                ?.getObject(0) == null
        ) {
            selectedObject.put("animation_on", JsonArray2().apply { add(animateObject) })
            editorController?.jsonData?.jsonObject?.put(
                "elementAnimations",
                selectedObject
            )
        }

        var enable = false
        val elementAnimationsObject = selectedObject.optArray("animation_on")?.getObject(0)
        selectedAnimation = GsonProvider.gson().fromJson(
            elementAnimationsObject?.toString(), AnimationOnModel::class.java
        )

        // Raised before the switch is set so its listener can tell a data refresh from a user
        // toggle. It is cleared again right after the switch is set.
        bound = true
        // For "noEffect" the switch stays off. Otherwise optBoolean false leaves enable false, and
        // a true value is read again with getBoolean.
        if ("noEffect" != selectedAnimation?.show) {
            if (!elementAnimationsObject?.optBoolean("enable")!!) {
                enable = false
            } else {
                enable = elementAnimationsObject.getBoolean("enable")
            }
        }

        val animationSpeed = selectedAnimation?.speed
        val animationDelay = selectedAnimation?.delay
        val animationEnableLoop = selectedAnimation?.enableLoop
        val animationLoopCount = selectedAnimation?.loopCount

        // Stored milliseconds become seconds on the bar: speed 1000 gives 1.0 and delay 600 gives
        // 0.6. The loop count is shown unscaled.
        animationSpeedSeekBar.setProgress(
            if (animationSpeed == null) {
                0F
            } else {
                animationSpeed / 1000F
            }
        )
        animationDelaySeekBar.setProgress(
            if (animationDelay == null) {
                0F
            } else {
                animationDelay / 1000F
            }
        )
        animationCountSeekBar.setProgress(
            if (animationLoopCount == null) {
                0F
            } else {
                (animationLoopCount).toFloat()
            }
        )
        // A missing loop flag is shown as off.
        animationCycleSwitch.isChecked = if (animationEnableLoop == null) {
            false
        } else {
            animationEnableLoop
        }
        // The switch listener runs only if this changes the checked state. Because of that, bound
        // is cleared on the next line in any case, and updateStatus is called directly.
        animationSwitch.isChecked = enable
        bound = false
        updateStatus(enable)

        var position = 0
        animationList.forEachIndexed { index, animationModel ->
            animationModel.selected = false
            val animationType = animationModel.show
            if (animationType == selectedAnimation?.show) {
                animationModel.selected = true
                position = index
            }
        }
        selectedAnimation?.show = animationList[position].show
        animationList[position].selected = true
        animationItemRecycler.scrollToPosition(position)
        animationAdapter.notifyDataSetChanged()
    }

    /**
     * Acts only for a valid index while the switch is on. Presets carry no timing, so the current
     * control values are copied into the clicked one: a speed bar at 1.5 becomes 1500 ms. The item
     * is then highlighted, previewed and written to JSON.
     */
    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        if (position >= 0 && position < animationList.size && isExpanded) {
            animationList.forEach {
                it.selected = false
            }
            selectedAnimation = animationList[position]
            selectedAnimation?.apply {
                speed = (animationSpeedSeekBar.progressFloat * 1000).toLong()
            }
            selectedAnimation?.apply {
                delay = (animationDelaySeekBar.progressFloat * 1000).toLong()
            }
            selectedAnimation?.apply {
                // Uses the bar's integer progress as the repeat count, matching what the count
                // label shows.
                loopCount = animationCountSeekBar.progress
            }
            selectedAnimation?.apply {
                enableLoop = animationCycleSwitch.isChecked
            }
            animationList[position].selected = true
            animationAdapter.notifyDataSetChanged()
            playAnimation()
            setSelectedElementAnimation()
        }
    }

    /**
     * Returning false leaves long presses unconsumed.
     */
    override fun onItemLongClick(
        view: View?,
        holder: RecyclerView.ViewHolder?,
        position: Int
    ): Boolean {
        return false
    }

    private fun initListeners() {
        initRecyclerView()
        // The enable flag is written straight into the JSON entry and marked modified, also during
        // a refresh. The preview runs only when the user turns the switch on.
        animationSwitch.setOnCheckedChangeListener { _, isChecked ->
            updateStatus(isChecked)
            val jsonObject = editorController?.jsonData?.jsonObject
            jsonObject?.optObject("elementAnimations")?.optArray("animation_on")?.getObject(0)
                ?.put(
                    "enable",
                    isChecked
                )
            editorController?.markModified(true)
            if (isChecked && !bound) {
                playAnimation()
            }
            // Clears bound here as well, so a refresh that did change the switch leaves it false.
            if (bound) {
                bound = false
            }
        }
        // Turning the loop on disables the count controls. This listener does not check bound, so
        // a change made by refreshFromData also writes back and marks the document modified.
        animationCycleSwitch.setOnCheckedChangeListener { _, isChecked ->
            animationCount.isSelected =
                !isChecked
            animationCountSeekBar.isEnabled =
                !isChecked
            animationCountProgress.isSelected =
                !isChecked
            selectedAnimation?.enableLoop =
                isChecked
            setSelectedElementAnimation()
        }
        animationSpeedSeekBar.setOnProgressChangedListener(object :
            MakaSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(
                seekBar: MakaSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
                // Values of 10 or more lose their fraction, so 12.5 shows "12s". Smaller values
                // keep the full float text, so 0.6 shows "0.6s".
                animationSpeedProgress.text =
                    if (progressFloat >= 10) progressFloat.toString().split(".")[0] + "s" else "${progressFloat}s"
            }

            override fun onProgressSelected(
                seekBar: MakaSeekBar?,
                progress: Int,
                progressFloat: Float
            ) {
                // The speed is committed in milliseconds only when the selection ends, and then
                // previewed. Delay changes below are stored without a preview.
                selectedAnimation?.speed =
                    (progressFloat * 1000).toLong()
                setSelectedElementAnimation()
                playAnimation()
            }

            override fun onProgressFinished(
                seekBar: MakaSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
            }
        })
        animationDelaySeekBar.setOnProgressChangedListener(object :
            MakaSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(
                seekBar: MakaSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
                animationDelayProgress.text =
                    if (progressFloat >= 10) progressFloat.toString().split(".")[0] + "s" else "${progressFloat}s"
            }

            override fun onProgressSelected(
                seekBar: MakaSeekBar?,
                progress: Int,
                progressFloat: Float
            ) {
                selectedAnimation?.delay =
                    (progressFloat * 1000).toLong()
                setSelectedElementAnimation()
            }

            override fun onProgressFinished(
                seekBar: MakaSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
            }
        })
        animationCountSeekBar.setOnProgressChangedListener(object :
            MakaSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(
                seekBar: MakaSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
                // The count label shows the integer progress followed by the count suffix.
                animationCountProgress.text =
                    "${progress}次"
            }

            override fun onProgressSelected(
                seekBar: MakaSeekBar?,
                progress: Int,
                progressFloat: Float
            ) {
                // Stores the integer progress as the repeat count, which
                // setSelectedElementAnimation writes as "iteration_count".
                selectedAnimation?.loopCount =
                    progress
                setSelectedElementAnimation()
            }

            override fun onProgressFinished(
                seekBar: MakaSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
            }

        })
    }

    private fun initRecyclerView() {
        animationItemRecycler.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.HORIZONTAL,
            false
        )
        animationAdapter =
            RenderAnimationAdapter(context, R.layout.item_render_animation, animationList)

        animationItemRecycler.adapter = animationAdapter
        animationAdapter.setOnItemClickListener(this)
    }

    /**
     * Previews only selectedAnimation. If startPreview created the animator, the same instance is
     * rebound to this single animation.
     */
    private fun playAnimation() {
        val render = editorController?.render ?: return
        if (render.childCount > 0) {
            if (animator == null) {
                animator = ElementAnimator.create(render, selectedAnimation)
            }
            animator?.bindRender(render)?.bindAnimation(selectedAnimation!!)?.play()
        }
    }

    /**
     * Writes show, speed, delay, iteration count and loop flag, but not "enable", which only the
     * switch listener writes. If the entry is missing nothing is written, yet the document is
     * still marked modified.
     */
    private fun setSelectedElementAnimation() {
        val tagData = editorController?.jsonData
        val elementAnimationsObject =
            tagData?.jsonObject?.optObject("elementAnimations")
        val selectedAnimationObject =
            elementAnimationsObject?.optArray("animation_on")?.getObject(0)
            selectedAnimationObject?.put("show", selectedAnimation?.show)
            selectedAnimationObject?.put("speed", selectedAnimation?.speed)
            selectedAnimationObject?.put("delay", selectedAnimation?.delay)
            selectedAnimationObject?.put("iteration_count", selectedAnimation?.loopCount)
            selectedAnimationObject?.put("enable_loop", selectedAnimation?.enableLoop)
        editorController?.markModified(true)
    }

    /**
     * Count controls are enabled only when the animation is on and looping is off, because looping
     * replaces a fixed count. The adapter is told whether to draw the selection.
     */
    private fun updateStatus(isOpen: Boolean) {
        isExpanded = isOpen
        animationSpeed.isSelected = isOpen
        animationSpeedProgress.isSelected =
            isOpen
        animationSpeedSeekBar.isEnabled = isOpen
        animationDelay.isSelected = isOpen
        animationDelayProgress.isSelected =
            isOpen
        animationDelaySeekBar.isEnabled = isOpen
        animationCycleSwitch.isEnabled = isOpen
        animationCycle.isSelected = isOpen
        val enable = isOpen && !animationCycleSwitch.isChecked
        animationCount.isSelected = enable
        animationCountProgress.isSelected = enable
        animationCountSeekBar.isEnabled = enable
        animationAdapter.showSelection = isOpen
        animationAdapter.notifyDataSetChanged()
    }

    companion object {

        private const val TAG = "EmphasizeAnimationView"

        /**
         * Acts only when the element has no "elementAnimations" yet, leaving any existing
         * animation untouched. With null data nothing is stored.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun initAnimationData(
            data: ElementData?,
            model: AnimationOnModel? = null
        ) {
            val elementAnimations =
                data?.jsonObject?.optObject("elementAnimations")
            if (elementAnimations == null) {
                val elementAnimationsObject = JsonObject2()
                val animationOnObject = JsonObject2()
                // A given model supplies every field, including enable. Otherwise the same
                // defaults as refreshFromData are used.
                if (model != null) {
                    animationOnObject.put("show", model.show)
                    animationOnObject.put("speed", model.speed)
                    animationOnObject.put("delay", model.delay)
                    animationOnObject.put("enable", model.enable)
                    animationOnObject.put("enable_loop", model.enableLoop)
                    animationOnObject.put("iteration_count", model.loopCount)
                } else {
                    animationOnObject.put("show", "scaleUp")
                    animationOnObject.put("speed", 1000)
                    animationOnObject.put("delay", 600)
                    animationOnObject.put("enable", false)
                    animationOnObject.put("enable_loop", false)
                    animationOnObject.put("iteration_count", 1)
                }
                elementAnimationsObject.put(
                    "animation_on",
                    JsonArray2().apply { add(animationOnObject) })
                data?.jsonObject?.put("elementAnimations", elementAnimationsObject)
            }
        }

    }
}
