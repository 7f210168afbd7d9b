package com.garlanex.store.ui.home

import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.base.LogIdProvider
import com.common.base.MakaLogManagerNew
import com.garlanex.core.base.BaseFragment
import com.garlanex.store.R
import com.garlanex.store.ResourceData
import com.garlanex.store.ResourceDataCotnent
import com.garlanex.store.ui.adapter.ResourceCardRecyclerAdapter
import com.garlanex.store.ui.adapter.StaggerGrideAdapter

/**
 * Channel page fragment that shows a horizontal activity card list and a staggered floor of
 * irregular cards.
 */
class HomeNewChannelFragment : BaseFragment(), HomeChannelView {
    private var resourceData: ResourceData? = null
    private var pageId: String = ""
    private var activityCards: ArrayList<ResourceDataCotnent>? = arrayListOf()
    private var floorItems = arrayListOf<ResourceDataCotnent>()
    /**
     * pageId is read when the lambda is invoked, so the adapter gets the current value.
     */
    private val pageIdAndType = { arrayOf(pageId) }

    private var appCardInstId: String? = null
    private var appCardTag: String? = null

    private fun updateStaggerCards() {
        // The recycler stays hidden if resourceData or app_irreg_card is null.
        requireView().findViewById<RecyclerView>(R.id.stagger_recyclerview).visibility = View.GONE
        floorItems.clear()
        resourceData?.apply {
            this.app_irreg_card?.let { app_irreg_card ->
                app_irreg_card.forEachIndexed { index, resourceDataCotnent ->
                    logIrregularCardShow(resourceDataCotnent.resource_id,index)
                }
                if  (app_irreg_card.size == 0){
                    requireView().findViewById<RecyclerView>(R.id.stagger_recyclerview).visibility = View.GONE
                    requireView().findViewById<CardView>(R.id.cv_stagger_container).visibility = View.GONE
                } else {
                    requireView().findViewById<CardView>(R.id.cv_stagger_container).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.stagger_recyclerview).visibility = View.VISIBLE
                }
                floorItems.addAll(app_irreg_card)
                val sortedItems = arrayListOf<ArrayList<ResourceDataCotnent>>()
                // An even count, including zero, keeps every card in one group laid out as a
                // two-column grid. For example, 4 cards give one group of 4.
                if (floorItems.size % 2 == 0) {
                    requireView().findViewById<RecyclerView>(R.id.stagger_recyclerview).layoutManager =
                        GridLayoutManager(requireContext(), 2)
                    sortedItems.add(floorItems)
                    requireView().findViewById<RecyclerView>(R.id.stagger_recyclerview).adapter?.notifyDataSetChanged()
                }else if (floorItems.size == 3) {
                    requireView().findViewById<RecyclerView>(R.id.stagger_recyclerview).layoutManager =
                        LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
                    try {
                        sortedItems.add(arrayListOf(floorItems[0]))
                        sortedItems.add(arrayListOf(floorItems[1], floorItems[2]))
                        requireView().findViewById<RecyclerView>(R.id.stagger_recyclerview).adapter?.notifyDataSetChanged()
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                } else {
                    requireView().findViewById<RecyclerView>(R.id.stagger_recyclerview).layoutManager =
                        LinearLayoutManager(requireContext(), RecyclerView.VERTICAL,false)
                    try {
                        // Group the cards in pairs; the last group also takes the odd card
                        var count = 0
                        var sortedItem = arrayListOf<ResourceDataCotnent>()
                        for (index in 0 until floorItems.size) {
                            count++
                            sortedItem.add(floorItems[index])
                            if (count >= 2) {
                                // When a pair ends at the second-to-last index, the last card
                                // joins it. For example, 5 cards give [0,1] and [2,3,4]. With a
                                // single card no pair completes, so sortedItems stays empty.
                                if (index == floorItems.size - 2)
                                    sortedItem.add(floorItems[index+1])
                                sortedItems.add(sortedItem)
                                sortedItem = arrayListOf()
                                count = 0
                            }
                        }
                        requireView().findViewById<RecyclerView>(R.id.stagger_recyclerview).adapter?.notifyDataSetChanged()
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
                // A new adapter is built from sortedItems on every call. The lambda reads the
                // layout manager when called, so the adapter sees the manager that was set above.
                requireView().findViewById<RecyclerView>(R.id.stagger_recyclerview).adapter = StaggerGrideAdapter(
                    requireContext(),pageIdAndType.invoke(),sortedItems) { requireView().findViewById<RecyclerView>(R.id.stagger_recyclerview).layoutManager!! }
            }
        }
    }

    private fun setupCardRecycler() {
        view?.findViewById<RecyclerView>(R.id.card_recyclerview)?.visibility = View.GONE
        // With a null or empty list the card recycler stays hidden, and no ids are created or
        // events logged.
        if (activityCards == null || activityCards?.size == 0) {
            return
        }
        val rep =  mutableMapOf<String,String>()
        appCardInstId =  LogIdProvider.InstanceIdHelper.getInstance().createInstId("app_card")
        appCardTag =  LogIdProvider.InstanceIdHelper.getInstance().createInstId("app_card")
        activityCards?.forEachIndexed { index, resourceDataCotnent ->
            mutableMapOf<String, String>().apply {
                put("event_type", "show")
                put("page_type", "site_channel")
                put("page_id", pageId ?: "")
                put("parent_type", "site_channel")
                put("parent_id", pageId ?: "")
                put("object_type", "app_card")
                put("object_id", resourceDataCotnent.resource_id)
                put("object_order", index.toString())
                put("page_inst_id",LogIdProvider.InstanceIdHelper.getInstance().getInstId("site_channel"))
                // The ids are written onto the card before they are put into the map.
                // resourceDataCotnent is the same element as activityCards[index], so the put
                // calls read the new values.
                activityCards?.get(index)?.object_inst_id=LogIdProvider.InstanceIdHelper.getInstance().createInstId("app_card")
                put("object_inst_id",resourceDataCotnent.object_inst_id)
                put("parent_inst_id",LogIdProvider.InstanceIdHelper.getInstance().getInstId("site_channel"))
                activityCards?.get(index)?.event_id =  LogIdProvider.InstanceIdHelper.getInstance().createEventId("app_card")
                activityCards?.get(index)?.parent_inst_id = LogIdProvider.InstanceIdHelper.getInstance().getInstId("site_channel")
                put("event_id", resourceDataCotnent.event_id)
                MakaLogManagerNew.instance.logNew(this)
            }
        }
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        view?.findViewById<RecyclerView>(R.id.card_recyclerview)?.isNestedScrollingEnabled = true
        view?.findViewById<RecyclerView>(R.id.card_recyclerview)?.layoutManager = layoutManager
        view?.findViewById<RecyclerView>(R.id.card_recyclerview)?.visibility = View.VISIBLE
        val cardAdapter = ResourceCardRecyclerAdapter(requireContext(), activityCards!!)
        cardAdapter.updateCardList(activityCards!!)
        view?.findViewById<RecyclerView>(R.id.card_recyclerview)?.adapter = cardAdapter
    }

}
