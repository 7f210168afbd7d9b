/*
 * Shows three animation editors, approach, emphasize and exit, as pages of animationViewPager with
 * a tab row above it. Setting editorController builds fresh page views, hands each the controller
 * and resets to the first page, so tab clicks and pages only work once it has been assigned.
 * setTitleBackground keeps the tab row's highlight in step with the pager, both on swipe and on
 * tab click. bindElementData prepares an element's animation data through the three view classes'
 * static helpers, and refreshChildViews asks each page that implements AnimationCallback to
 * refresh.
 */
package com.garlanex.app.h5editor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.garlanex.app.R
import com.garlanex.app.h5editor.interfaces.AnimationCallback
import com.garlanex.app.postereditor.data.ElementData
import com.garlanex.app.postereditor.editor.EditorController
import com.garlanex.app.util.json.JSONException
import com.garlanex.app.view.createproject.view.MakaViewPager
import kotlinx.android.synthetic.main.view_render_animation.*

class RenderAnimationView : FrameLayout {

    // Each assignment, including null, rebuilds all pages; the old page views are dropped.
    var editorController: EditorController? = null
        set(value) {
            field = value
            initViews()
        }

    // Page order here fixes the tab mapping: index 0 approach, 1 emphasize, 2 exit, matching the
    // tab click targets below.
    val views = ArrayList<View>()

    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Fills the parent's width and sizes its height to the inflated content.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        inflate(context, R.layout.view_render_animation, this)
    }

    private fun initViews() {
        val approachAnimationView = ApproachAnimationView(context)
        val emphasizeAnimationView = EmphasizeAnimationView(context)
        val exitAnimationView = ExitAnimationView(context)

        approachAnimationView.setEditorController(editorController)
        emphasizeAnimationView.setEditorController(editorController)
        exitAnimationView.setEditorController(editorController)

        views.clear()
        views.add(approachAnimationView)
        views.add(emphasizeAnimationView)
        views.add(exitAnimationView)

        val viewListAdapter = ViewListAdapter(views)
        animationViewPager.adapter = viewListAdapter
        animationViewPager.currentItem = 0
        setTitleBackground(0)
        // Removes the listener from a previous controller assignment so repeated assignments do
        // not stack listeners on the same pager.
        pageChangeListener?.let { animationViewPager.removeOnPageChangeListener(it) }
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                setTitleBackground(position)
            }
        }.also { animationViewPager.addOnPageChangeListener(it) }

        approachTab.setOnClickListener {
            animationViewPager.currentItem = 0
        }

        emphasizeTab.setOnClickListener {
            animationViewPager.currentItem = 1
        }

        exitTab.setOnClickListener {
            animationViewPager.currentItem = 2
        }
    }

    // Expects each child of animationTabLayout to be a ViewGroup holding the title at index 0 and
    // the indicator at index 1; any other child makes the cast throw. For position 1, only the
    // second title is selected and only its indicator is visible, while the others go INVISIBLE
    // and keep their space.
    private fun setTitleBackground(position: Int) {
        (animationTabLayout as ViewGroup).let {
            val n = it.childCount - 1
            for (i in 0..n) {
                val linear = it.getChildAt(i) as ViewGroup
                val title = linear.getChildAt(0)
                val indicator = linear.getChildAt(1)
                title.isSelected = (position == i)
                indicator.visibility = if (position == i) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    @Throws(JSONException::class)
    fun refreshChildViews() {
        // Pages that do not implement AnimationCallback are skipped; a JSONException from any
        // refresh stops the loop and reaches the caller.
        views.forEach {
            if (it is AnimationCallback)
                it.refresh()
        }
    }

    @Throws(JSONException::class)
    fun bindElementData(elementData: ElementData) {
        // Works only on the element data through static helpers and does not touch the page views
        // or editorController.
        ApproachAnimationView.ensureElementAnimations(elementData)
        EmphasizeAnimationView.initElementAnimations(elementData)
        ExitAnimationView.initAnimationData(elementData)
    }

    // Serves the prebuilt page views instead of creating new ones, so each page keeps its state
    // while it is swiped out and back in.
    private inner class ViewListAdapter internal constructor(private val views: List<View>) : PagerAdapter() {
        private var currentPosition = -1

        override fun isViewFromObject(view: View, o: Any): Boolean {
            // The page view itself is the key object returned by instantiateItem, so plain
            // equality identifies it.
            return view == o
        }

        override fun getCount(): Int {
            return views.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = views[position]
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            super.setPrimaryItem(container, position, obj)
            if (currentPosition != position) {
                currentPosition = position
            }
        }
    }
}
