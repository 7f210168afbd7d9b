/*
 * Handles a tap on a channel title in a fixed order. It moves the home view pager to the tapped
 * index and builds a MakaLogEventBean. It then overwrites the shared RefTracker fields and sends
 * show, click and page_view records. Last, it stores the index as the new selection. The site's
 * type picks the page naming: 8 gives site_search, any other value gives site_channel.
 * selectedIndex is read before it is overwritten, so the bean reflects the previous selection. The
 * method returns the Log.e result, which fits the () -> Int action that the click forwarders take.
 */
package com.garlanex.store.ui.home

import android.util.Log
import com.common.base.LogIdProvider
import com.common.base.MakaLogEventBean
import com.common.base.MakaLogManagerNew
import com.common.base.RefTracker
import com.common.base.view.UnscrollViewPager
import com.garlanex.store.R

internal class TitleSelectAction(
    private val state: IndicatorState,
    private val index: Int
) : () -> Int {
    /**
     * requireView throws if the fragment has no view yet. Every state.sites.element[index] lookup
     * below assumes that index is within the list.
     */
    override fun invoke(): Int {
        state.fragment.requireView().findViewById<UnscrollViewPager>(R.id.viewPager).currentItem = index

        // selectedIndex still holds the previous tab here. If it was 0, the bean gets eight
        // arguments with home as the source. Otherwise it gets nine, with site as the source and
        // the category and index repeated, and a null category becomes home in the first slot.
        if (state.selectedIndex.element == 0){
            MakaLogEventBean(
                "click",
                "channel_btn",
                state.sites.element[index].search_param?.store_category,
                index.toString(),
                "home",
                "home",
                "",
                ""
            )
        }else{
            MakaLogEventBean(
                "click",
                "channel_btn",
                state.sites.element[index].search_param?.store_category ?: "home",
                index.toString(),
                "site",
                state.sites.element[index].search_param?.store_category,
                index.toString(),
                "",
                ""
            )
        }


        // Type 8 marks a search channel. Both branches send the same three records in the order
        // show, click, page_view. They differ in page names and in whether the click and page_view
        // page_id carry the category.
        if (state.sites.element[index].type == 8) {
            // 搜索栏目
            RefTracker.tracker.refPageType = "site_search"
            RefTracker.tracker.refPageId = ""
            RefTracker.tracker.refObjectType = ""
            RefTracker.tracker.refObjectId = ""

            // show and click share the channel tab area parent ids. parent_inst_id and
            // page_inst_id are requested again for each record rather than read once.
            MakaLogManagerNew.logManager.logNew(linkedMapOf(
                "event_type" to "show",
                "page_type" to "home",
                "page_id" to "",
                "parent_type" to "channel_tab_area",
                "parent_id" to "channel_tab_area_id",
                "object_type" to "channel_tab_btn",
                "object_id" to state.sites.element[index].search_param?.store_category,
                "object_order" to index.toString(),

                "object_inst_id" to state.sites.element[index].object_inst_id,
                "event_id" to state.sites.element[index].event_id,
                "parent_inst_id" to state.fragment.getChannelAreaInstId(),
                "page_inst_id" to LogIdProvider.instanceIdHelper.current().getInstId("home")
            ))
            MakaLogManagerNew.logManager.logNew(linkedMapOf(
                "event_type" to "click",
                "page_type" to "home",
                "page_id" to state.sites.element[index].search_param?.store_category,
                "parent_type" to "channel_tab_area",
                "parent_id" to "channel_tab_area_id",
                "object_type" to "channel_tab_btn",
                "object_id" to state.sites.element[index].search_param?.store_category,
                "object_order" to index.toString(),

                "object_inst_id" to state.sites.element[index].object_inst_id,
                "event_id" to state.sites.element[index].event_id,
                "parent_inst_id" to state.fragment.getChannelAreaInstId(),
                "page_inst_id" to LogIdProvider.instanceIdHelper.current().getInstId("home")
            ))
            // The search page_view takes its page inst id from getPageInstId, unlike the home
            // records, and its event id from getEventId with pageview.
            MakaLogManagerNew.logManager.logNew(linkedMapOf(
                "event_type" to "page_view",
                "page_type" to "site_search",
                "page_id" to state.sites.element[index].search_param?.store_category,

                "ref_page_type" to "",
                "ref_page_id" to "",
                "ref_object_type" to "",
                "ref_object_id" to "",

                "page_inst_id" to LogIdProvider.instanceIdHelper.current().getPageInstId("site_search"),
                "pageview_event_id" to LogIdProvider.instanceIdHelper.current().getEventId("pageview"),
                "ref_page_inst_id" to RefTracker.tracker.refPageInstId,
                "ref_object_inst_id" to RefTracker.tracker.refObjectInstId,
                "ref_event_id" to RefTracker.tracker.refEventId
            ))

        } else {
            // Non-search channels use site_channel as the referrer page type and send a blank
            // page_id in all three records.
            RefTracker.tracker.refPageType = "site_channel"
            RefTracker.tracker.refPageId = ""
            RefTracker.tracker.refObjectType = ""
            RefTracker.tracker.refObjectId = ""

            MakaLogManagerNew.logManager.logNew(linkedMapOf(
                "event_type" to "show",
                "page_type" to "home",
                "page_id" to "",
                "parent_type" to "channel_tab_area",
                "parent_id" to "channel_tab_area_id",
                "object_type" to "channel_tab_btn",
                "object_id" to state.sites.element[index].search_param?.store_category,
                "object_order" to index.toString(),

                "object_inst_id" to state.sites.element[index].object_inst_id,
                "event_id" to state.sites.element[index].event_id,
                "parent_inst_id" to state.fragment.getChannelAreaInstId(),
                "page_inst_id" to LogIdProvider.instanceIdHelper.current().getInstId("home")
            ))
            MakaLogManagerNew.logManager.logNew(linkedMapOf(
                "event_type" to "click",
                "page_type" to "home",
                "page_id" to "",
                "parent_type" to "channel_tab_area",
                "parent_id" to "channel_tab_area_id",
                "object_type" to "channel_tab_btn",
                "object_id" to state.sites.element[index].search_param?.store_category,
                "object_order" to index.toString(),

                "object_inst_id" to state.sites.element[index].object_inst_id,
                "event_id" to state.sites.element[index].event_id,
                "parent_inst_id" to state.fragment.getChannelAreaInstId(),
                "page_inst_id" to LogIdProvider.instanceIdHelper.current().getInstId("home")
            ))
            MakaLogManagerNew.logManager.logNew(linkedMapOf(
                "event_type" to "page_view",
                "page_type" to "site_channel",
                "page_id" to "",

                "ref_page_type" to "",
                "ref_page_id" to "",
                "ref_object_type" to "",
                "ref_object_id" to "",

                "page_inst_id" to LogIdProvider.instanceIdHelper.current().getPageInstId("site_channel"),
                "pageview_event_id" to LogIdProvider.instanceIdHelper.current().getEventId("pageview"),
                "ref_page_inst_id" to RefTracker.tracker.refPageInstId,
                "ref_object_inst_id" to RefTracker.tracker.refObjectInstId,
                "ref_event_id" to RefTracker.tracker.refEventId

            ))

         }



        // The index is stored only after logging, so the branch at the top of this method sees the
        // previous selection on the next tap.
        state.selectedIndex.element = index
        // Log.e returns the number of bytes written, which becomes the Int that the forwarders
        // discard.
        return Log.e("xxx-channel", "selected$index")
    }
}
