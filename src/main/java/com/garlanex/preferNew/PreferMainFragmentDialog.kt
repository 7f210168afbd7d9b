/*
 * Shows a dialog with a grid of top-level preference items and handles what happens when the user
 * picks one or skips. onViewCreated calls initData, which reads the origin string, sets up the
 * adapter's click handler and then fetches items from the view model in a coroutine. The fields
 * from and trackInfo are shared by the skip button and every item click, and both are passed to
 * each PreferSubActivity call. Items with children open a sub-screen; other items are saved right
 * away and navigation continues.
 */
package com.garlanex.preferNew

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.common.base.ResolveShowBugDialogFragment
import com.common.base.log.EventTracker
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.preferNew.bean.PreferTrackInfo
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.LazyThreadSafetyMode

class PreferMainFragmentDialog : ResolveShowBugDialogFragment() {
    /**
     * Read from the "bundle_from" argument in initData, and stays empty if the fragment has no
     * arguments.
     */
    private var from = ""

    /**
     * One instance for the whole dialog: each item click overwrites template_preference_1, so a
     * later skip still carries the last name picked.
     */
    private var trackInfo = PreferTrackInfo()
    private val viewModel: PreferViewModel by viewModels { PreferViewModelFactory() }

    /**
     * Built from the router only when a click handler first needs it; NONE skips locking because
     * both uses run in click listeners on the main thread.
     */
    private val jumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.activity_prefer_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData runs first so that from is already set before the skip listener can fire.
        initData()
        setupSkipButton()
    }

    private  fun setupSkipButton() {
        // Skipping passes true as the flag, while the leaf-item path passes false.
        requireView().findViewById<TextView>(R.id.tv_skip).setOnClickListener {
            PreferSubActivity.navigateAfterPrefer(requireActivity(), from,jumpProvider,true,trackInfo)
            EventTracker.getInstance(requireContext()).onEvent("template_preference_skip")
        }
    }


    companion object{
        fun newInstance(context: Context, from: String): PreferMainFragmentDialog{
            return PreferMainFragmentDialog().apply {
                // Uses the same "bundle_from" key that initData reads back, so the origin survives
                // when the fragment is recreated.
                arguments = Bundle().apply {
                    putString("bundle_from", from)
                }
            }
        }
    }
    private fun trackShow() {
        JSONObject().apply {
            put("setupOrigin", from)
        }
        EventTracker.getInstance(requireContext()).onEvent("template_preference_show")
    }

    private fun initData() {
        arguments?.let {
            // The "" default means a missing key leaves from empty rather than null.
            from = it.getString("bundle_from", "")
        }
        val preferAdapter = PreferMainFragmentDialogAdapter()
        preferAdapter.setOnItemClickListener { _, _, position ->
            val preferItem = preferAdapter.data[position]
            trackInfo.template_preference_1 = preferItem.name
            // Only first_industry is saved here, and the item's id goes to PreferSubActivity.start
            // for the next level.
            if (preferItem.has_children) {

                SPUtils.getInstance().put("first_industry", preferItem.name)
                val map = HashMap<String,String>()
                map["first_industry"] = preferItem.name
                EventTracker.getInstance(requireContext()).onEventWithParams("template_preference_choose",map)
                PreferSubActivity.start(requireContext(), from, preferItem.id, trackInfo)
            } else {
                PreferSubActivity.postPreferToServer(preferItem.id, preferItem.name)
                SPUtils.getInstance().put("first_industry", preferItem.name)
                // Writing "" overwrites any second_industry saved by an earlier choice.
                SPUtils.getInstance().put("second_industry", "")

                val map = HashMap<String,String>()
                map["first_industry"] = preferItem.name
                EventTracker.getInstance(requireContext()).trackEvent("template_preference_choose",map)
                PreferSubActivity.navigateAfterPrefer(
                    requireActivity(),
                    from,
                    jumpProvider,
                    false,
                    trackInfo
                )
            }
        }

        // The adapter and grid are attached only when the list is non-null and non-empty, so a
        // null result leaves the RecyclerView without an adapter.
        lifecycleScope.launch {
            val preferInfo = viewModel.getMainPrefer()
            val preferItems = preferInfo?.items
            if (!preferItems.isNullOrEmpty()) {
                preferAdapter.addData(preferItems)
                requireView().findViewById<RecyclerView>(R.id.rv_prefer).apply {
                    adapter = preferAdapter
                    // With three columns, seven items fill rows of 3, 3 and 1.
                    layoutManager = GridLayoutManager(requireContext(), 3, RecyclerView.VERTICAL,false)
                }
            }
        }
    }
}
