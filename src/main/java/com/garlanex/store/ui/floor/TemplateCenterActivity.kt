/*
 * Shows one floor's templates in a hosted fragment, with three filter tabs (spec, sort, price)
 * above it. `start` packs the floor name, id and optional spec list into extras; `onCreate` reads
 * them, puts an "all" entry at the head of the spec list, wires the back and search buttons and
 * attaches the fragment. Tapping a tab styles it as open, builds a `FilterPopupWindow` from that
 * tab's options and current id, and shows a shadow. A choice resets the tab's style, stores the
 * option's id and calls `applyFilters`, which reloads the fragment from page one with all three
 * ids.
 */
package com.garlanex.store.ui.floor

import com.common.base.log.EventTracker
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.core.base.BaseActivity
import com.garlanex.store.R
import com.garlanex.store.data.SpecBean
import org.json.JSONObject

class TemplateCenterActivity : BaseActivity() {

    companion object {
        const val EXTRA_FLOOR_NAME = "FLOOR_NAME"
        const val EXTRA_FLOOR_ID = "FLOOR_ID"
        const val EXTRA_SPEC_LIST = "SPEC_LIST"

        /**
         * The spec list is put only when non-null, and `onCreate` treats a missing extra as no
         * extra entries, so the list then holds just the "all" entry.
         */
        fun start(context: Context, floorName: String?, floorId: String, specList: ArrayList<SpecBean>?) {
            val intent = Intent(context, TemplateCenterActivity::class.java)
            val bundle = Bundle().apply {
                putString(EXTRA_FLOOR_NAME, floorName)
                putString(EXTRA_FLOOR_ID, floorId)
                specList?.let { putSerializable(EXTRA_SPEC_LIST, it) }
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    private var floorName: String = ""

    private lateinit var templateFragment: TemplateCenterFragment

    private var floorId: String = ""
    /**
     * Index 0 is always the blank-id "all" entry added in `onCreate`, so popup positions map
     * straight onto this list.
     */
    private var specList: ArrayList<SpecBean> = ArrayList()
    private lateinit var upArrowDrawable: Drawable
    private lateinit var downArrowDrawable: Drawable
    private val mJumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) { RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider }

    private lateinit var specPopup: FilterPopupWindow
    private lateinit var sortPopup: FilterPopupWindow
    private lateinit var pricePopup: FilterPopupWindow

    /**
     * All three ids start empty and are sent together on every reload, so picking one tab keeps
     * the choices already made on the other two.
     */
    private var specId = ""
    private var sortId = ""
    private var priceId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.store_activity_template_center)
        floorName = intent.getStringExtra(EXTRA_FLOOR_NAME) ?: ""
        floorId = intent.getStringExtra(EXTRA_FLOOR_ID) ?: ""

        // Added before the passed entries, so with two extras, position 0 gives id "" and position
        // 2 gives the second extra's id.
        specList.add(SpecBean("", "全部", ""))
        val extraSpecList = intent.getSerializableExtra(EXTRA_SPEC_LIST)
        if (extraSpecList != null) {
            specList.addAll(extraSpecList as ArrayList<SpecBean>)
        }

        findViewById<TextView>(R.id.tv_more).text = floorName
        findViewById<FrameLayout>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.btn_search).setOnClickListener {
            var jsonObject = JSONObject()
            jsonObject.put("current_page", "楼层详情页")
            jsonObject.put("site_id", "")
            jsonObject.put("site_name", "")
            jsonObject.put("templateFloor_details", floorName)
            EventTracker.track("search_textbox_click", jsonObject)
            openSearch()
        }
        // After recreation the fragment manager has already restored the fragment, so it is
        // reused; `newInstance` runs only when none is found.
        templateFragment = supportFragmentManager.findFragmentById(R.id.fragment) as? TemplateCenterFragment
                ?: TemplateCenterFragment.newInstance(floorId, specList)
        // `commitNow` attaches the fragment at once, so `templateFragment` is live before any tab
        // click can reach `applyFilters`.
        if (supportFragmentManager.findFragmentById(R.id.fragment) == null) {
            supportFragmentManager.beginTransaction().run {
                add(R.id.fragment, templateFragment)
                commitNow()
            }
        }
        // Must run before any tab click, since `updateTab` reads both lateinit drawables and would
        // throw otherwise.
        initDrawables()

        // The index picks which option list and which stored id the popup is built from.
        findViewById<TextView>(R.id.tag_spec).setOnClickListener{updateTab(1,findViewById(R.id.tag_spec))}
        findViewById<TextView>(R.id.tag_sell).setOnClickListener{updateTab(2,findViewById(R.id.tag_sell))}
        findViewById<TextView>(R.id.tag_price).setOnClickListener{updateTab(3,findViewById(R.id.tag_price))}

    }

    /**
     * `setCompoundDrawables` uses the drawable's own bounds, unlike the intrinsic-bounds variant,
     * so without `setBounds` the arrows would have zero size and not appear.
     */
    private fun initDrawables() {
        upArrowDrawable = resources.getDrawable(R.drawable.store_ic_search_filter_pull)
        upArrowDrawable.setBounds(0, 0, upArrowDrawable.intrinsicWidth, upArrowDrawable.intrinsicHeight)
        downArrowDrawable = resources.getDrawable(R.drawable.store_ic_search_filter_push)
        downArrowDrawable.setBounds(0, 0, downArrowDrawable.intrinsicWidth, downArrowDrawable.intrinsicHeight)
    }

    private fun openSearch() {
        RouterManager.getInstance().build("/search/newSearch")
                .withString("bundle_from", "topic")
                .withString("store_category", "")
                .navigation()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The tab takes the open look (selected, blue, up arrow) at once; each popup's `onSelected`
     * undoes it and hides the shadow. The text and id change only when the selection is non-empty,
     * and only the first selected position is used.
     */
    private fun updateTab(index: Int,tab:TextView){
        tab.isSelected = true
        tab.setTextColor(Color.parseColor("#187CEA"))
        tab.setCompoundDrawables(null,null,upArrowDrawable,null)
        when(index){
            1->{
                // A new popup is built on every click, given the spec id chosen last time.
                specPopup = object : FilterPopupWindow(this@TemplateCenterActivity,specList,specId){
                    override fun onSelected(selectedPositions: List<Int>) {
                        tab.isSelected = false
                        tab.setTextColor(Color.parseColor("#666666"))
                        tab.setCompoundDrawables(null,null,downArrowDrawable,null)
                        val shadow = findViewById<View>(R.id.view_shadow)
                        shadow.visibility = View.GONE
                        if(selectedPositions.isNotEmpty()){
                            tab.text = specList[selectedPositions[0]].name
                            specId = specList[selectedPositions[0]].id
                            applyFilters()
                        }
                    }
                }
                specPopup.show(tab)
                // The shadow is shown here after the popup opens and is hidden only in
                // `onSelected`.
                val shadow = findViewById<View>(R.id.view_shadow)
                shadow.visibility = View.VISIBLE
            }
            2->{
                // The default sort has an empty id, matching `sortId`'s starting value.
                val sortList = arrayListOf(
                        SpecBean("","综合排序",""),
                        SpecBean("sale","销量排序",""),
                        SpecBean("time","最新排序",""))
                sortPopup = object : FilterPopupWindow(this@TemplateCenterActivity,sortList,sortId){
                    override fun onSelected(selectedPositions: List<Int>) {
                        tab.isSelected = false
                        tab.setTextColor(Color.parseColor("#666666"))
                        tab.setCompoundDrawables(null,null,downArrowDrawable,null)
                        val shadow = findViewById<View>(R.id.view_shadow)
                        shadow.visibility = View.GONE
                        if(selectedPositions.isNotEmpty()){
                            tab.text=sortList[selectedPositions[0]].name
                            sortId = sortList[selectedPositions[0]].id
                            applyFilters()
                        }

                    }
                }
                sortPopup.show(tab)
                val shadow = findViewById<View>(R.id.view_shadow)
                shadow.visibility = View.VISIBLE
            }
            3->{
                // The first entry's empty id matches `priceId`'s starting value; the others carry
                // ids "0" to "3".
                val priceList = arrayListOf(
                        SpecBean("","全部",""),
                        SpecBean("0","收费",""),
                        SpecBean("1","免费",""),
                        SpecBean("2","会员免费",""),
                        SpecBean("3","设计免费","")
                )
                pricePopup = object : FilterPopupWindow(this@TemplateCenterActivity,priceList,priceId){
                    override fun onSelected(selectedPositions: List<Int>) {
                        tab.isSelected = false
                        tab.setTextColor(Color.parseColor("#666666"))
                        tab.setCompoundDrawables(null,null,downArrowDrawable,null)
                        val shadow = findViewById<View>(R.id.view_shadow)
                        shadow.visibility = View.GONE
                        if(selectedPositions.isNotEmpty()){
                            tab.text = priceList[selectedPositions[0]].name
                            priceId = priceList[selectedPositions[0]].id
                            applyFilters()
                        }
                    }
                }
                pricePopup.show(tab)
                val shadow = findViewById<View>(R.id.view_shadow)
                shadow.visibility = View.VISIBLE
            }
        }
    }

    // Restarts from the first page and reloads with the current filters
    private fun applyFilters(){
        // The page index goes back to 1 before the load, so filtered results start from the first
        // page rather than where paging had reached.
        templateFragment.setPageIndex(1)
        templateFragment.loadTemplates(floorId,specId,sortId,priceId,0)
    }

}
