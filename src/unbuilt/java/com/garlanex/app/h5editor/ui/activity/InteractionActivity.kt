/*
 * Lets the user pick an interaction from a left list of options and a right staggered grid showing
 * the selected option's data. Tapping a content item returns its id in the "interaction" extra
 * with RESULT_OK. startWithIndex passes an "index" extra that sets the first option shown, and
 * open passes none, so the index defaults to 0. initView builds the option list, selects option 0,
 * then selects the requested index. Every selection builds a new content adapter and layout
 * manager. mContentAdapter is assigned only in onOptionClick, so content taps depend on an option
 * having been selected.
 */
package com.garlanex.app.h5editor.ui.activity

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garlanex.app.R
import com.garlanex.app.base.BaseActivity
import com.garlanex.app.h5editor.model.Interaction
import com.garlanex.app.h5editor.ui.adapter.InteractionContentAdapter
import com.garlanex.app.h5editor.ui.adapter.InteractionOptionAdapter
import kotlinx.android.synthetic.main.activity_interaction.*

class InteractionActivity : BaseActivity(), InteractionOptionAdapter.OnOptionClickListener, InteractionContentAdapter.OnInteractionClickListener {

    private lateinit var mOptionAdapter: InteractionOptionAdapter
    private lateinit var mContentAdapter: InteractionContentAdapter

    companion object {
        @JvmStatic
        fun startWithIndex(activity: Activity, requestCode: Int, index: Int) {
            val intent = Intent(activity, InteractionActivity::class.java)
            intent.putExtra("index", index)
            activity.startActivityForResult(
                intent,
                requestCode
            )
        }

        @JvmStatic
        fun open(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(
                Intent(activity, InteractionActivity::class.java),
                requestCode
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_interaction
    }

    override fun initView() {
        super.initView()
        initOptionList()
        // Option 0 is always selected first and then the requested one, so with index 0 the same
        // option is set up twice.
        initDefaultSelection()
        onOptionClick(intent.getIntExtra("index", 0))
    }

    override fun initInjector() {
        super.initInjector()
        mActivityComponent.inject(this)
    }

    private fun initDefaultSelection() {
        onOptionClick(0)
    }

    private fun initOptionList() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mOptionAdapter = InteractionOptionAdapter(this)
        rvInteractionOption.layoutManager = linearLayoutManager
        rvInteractionOption.adapter = mOptionAdapter
        mOptionAdapter.setOnOptionClickListener(this)
    }

    override fun onInteractionClick(position: Int) {
        // The element must be an InteractionId or null, and a null element yields a null id in the
        // result.
        val interaction = mContentAdapter.getInteractions()[position] as Interaction.InteractionId?
        val id=interaction?.id
        val intent = Intent()
        intent.putExtra("interaction", id)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onOptionClick(position: Int) {
        mOptionAdapter.selectOption(position)
        // position must be a valid index into the option list, and its element must be an
        // Interaction.
        val option = mOptionAdapter.list[position] as Interaction
        val datas = option.data

        val screenWidth = resources.displayMetrics.widthPixels
        // This is the declared layout width, so the subtraction only gives pixels when the layout
        // sets a fixed width.
        val leftWidth = rvInteractionOption.layoutParams.width
        val rightWidth = screenWidth - leftWidth
        // Example: with a 1080 px screen and a 280 px left list, rightWidth is 800. A single item
        // gets 560 (70%), and with 20 px padding on each side two columns get (800 - 40) / 2 =
        // 380.
        val itemWidth = if (datas.size == 1) {
            (rightWidth * 0.7).toInt()
        } else {
            (rightWidth - rvInteractionContent.paddingLeft - rvInteractionContent.paddingRight) / 2
        }
        // A new adapter replaces the previous one on each option click, so getInteractions in
        // onInteractionClick always reads the current option's data.
        mContentAdapter = InteractionContentAdapter(this, datas, itemWidth)
        // One column for a single item and two otherwise, which matches the item widths above, and
        // an empty list also gets two columns.
        val linearLayoutManager = StaggeredGridLayoutManager(if (datas.size == 1) 1 else 2, StaggeredGridLayoutManager.VERTICAL)
        rvInteractionContent.layoutManager = linearLayoutManager
        rvInteractionContent.adapter = mContentAdapter
        mContentAdapter.setOnInteractionClickListener(this)
    }
}
