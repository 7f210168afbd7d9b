package com.garlanex.store.ui.home

import analytics.core.report.EventReporter
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.common.base.AppConfig
import com.common.base.MinSpacingTabLayout
import com.common.base.log.EventTracker
import com.common.base.router.services.webview.JumpProvider
import com.common.core.extensions.autoCleared
import com.common.core.storage.LocalStore
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.tabs.TabLayout
import com.garlanex.core.base.BaseFragment
import com.garlanex.store.R
import com.garlanex.store.ResourceData
import com.garlanex.store.bean.Advertising
import com.garlanex.store.bean.PreferenceBanner
import com.garlanex.store.bean.SetPreferenceSwitch
import com.garlanex.store.data.SiteInfo
import com.garlanex.store.data.classify.Classify
import com.garlanex.store.ui.FloorTag
import com.garlanex.store.ui.SiteLabelInfo
import com.zhy.view.flowlayout.FlowLayout
import kotlin.jvm.internal.Ref

class HomeNewChannelFragment : BaseFragment(), HomeChannelView {
    var pageId: String = ""
    //当前tab位置
    private var tabIndex = 0

    private var preferenceBanner: PreferenceBanner? = null
    private var isGuideShowing: Boolean = false

    /**
     * The provider is created without synchronization, so it must only be read from one thread.
     */
    private val jumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE, JumpProviderLoader)


    private var floorTags: ArrayList<FloorTag>? = ArrayList()

    private var topicRecyclerAdapter: HomeTopicRecyclerAdapter by autoCleared<HomeTopicRecyclerAdapter>()

    /*
        获取PreferenceBanner
     */
    override fun onGetPreferenceSwitch(sps: SetPreferenceSwitch?) {
        // A null switch, or any value other than 1, turns the preference off, and that state is
        // pushed into the app config.
        isGuideShowing = sps?.if_selected_preference == 1
        preferenceBanner = sps?.index?.banner
        AppConfig.config.setPreferenceEnabled(isGuideShowing)
        // The banner is shown only when both the banner and its image are present; otherwise it is
        // hidden.
        if (preferenceBanner != null && preferenceBanner?.img != null) {
            requireView().findViewById<ShapeableImageView>(R.id.iv_preference_banner).visibility = View.VISIBLE
            Glide.with(requireActivity())
                    .load(preferenceBanner?.img)
                    .into(requireView().findViewById<ShapeableImageView>(R.id.iv_preference_banner))

            requireView().findViewById<ShapeableImageView>(R.id.iv_preference_banner).setOnClickListener(PreferenceSwitchClickListener(sps))
        } else {
            requireView().findViewById<ShapeableImageView>(R.id.iv_preference_banner).visibility = View.GONE
        }
    }

    private fun doNothing(){

    }

    override fun onGetSiteInfo(info: SiteInfo?) {

    }


    //获取tag标签
    override fun onGetSiteLabelInfo(siteLabelInfo: SiteLabelInfo) {
        val labelInfo = "onGetSiteLabel:${siteLabelInfo.floor_tag.size}"

        floorTags?.clear()
        if (siteLabelInfo.floor_tag?.isNotEmpty() == true) {
            floorTags?.addAll(siteLabelInfo.floor_tag)
        }
        // With an empty pageId or fewer than two tags (zero tags included), the whole label area
        // is hidden and nothing is rebuilt.
        if (pageId.isEmpty() || floorTags?.size!! < 2) {

            requireView().findViewById<RelativeLayout>(R.id.rl_labels).visibility = View.GONE
            requireView().findViewById<FlowLayout>(R.id.flow_labels).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_arrow_up).visibility = View.GONE
            return
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_labels).visibility = View.VISIBLE
        // The arrow is shown before measuring; the layout listener above may hide it again once
        // the width is known.
        requireView().findViewById<ImageView>(R.id.iv_arrow_down).visibility = View.VISIBLE
        requireView().findViewById<FlowLayout>(R.id.flow_labels).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_arrow_up).visibility = View.GONE
        val intTab = Ref.IntRef()
        intTab.element = 0
        // Tabs and grid labels are cleared before rebuilding, so repeated calls do not stack
        // duplicates.
        requireView().findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).removeAllTabs()
        requireView().findViewById<FlowLayout>(R.id.flow_labels).removeAllViews()
        floorTags?.forEach { item ->
            val text = TextView(requireContext())
            text.text = item.label
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            // The tab strip always styles index 0 as selected, whatever tabIndex is; only the grid
            // below follows tabIndex.
            if (intTab.element == 0) {
                text.background = resources.getDrawable(R.drawable.shape_bg_blue_4)
                text.setTextColor(resources.getColor(R.color.white))
            } else {
                text.background = resources.getDrawable(R.drawable.shape_bg_gray_4)
                text.setTextColor(Color.parseColor("#B101070D"))
            }
            // Padding is in raw pixels, while the text size above is in sp.
            text.setPadding(12, 6, 12, 6)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            text.layoutParams = params
            text.tag = item.key
            requireView().findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).addTab(
                requireView().findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).newTab()
                    .setCustomView(text)
            )
            val labelView = LayoutInflater.from(requireContext())
                .inflate(R.layout.store_item_grid_label, null, false)
            val tvLabel = labelView.findViewById(R.id.tv_label) as TextView?
            tvLabel?.text = item.label
            tvLabel?.tag = item.key
            val params2 = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params2.setMargins(0, 0, 20, 20)
            tvLabel?.layoutParams = params2
            // Only the grid label at tabIndex gets the blue style; the others keep the layout's
            // default look.
            if (intTab.element == tabIndex) {
                tvLabel?.background = resources.getDrawable(R.drawable.shape_bg_blue_4)
                tvLabel?.setTextColor(resources.getColor(R.color.white))
            }
            // The index is passed by value at this point, but intTab itself is shared, so by the
            // time a click happens it holds the total tag count, not this label's position.
            tvLabel?.setOnClickListener(LabelClickListener(tvLabel, intTab.element, item, this, intTab))
            requireView().findViewById<FlowLayout>(R.id.flow_labels).addView(labelView)
            intTab.element++
        }

        // The tab strip's width is only known after layout, so the arrow decision waits for the
        // first global layout pass.
        requireView().findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val width = requireView().findViewById<AppBarLayout>(R.id.appbar).width
                        val width2 = requireView().findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).width
                        val layoutInfo = ("${width2}:" + requireView().findViewById<TabLayout>(R.id.tablayout_labels).tabCount + ":${width}" + ":${requireView().findViewById<FrameLayout>(R.id.frameLayout).top}")
                        // The expand arrow is only shown when the label tabs are wide
                        if (width2 > 900) {
                            requireView().findViewById<ImageView>(R.id.iv_arrow_down).visibility = View.VISIBLE
                        }else{
                            requireView().findViewById<ImageView>(R.id.iv_arrow_down).visibility = View.GONE
                        }
                        // Removing the listener makes the width check run once per rebuild instead
                        // of on every later layout.
                        requireView().findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).viewTreeObserver.removeGlobalOnLayoutListener(this)
                    }
                })

        // Expands from the single-row tab strip to the full grid; the arrow-up handler below
        // restores exactly the opposite visibilities.
        requireView().findViewById<ImageView>(R.id.iv_arrow_down).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.rl_labels).visibility = View.GONE
            requireView().findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_arrow_down).visibility = View.GONE
            requireView().findViewById<FlowLayout>(R.id.flow_labels).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_arrow_up).visibility = View.VISIBLE
        }
        requireView().findViewById<LinearLayout>(R.id.ll_arrow_up).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.rl_labels).visibility = View.VISIBLE
            requireView().findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_arrow_down).visibility = View.VISIBLE
            requireView().findViewById<FlowLayout>(R.id.flow_labels).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_arrow_up).visibility = View.GONE
        }
    }

    private fun trackBoothClick(classify: Classify) {
        val properties = HashMap<String, Any>()
        properties["current_page_name"] = "首页"
        classify.track?.properties?.let {
            // Added after the fixed page name, so a current_page_name key from the track data
            // replaces it.
            properties.putAll(it)
        }
        EventReporter.report("booths_click", properties)
    }

    private fun logCategoryLocation(modulePageName: String?, category: String?, position: Int) {
        val properties = HashMap<String, String?>()
        // The "更多" entry is reported with the fixed location 9999; other positions are 1-based, so
        // position 0 becomes "1".
        if(category == "更多"){
            properties["location_num"] = "9999"
        }else{
            properties["location_num"] = (position + 1).toString()
        }
        properties["category"] = category
        val templatePreferName = LocalStore.getString(Utils.getApp(), "preference_name", "")!!
        properties["template_preference_name"] = templatePreferName
        EventTracker.getInstance(context).track("mall_category_location", properties)
    }

    override fun onUrlJump(url: String, jumpUrl: String) {

    }

    override fun onGetResource(data: ResourceData?) {

    }

    override fun onGetResourceWithChannelData(data: ResourceData?) {
        lifecycleScope.launchWhenResumed {
        }
    }

    var thread: Thread? = null


    companion object {
        /**
         * These bundle keys are what the fragment reads back; siteName and position fall back to
         * "" and 0 when omitted.
         */
        fun newInstance(alias: String?, siteName: String = "", type: String?, position: Int = 0): HomeNewChannelFragment {
            val fragment = HomeNewChannelFragment()
            val bundle = Bundle()
            bundle.putString("alias", alias)
            bundle.putString("siteName", siteName)
            bundle.putString("type", type)
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onGetPreferIndustry(templatePreferName: String, industryName: String) {

    }

    override fun onGetAdvertisements(advertisements: MutableList<Advertising.AdvertisementsBean.AdvertisementListBean>) {
    }
}
