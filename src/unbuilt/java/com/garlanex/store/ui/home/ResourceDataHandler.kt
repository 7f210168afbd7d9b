/*
 * Applies fetched ResourceData to the home fragment, using only the first entry of each non-empty
 * resource list. The splash banner is saved as JSON, and its image is downloaded on a new thread
 * held by the fragment. Popup, floating banner and mine buoy entries are mapped into objects on
 * the fragment's activity config. The VIP recall entry goes to the event bus; when there is none,
 * the vipKeepBean preference is blanked. Child views are refreshed afterwards, and the fragment is
 * then handed the config.
 */
package com.garlanex.store.ui.home

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.common.base.LogIdProvider
import com.common.core.storage.LocalStore
import com.garlanex.core.EventBus as VipRecallManager
import com.garlanex.store.HomeDialog
import com.garlanex.store.MineMemberBuoy
import com.garlanex.store.ResourceData
import com.garlanex.store.ResourceDataCotnent
import com.garlanex.store.SuspendAdv
import kotlin.jvm.internal.Ref

internal class ResourceDataHandler(
    private val reFreshChildView: () -> Any?,
    private val fragment: HomeNewChannelFragment,
) : (ResourceData) -> Unit {
    override fun invoke(resourceData: ResourceData) {
        // The ObjectRef lets the download task read the same list that was checked here.
        val splashInfo = Ref.ObjectRef<List<ResourceDataCotnent>?>().apply {
            element = resourceData.app_screen_banner
        }
        val popupInfo = resourceData.app_global_popup_v1
        val buoyInfo = resourceData.app_float_guide_v1
        val mineBuoyInfo = resourceData.app_my_v1
        val popVipRecallInfo = resourceData.app_pop_vipRecall

        // Null and empty lists both fail this check, so nothing is saved or downloaded for them.
        if (splashInfo.element?.takeIf { it.isNotEmpty() } != null) {
            // Only the first banner is kept under splash_resource_data; the download task later
            // maps its image URL to a local file path.
            val savedJson = GsonUtils.toJson(splashInfo.element!![0])
            LocalStore.putString(
                fragment.requireContext(),
                "splash_resource_data",
                savedJson
            )
            // The thread is stored in the fragment and then started through currentThread, the
            // fragment's reference to it.
            fragment.setThread(
                Thread(
                    SplashImageDownloadTask(
                        fragment,
                        splashInfo
                    )
                )
            )
            fragment.currentThread?.start()
        }

        if (popupInfo?.takeIf { it.isNotEmpty() } != null) {
            val dialog = HomeDialog().apply {
                image_url = popupInfo[0].image
                link_url = popupInfo[0].click_content
                click_type = popupInfo[0].click_type
                day_limit = popupInfo[0].pop_up_num
                resource_id = popupInfo[0].resource_id
                // Log ids come from the shared InstanceIdHelper: home_modal is the object and
                // event key, and site_channel is the parent.
                object_inst_id = LogIdProvider.InstanceIdHelper.getInstance().getObjectInstId("home_modal")
                parent_inst_id = LogIdProvider.InstanceIdHelper.getInstance().getParentInstId("site_channel")
                event_id = LogIdProvider.InstanceIdHelper.getInstance().getEventId("home_modal")
            }
            // When the fragment has no activity config, the mapped dialog is dropped; the two
            // blocks below behave the same way.
            fragment.getActivityConfig()?.apply {
                home_dialog = dialog
            }
        }

        if (buoyInfo?.takeIf { it.isNotEmpty() } != null) {
            val adv = SuspendAdv().apply {
                image_url = buoyInfo[0].image
                countdown_type = buoyInfo[0].count_down
                start_time = buoyInfo[0].start_time
                end_time = buoyInfo[0].end_time
                link_url = buoyInfo[0].click_content
                click_type = buoyInfo[0].click_type
                count_down_font_color = buoyInfo[0].count_down_font_color
                count_down_num_color = buoyInfo[0].count_down_num_color
                count_down_limiting_time = buoyInfo[0].count_down_limiting_time
                resource_id = buoyInfo[0].resource_id

                parent_inst_id = LogIdProvider.InstanceIdHelper.getInstance().getParentInstId("site_channel")
                object_inst_id = LogIdProvider.InstanceIdHelper.getInstance()
                    .getObjectInstId("home_float_banner")
                event_id = LogIdProvider.InstanceIdHelper.getInstance()
                    .getEventId("home_float_banner")
            }
            fragment.getActivityConfig()?.apply {
                suspend_adv = adv
            }
        }

        if (mineBuoyInfo?.takeIf { it.isNotEmpty() } != null) {
            val memberBuoy = MineMemberBuoy().apply {
                content = mineBuoyInfo[0].title
                bg_color = mineBuoyInfo[0].color
                resource_id = mineBuoyInfo[0].resource_id
            }
            fragment.getActivityConfig()?.apply {
                mine_member_buoy = memberBuoy
            }
        }

        if (popVipRecallInfo?.takeIf { it.isNotEmpty() } != null) {
            VipRecallManager.CoreEventBus.getInstance().setVipRecall(popVipRecallInfo[0] as ResourceDataCotnent)
        } else {
            // With no recall entry, the stored vipKeepBean value is overwritten with an empty
            // string.
            SPUtils.getInstance().put("vipKeepBean", "")
        }

        // Children are refreshed only after every config field is set, and before
        // onGetActivityConfig receives the config, which may be null.
        reFreshChildView()

        fragment.onGetActivityConfig(fragment.getActivityConfig())
    }
}
