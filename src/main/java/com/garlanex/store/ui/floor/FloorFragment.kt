/*
 * Shows one special column's floors as a vertical list and turns taps on floors or templates into
 * tracking events and navigation. newInstance puts the column and source into the arguments and
 * sets the tracking map on the instance. onViewCreated attaches the presenter and builds the list,
 * and onResume starts the first load. The FloorView callbacks switch between content, error and
 * empty states. Taps reach FloorItemListener, which records tracking parameters before opening the
 * target through the jump provider.
 */
package com.garlanex.store.ui.floor

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.SimpleItemAnimator
import com.common.base.log.EventTracker as TrackAgent
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.common.base.log.EventTracker
import com.common.base.router.core.Router
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.utils.WrappedLinearLayoutManager
import com.common.core.extensions.autoCleared
import com.common.core.storage.LocalStore
import com.garlanex.core.base.BaseFragment
import com.garlanex.store.FloorListBean
import com.garlanex.store.R
import com.garlanex.store.data.FloorModel
import com.garlanex.store.data.SpecialColumn
import com.garlanex.store.data.Template
import com.garlanex.store.data.TemplateBean
import com.garlanex.store.view.TouchRecyclerView
import androidx.recyclerview.widget.RecyclerView
import kotlin.LazyThreadSafetyMode

class FloorFragment : BaseFragment(R.layout.store_floor_fragment), FloorView {
    private val presenter = FloorPresenter()

    /**
     * Set only by newInstance and never stored in the arguments bundle, so it can be null, for
     * example on a system-recreated instance; sendFloorTrack checks for that.
     */
    private var trackParams: Map<String, Any>? = null
    /**
     * Reset in onDestroyView so that a newly created view loads its data again on its next resume.
     */
    private var loaded = false
    /**
     * Assigned only when the arguments carry a column, and onResume reads it, so the arguments
     * must include one before the first resume.
     */
    private lateinit var specialColumn: SpecialColumn
    private lateinit var footer: View
    private var floorsParentRecyclerAdapter: FloorsParentRecyclerAdapter? by autoCleared()
    /**
     * Keeps "floor" unless the arguments supply a source; it decides the page_type label sent on
     * template clicks.
     */
    private var fromSource: String = "floor"
    /**
     * Looked up through the router on first use, with no locking; the cast throws if that route
     * yields another type.
     */
    private val jumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }

    companion object {
        private const val SPECIAL_COLUMN_ARG_KEY = "arg_special_column"
        private const val FROM_SOURCE_ARG_KEY = "from_source"
        fun newInstance(
            specialColumn: SpecialColumn,
            trackParams: Map<String, Any>,
            from_source: String
        ): FloorFragment {
            val fragment = FloorFragment()
            val args = Bundle()
            args.putParcelable(SPECIAL_COLUMN_ARG_KEY, specialColumn)
            args.putString(FROM_SOURCE_ARG_KEY, from_source)
            fragment.arguments = args
            fragment.trackParams = trackParams
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If a column is present, the source must be present too, because requireNotNull throws
        // otherwise.
        if (arguments?.getParcelable<SpecialColumn>(SPECIAL_COLUMN_ARG_KEY) != null) {
            specialColumn = requireNotNull(arguments?.getParcelable(SPECIAL_COLUMN_ARG_KEY))
            fromSource = requireNotNull(arguments?.getString(FROM_SOURCE_ARG_KEY))
        }
        // Reads the source again, this time also when no column was passed.
        if (arguments?.getString(FROM_SOURCE_ARG_KEY) != null) {
            fromSource = requireNotNull(arguments?.getString(FROM_SOURCE_ARG_KEY))
        }
    }

    override fun onDestroyView() {
        // Detaches before the view goes away, and clears loaded so the next view triggers a fresh
        // load.
        presenter.detach()
        loaded = false
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Loads once per created view, on the first resume; later resumes keep the shown
        // data, and retry forces a reload.
        if (!loaded) {
            loaded = true
            showLoading()
            presenter.loadData(specialColumn)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attach(this)
        // Inflated without a parent; showFloors adds it back after each update.
        footer = layoutInflater.inflate(R.layout.store_no_more, null)
        // The same pool is handed to the adapter so that its rows can share recycled views with
        // this list.
        val pool = RecyclerView.RecycledViewPool()
        val rv = requireView().findViewById<TouchRecyclerView>(R.id.rv_floors)
        rv.setRecycledViewPool(pool) // 复用
        // Blocks horizontal scrolling at the layout manager level.
        val linearLayoutManager = object : WrappedLinearLayoutManager(context) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        // Returns child views to the shared pool when the list detaches, so they can be reused.
        linearLayoutManager.setRecycleChildrenOnDetach(true)
        rv.layoutManager = linearLayoutManager
        floorsParentRecyclerAdapter = FloorsParentRecyclerAdapter(requireContext(),
            emptyList(),  pool).apply {
            // The listener keeps the adapter so it can look up the tapped floor by position.
            listener = FloorItemListener(this)
        }
        rv.adapter = floorsParentRecyclerAdapter
        val itemAnimator = rv.itemAnimator
        // All animation durations are set to zero and change animations are turned off, so updates
        // take effect with no animation.
        if (null != itemAnimator) {
            itemAnimator.addDuration = 0
            itemAnimator.changeDuration = 0
            itemAnimator.moveDuration = 0
            itemAnimator.removeDuration = 0
            if (itemAnimator is SimpleItemAnimator) {
                itemAnimator.setSupportsChangeAnimations(false)
            }
        }
    }

    override fun showFloors(floors: List<FloorModel>) {
        showContent()
        // The footer is cleared before it is added again, so repeated loads leave exactly one
        // footer. The list then jumps back to the top.
        floorsParentRecyclerAdapter?.updateFloors(floors)
        // refresh footer
        floorsParentRecyclerAdapter?.clearFooterViews()
        floorsParentRecyclerAdapter?.addFooterView(footer)
        val rv =  requireView().findViewById<TouchRecyclerView>(R.id.rv_floors)
        rv?.scrollToPosition(0)
    }

    override fun showFloorsError() {
        showError()
    }

    override fun showNoFloors() {
        showEmpty()
    }

    override fun onFloorLoaded(floor: FloorListBean, orderNum: Long) {}
    override fun onFloorTemplatesLoaded(floorID: String, data: ArrayList<TemplateBean>) {}
    fun reload() {
        retry()
    }

    override fun retry() {
        showLoading()
        // Unlike the first load in onResume, this passes true as the extra argument.
        presenter.loadData(specialColumn, true)
    }

    /**
     * value is a template position, or -1 for a floor-level tap. For value 2,
     * floor_template_is_recommend becomes 3 and templates[2] is tracked if the floor has more than
     * two templates. For -1 the value stays -1 and no template click is sent. Later puts overwrite
     * earlier ones, so floor properties can replace forward_module or column keys. The result is
     * stored in Router together with a used flag set to false.
     */
    private fun sendFloorTrack(floorModel: FloorModel, value: Int) {
        val params = HashMap<String, Any>()
        if (trackParams != null && trackParams!!["page_name"] != null) {
            params["forward_page_name"] = trackParams!!["page_name"]!!
        }
        specialColumn.track?.properties?.let { params.putAll(it) }
        params["forward_module"] = "column_floor"
        floorModel.track?.properties?.let { params.putAll(it) }
        params["floor_template_is_recommend"] = if (value >= 0) value + 1 else value
        Router.getInstance().put("store_template_track_params", params)
        Router.getInstance().put("store_template_track_params_used", false)
        val templates: List<Template>? = floorModel.templates
        if (value >= 0 && templates != null && templates.size > value) {
            trackTemplateClick(templates[value], value, params)
        }
    }

    /**
     * Copies params so the map stored in Router stays unchanged. Any exception here is printed,
     * and the click then goes untracked.
     */
    private fun trackTemplateClick(template: Template, position: Int, params: Map<String, Any>) {
        try {
            val paramsContinue = HashMap<String, Any>()
            paramsContinue.putAll(params)
            paramsContinue["template_id"] = template.templateId
            paramsContinue["template_name"] = template.title
            paramsContinue["template_order"] = position
            paramsContinue["work_specs"] = template.spec
            paramsContinue["first_template"] = template.category
            paramsContinue["second_template"] = template.secondary_category
            TrackAgent.track("template_click", paramsContinue)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private inner class FloorItemListener(
        private val adapter: FloorsParentRecyclerAdapter
    ) : FloorsParentRecyclerAdapter.FloorClickListener {
        override fun onTemplateClick(floorName: String, template: Template, floorPosition: Int, itemPosition: Int) {
            // The bounds check only guards the tracking; navigation below runs even when
            // floorPosition is out of range.
            if (adapter.floors.size > floorPosition) {
                sendFloorTrack(adapter.floors[floorPosition], itemPosition)
                val trackParams = HashMap<String, String>()
                trackParams["from_source"] = fromSource
                // Any source other than "category" gets the second page_type label.
                if (fromSource == "category") {
                    trackParams["page_type"] = "品类页"
                } else {
                    trackParams["page_type"] = "首页"
                }
                // Positions are sent one-based, so floor 0 and item 0 become "1" and "1".
                trackParams["floor_index"] = (floorPosition + 1).toString()
                trackParams["column_name"] = specialColumn.name
                trackParams["floor_name"] = adapter.floors[floorPosition].name
                trackParams["location_num"] = (itemPosition + 1).toString()
                trackParams["template_id"] = template.templateId
                val application = Utils.getApp()
                val localTemplateString =
                    LocalStore.getString(application, "preference_name", "")!!
                trackParams["template_preference_name"] = localTemplateString
                EventTracker.getInstance(context).track("mall_location_click", trackParams)
                SPUtils.getInstance().put("is_create_from_home", true)
            }
            // Outside the if block, trackParams refers to the fragment's field rather than the
            // local map. forward_event_id falls back to "" when the field is null or the value is
            // not a String.
            jumpProvider.openWebPageWithExtras(
                requireActivity(),
                template.templateId, trackParams?.get("forward_event_id") as? String ?: "",
                false, Bundle().apply {
                    putString("bundle_item_title", floorName)
                    putInt("bundle_item_position", floorPosition + 1)
                },
                "native"
            )
        }

        override fun onFloorClick(floorName: String, floorTargetUrl: String, floorPosition: Int) {
            val uri = Uri.parse(floorTargetUrl)
            val parameterNames = uri.queryParameterNames
            // A URL with no query, such as a/b, gets "?" added; a/b?x=1 gets "&" so the existing
            // parameters are kept.
            val jumpUrl = if (parameterNames.isEmpty()) {
                "$floorTargetUrl?passive_from=home_recommend_more&forward_event=home_recommend_more"
            } else {
                "$floorTargetUrl&passive_from=home_recommend_more&forward_event=home_recommend_more"
            }
            if (adapter.floors.size > floorPosition) {
                // -1 marks a floor-level tap, so only floor and column parameters are recorded.
                sendFloorTrack(adapter.floors[floorPosition], -1)
            }

            val provider = jumpProvider
            // Navigation and the stored flags happen only while the fragment has an activity;
            // floor_index is saved one-based.
            activity?.let {
                provider.showMessage(it, jumpUrl)
                SPUtils.getInstance().put("is_create_from_home", true)
                SPUtils.getInstance()
                    .put("floor_index", (floorPosition + 1).toString())
            }
        }
    }
}
