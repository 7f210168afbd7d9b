/*
 * Shows and edits one element's exit animation, which is kept as JSON under "elementAnimations" →
 * "animation_out" in the editor controller's data. loadAnimationState reads that JSON, creating
 * defaults if it is missing, and fills the on/off switch, the speed and delay seek bars and a
 * horizontal list of ten preset animations. Changes to the switch, the seek bars or the list are
 * written back into the same JSON, and notifyDataChanged(true) is called after each write.
 * Previews run on the controller's render view through one ElementAnimator, which is created the
 * first time a preview plays and then reused. editorController must be set before
 * loadAnimationState or any user edit; while it is null, the safe calls skip every write and
 * preview.
 */
package com.garlanex.app.h5editor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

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
import com.garlanex.app.util.json.JsonObject2

class ExitAnimationView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), MultiItemTypeAdapter.OnItemClickListener2,
    AnimationCallback {

    companion object {
        private const val TAG = "ExitAnimationView"
        @JvmStatic
        fun initAnimationData(data: ElementData?, model: AnimationModel? = null) {
            val animations = data?.jsonObject?.getObject("elementAnimations")
            if (animations != null) {
                return
            }

            val animationsContainer = JsonObject2()
            val animationIn = JsonObject2()
            if (model != null) {
                    animationIn.put("show", model.show)
                    animationIn.put("speed", model.speed)
                    animationIn.put("delay", model.delay)
                    animationIn.put("enable", model.enable)
            }
            else{
                animationIn.put("show", "fadeOut")
                animationIn.put("speed", 1000)
                animationIn.put("delay", 600)
                animationIn.put("enable", false)
            }
            animationsContainer.put("animation_out", animationIn)
            data?.jsonObject?.put("elementAnimations", animationsContainer)
        }
    }

    /**
     * After a list click this is the same instance as the list entry, so speed and delay set on it
     * also change that entry. After loadAnimationState it is a separate object that Gson builds
     * from the JSON.
     */
    var selectedAnimation: AnimationModel? = null
    var editorController: EditorController? = null
    private var animator: ElementAnimator? = null
    /**
     * Follows the switch through setStatus. onItemClick ignores taps while this is false.
     */
    private var isOpen = false
    /**
     * Set around the programmatic isChecked in loadAnimationState so the switch listener skips the
     * preview. The listener still writes "enable" and still notifies.
     */
    private var ignoreSwitchChange = false
    private lateinit var animationItemAdapter: RenderAnimationAdapter

    private val animationItemList = arrayListOf(
        AnimationModel("fadeOut", name = "淡出", image = R.drawable.bg_animate_fade_in),
        AnimationModel(
            "fadeOutDown",
            name = "向下淡出",
            image = R.drawable.bg_animate_fade_out_down
        ),
        AnimationModel(
            "fadeOutLeft",
            name = "向左淡出",
            image = R.drawable.bg_animate_fade_out_left
        ),
        AnimationModel(
            "fadeOutRight",
            name = "向右淡出",
            image = R.drawable.bg_animate_fade_out_right
        ),
        AnimationModel(
            "fadeOutUp",
            name = "向上淡出",
            image = R.drawable.bg_animate_fade_out_up
        ),
        AnimationModel(
            "rotateOutUpLeft",
            name = "向左上滚出",
            image = R.drawable.bg_animate_rotate_out_left_up
        ),
        AnimationModel(
            "rotateOutUpRight",
            name = "向右上滚出",
            image = R.drawable.bg_animate_rotate_out_right_up
        ),
        AnimationModel(
            "slideOutLeft",
            name = "向左方滑出",
            image = R.drawable.bg_animate_slide_out_left
        ),
        AnimationModel(
            "slideOutRight",
            name = "向右方滑出",
            image = R.drawable.bg_animate_slide_out_right
        ),
        AnimationModel(
            "slideOutUp",
            name = "向上方滑出",
            image = R.drawable.bg_animate_slide_out_up
        )
    )

    init {
        // Inflation must come first, because setupListeners looks up the inflated children.
        // setupRecycler also sets the lateinit adapter that setStatus uses.
        LinearLayout.inflate(context, R.layout.view_exit_animation, this)
        setupListeners()
    }

    private fun setupListeners() {
        setupRecycler()
        findViewById<CheckBox>(R.id.animationSwitch).setOnCheckedChangeListener { buttonView, isChecked ->
            setStatus(isChecked)
            editorController?.data?.jsonObject?.getObject("elementAnimations")
                ?.getObject("animation_out")
                ?.put("enable", isChecked)
            editorController?.notifyDataChanged(true)
            if (isChecked && !ignoreSwitchChange) playPreview()
            if (ignoreSwitchChange) ignoreSwitchChange = false
        }

        findViewById<MakaSeekBar>(R.id.animationSpeedSeekBar).setOnProgressChangedListener(object :
            MakaSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(
                seekBar: MakaSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
                // Values of 10 or more drop the fraction and values below keep it. For example,
                // 12.5 shows as "12s" and 1.5 shows as "1.5s".
                findViewById<TextView>(R.id.animationSpeedProgress).text = if (progressFloat >= 10) {
                    "${progressFloat.toString().split(".")[0]}s"
                } else "${progressFloat}s"
            }

            override fun onStartTrackingTouch(
                seekBar: MakaSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {

            }

            override fun onStopTrackingTouch(seekBar: MakaSeekBar?, progress: Int, progressFloat: Float) {
                // Converts seconds to milliseconds, so 1.5 becomes 1500 ms. A speed change stores
                // the value and plays a preview. A delay change below only stores the value.
                selectedAnimation?.speed = (progressFloat * 1000).toLong()
                setSelectedElementAnimation()
                playPreview()
            }

        })

        findViewById<MakaSeekBar>(R.id.animationDelaySeekBar).setOnProgressChangedListener(object :
            MakaSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(
                seekBar: MakaSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
                findViewById<TextView>(R.id.animationDelayProgress).text = if (progressFloat >= 10) {
                    "${progressFloat.toString().split(".")[0]}s"
                } else "${progressFloat}s"
            }

            override fun onStartTrackingTouch(
                seekBar: MakaSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
            }

            override fun onStopTrackingTouch(seekBar: MakaSeekBar?, progress: Int, progressFloat: Float) {
                selectedAnimation?.delay = (progressFloat * 1000).toLong()
                setSelectedElementAnimation()
            }

        })
    }

    private fun setupRecycler() {
        findViewById<RecyclerView>(R.id.animationItemRecycler).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        animationItemAdapter =
            RenderAnimationAdapter(context, R.layout.item_render_animation, animationItemList)
        findViewById<RecyclerView>(R.id.animationItemRecycler).adapter = animationItemAdapter
        animationItemAdapter.setOnItemClickListener(this)
    }

    private fun playPreview() {
        // A preview needs a render view that has at least one child.
        if (editorController?.render == null) return
        if ((editorController?.render?.childCount ?: 0) > 0) {
            // The animator is created only once. Whichever of playPreview or playElementAnimation
            // runs first supplies the arguments to create. Each later play binds the current
            // render again, along with either the selected model or the element data.
            if (animator == null) {
                animator = ElementAnimator.factory.create(editorController?.render!!, selectedAnimation)
            }
            animator?.forRender(editorController?.render!!)?.forAnimation(selectedAnimation!!)?.play()
        }
    }

    /**
     * Writes show, speed and delay but never "enable", which only the switch listener writes. If
     * animation_out is missing, nothing is written, but listeners are still notified.
     */
    private fun setSelectedElementAnimation() {
        val animations = editorController?.data?.jsonObject?.getObject("elementAnimations")
            ?.getObject("animation_out")
        animations?.put("show", selectedAnimation?.show)
        animations?.put("speed", selectedAnimation?.speed)
        animations?.put("delay", selectedAnimation?.delay)
        editorController?.notifyDataChanged(true)
    }

    /**
     * Turns the speed and delay controls on or off together and sets whether the adapter draws
     * item selection. It also sets the bubble colours: the normal text colour when open and the
     * unselected colour when closed.
     */
    private fun setStatus(isOpen: Boolean) {
        this.isOpen = isOpen
        findViewById<TextView>(R.id.animationSpeed).isSelected = isOpen
        findViewById<MakaSeekBar>(R.id.animationSpeedSeekBar).isEnabled = isOpen
        findViewById<TextView>(R.id.animationSpeedProgress).isSelected = isOpen
        findViewById<TextView>(R.id.animationDelay).isSelected = isOpen
        findViewById<MakaSeekBar>(R.id.animationDelaySeekBar).isEnabled = isOpen
        findViewById<TextView>(R.id.animationDelayProgress).isSelected = isOpen
        animationItemAdapter.setShowSelection(isOpen)
        animationItemAdapter.notifyDataSetChanged()
        val color = if (isOpen) ContextCompat.getColor(context, R.color.uikit_text_color2)
        else ContextCompat.getColor(context, R.color.uikit_text_color_unselected2)
        findViewById<MakaSeekBar>(R.id.animationSpeedSeekBar).setBubbleColor(color)
        findViewById<MakaSeekBar>(R.id.animationDelaySeekBar).setBubbleColor(color)
    }

    /**
     * Unlike playPreview, this plays from the element's whole data rather than from the model
     * picked in this panel.
     */
    override fun playElementAnimation() {
        if (editorController?.render == null) return
        if ((editorController?.render?.childCount ?: 0) > 0) {
            if (animator == null) {
                animator = ElementAnimator.factory.create(editorController?.render!!, editorController?.data)
            }
            animator?.forRender(editorController?.render!!)?.forData(editorController?.data)?.play()
        }
    }

    override fun loadAnimationState() {
        // The lines that follow guarantee an animation_out entry exists. A missing container or a
        // missing entry gets the defaults fadeOut, 1000 ms, 600 ms and disabled, and the result is
        // stored back into the element data.
        var animations = editorController?.data?.jsonObject?.getObject("elementAnimations")
        val _animationOut = JsonObject2()
        _animationOut.put("show", "fadeOut")
        _animationOut.put("speed", 1000)
        _animationOut.put("delay", 600)
        _animationOut.put("enable", false)
        // The lambda captures the variable itself, not its value. When the container is created on
        // the next lines, the default is put into that new object.
        val saveSelected: () -> Unit = {
            animations?.put("animation_out", _animationOut)
            editorController?.data?.jsonObject?.put("elementAnimations", animations)
        }
        if (animations == null) {
            animations = JsonObject2()
            saveSelected()
        } else {
            if (animations.getObject("animation_out") == null) {
                saveSelected()
            }
        }
        val animationOut = animations.getObject("animation_out")
        // The stored JSON is parsed into a fresh AnimationModel, so edits to it change the element
        // only once setSelectedElementAnimation writes them back.
        selectedAnimation = GsonProvider.getGson().fromJson(animationOut?.toString(), AnimationModel::class.java)

        ignoreSwitchChange = true
        // switch
        var enable = true
        // The switch shows off when show is "noEffect" or when "enable" reads as false. Otherwise
        // it shows on.
        if (selectedAnimation?.show == "noEffect") enable = false
        else {
            if (animationOut?.optBoolean("enable") == false) enable = false
        }

        // isChecked fires the listener only when the checked state actually changes. Because of
        // that, the flag is also cleared here in case the listener did not run.
        findViewById<CheckBox>(R.id.animationSwitch).isChecked = enable
        ignoreSwitchChange = false
        setStatus(enable)

        val aState = selectedAnimation
        val speed = aState?.speed
        val delay = aState?.delay
        // Converts milliseconds back to seconds for the bars: 1000 becomes 1.0 and 600 becomes
        // 0.6. A missing value shows as 0.
        findViewById<MakaSeekBar>(R.id.animationSpeedSeekBar).setProgress((speed ?: 0L) / 1000F)
        findViewById<MakaSeekBar>(R.id.animationDelaySeekBar).setProgress((delay ?: 0L) / 1000F)

        // Clears every selection mark, then marks the entry whose show matches the stored value.
        // If nothing matches, for example "noEffect", sel stays 0. The first entry, fadeOut, is
        // then selected and copied into selectedAnimation.show, but not into the JSON.
        var sel = 0
        for (i in 0 until animationItemList.size) {
            val item = animationItemList[i]
            item.isSelected = false
            if (item.show == aState?.show) {
                item.isSelected = true
                sel = i
            }
        }
        selectedAnimation?.show = animationItemList[sel].show
        animationItemList[sel].isSelected = true
        findViewById<RecyclerView>(R.id.animationItemRecycler).scrollToPosition(sel)
        animationItemAdapter.notifyDataSetChanged()
    }

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        // Positions outside the list are ignored.
        if (position < 0 || position >= animationItemList.size) {
            return
        }
        // Selection changes only while the switch is on. The picked entry takes the speed and
        // delay the bars show now, so switching animations keeps the user's timing. The preview
        // plays before the JSON is updated.
        if (isOpen) {
            for (allItem in animationItemList) {
                allItem.isSelected = false
            }
            selectedAnimation = animationItemList[position]
            selectedAnimation?.let {
                it.speed = (findViewById<MakaSeekBar>(R.id.animationSpeedSeekBar).progressFloat * 1000).toLong()
            }
            selectedAnimation?.let {
                it.delay = (findViewById<MakaSeekBar>(R.id.animationDelaySeekBar).progressFloat * 1000).toLong()
            }
            animationItemList[position].isSelected = true
            animationItemAdapter.notifyDataSetChanged()
            playPreview()
            setSelectedElementAnimation()
        }
    }

    /**
     * Returning false leaves long presses unhandled.
     */
    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }
}
