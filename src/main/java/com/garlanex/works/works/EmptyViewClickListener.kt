/*
 * Opens a page through the fragment's jumpProvider when the empty state is tapped, passing
 * bundle_indicator_index 0; if the host view has no context, the tap does nothing.
 */
package com.garlanex.works.works

import android.os.Bundle
import android.view.View

/**
 * [WorksResultFragment] 空视图点击监听器 - 处理空状态下的交互操作
 * 主要功能：
 * 1. 当无作品项目时，引导用户前往指定界面
 * 2. 跳转时指定 indicator 索引为 0
 */
class EmptyViewClickListener(
    private val hostView: View,
    private val fragment: WorksResultFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // 点击空状态视图，跳转并指定 indicator 索引
         fragment.jumpProvider.openPageWithBundle(
             hostView.getContext() ?: return,
             Bundle().apply {
                 putInt("bundle_indicator_index", 0)
             })
   }
}
