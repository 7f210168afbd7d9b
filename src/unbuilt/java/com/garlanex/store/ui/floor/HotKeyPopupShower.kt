/*
 * Builds and shows the hot-word popup on demand. It hands the popup the parent's hot words, routes
 * tab picks to HotWordTabSelectCallback, and posts PopupShowRunnable to the alpha container so the
 * popup is shown later.
 */
package com.garlanex.store.ui.floor

/**
 * 显示热词弹出窗体
 */
internal class HotKeyPopupShower(parent: HotKeyFloorPostRunnable) : () -> Boolean? {
    override fun invoke(): Boolean? {
        val hotKeyPopupWindow = HotKeyPopupWindow(parent.adapter.context, parent.hotWords, this)
        hotKeyPopupWindow.setPageListener(HotWordTabSelectCallback(this))

        // Returns the post result, or null when the container is absent, in which case the popup
        // is never shown.
        return (parent.holder as HomeFloorsRecyclerAdapter.HotKeyFloorViewHolder).alphaContainer?.post(PopupShowRunnable(this, hotKeyPopupWindow))
    }

    val parent = parent
}
