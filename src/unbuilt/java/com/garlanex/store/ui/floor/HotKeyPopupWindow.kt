/*
 * Popup subclass whose onPopupDismissed override is empty and does not call the base
 * implementation, so dismissal runs no handling here.
 */
package com.garlanex.store.ui.floor

import android.content.Context
import com.garlanex.store.data.HotWordMetaBean
import com.garlanex.store.ui.search.filter.NewHotkeyPopupWindow

internal class HotKeyPopupWindow(
    context: Context?,
    hotKeyBeans: MutableList<HotWordMetaBean>,
    private val owner: HotKeyPopupShower
) : NewHotkeyPopupWindow(context, hotKeyBeans) {
    override fun onPopupDismissed() {}
}
