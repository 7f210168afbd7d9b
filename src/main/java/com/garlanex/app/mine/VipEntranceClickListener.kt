/*
 * Routes a tap on the VIP entrance. First it replaces the host activity's pay_map extra so that
 * only the account-page referrer keys remain. Logged-in users at level 2 or above then get a
 * member page opened by alias. Everyone else has the source recorded and a page opened through the
 * JSON-tail path.
 */
package com.garlanex.app.mine

import android.view.View
import com.common.base.ClickTracker
import com.garlanex.user.data.user.VipEntrance

internal class VipEntranceClickListener(private val entrance: VipEntrance, private val fragment: OldMineFragment) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        // 1. 获取 Activity
        val activity = fragment.requireActivity()

        // 2. 获取或创建 Intent 中的 Map
        val map = (activity.intent?.getSerializableExtra("pay_map") as? HashMap<String, String>)
            ?: HashMap<String, String>()

        // 3. 清空并填充 Map
        map.clear()
        map["ref_page_type"] = "account_page"
        map["ref_object_type"] = "open_vip_btn"

        // 4. 将 Map 放回 Intent
        activity.intent?.putExtra("pay_map", map)

        // 5. 业务逻辑分支
        val isLoggedIn = fragment.isLoggedIn()
        val level = entrance.level

        if (isLoggedIn && level >= 2) {
            // Levels 2, 4 and 17 override the entrance alias with a fixed one. Level 3, for
            // example, keeps entrance.alias.
            var alias = entrance.alias

            // 根据等级调整别名
            when (level) {
                2 -> alias = "senior"
                4 -> alias = "super"
                17 -> alias = "busi"
            }

            // 使用 JumpProvider 跳转页面
            fragment.mJumpProvider.openPageWithData(
                fragment.context ?: return, // context 为 null 则返回
                alias,
                "me_vip",
                null,
                null
            )
        } else {
            // 记录来源
            ClickTracker.instance.setSourceButton("tab_me_vip")
            ClickTracker.instance.setSourcePage("tab_me")

            // Below level 4 isOpen is true. For example, a logged-out user at level 4 or higher
            // gets false.
            val isOpen = level < 4
            fragment.mJumpProvider.openPageWithJsonTail(
                fragment.context ?: return,
                isOpen,
                "me_vip",
                null,
                null
            )
        }
    }
}
