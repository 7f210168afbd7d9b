package com.garlanex.store.ui.home

import com.common.base.LogIdProvider
import com.common.base.MakaLogManagerNew
import com.garlanex.store.ResourceDataCotnent

/**
 * A tap on the channel page's floating shopping button: the click is logged with the ids its show event used,
 * then the item's link opens.
 */
internal class FloatClickAction(
    private val item: ResourceDataCotnent,
    private val fragment: HomeNewChannelFragment
) : () -> Unit {

    override fun invoke() {
        val instId = fragment.industryName ?: ""
        MakaLogManagerNew.logNew(
            mutableMapOf(
                "event_type" to "click",
                "page_type" to "site_channel",
                "page_id" to fragment.pageId,
                "parent_type" to "site_channel",
                "parent_id" to "",
                "object_type" to "right_float_btn",
                "object_id" to "",
                "object_order" to "0",
                "page_inst_id" to LogIdProvider.InstanceIdHelper.getInstance().getInstId("site_channel"),
                "object_inst_id" to instId,
                "parent_inst_id" to LogIdProvider.InstanceIdHelper.getInstance().getInstId("site_channel"),
                "event_id" to instId,
            )
        )
        JumpProviderFactory().showMessage(fragment.requireContext(), item.click_content)
    }
}
