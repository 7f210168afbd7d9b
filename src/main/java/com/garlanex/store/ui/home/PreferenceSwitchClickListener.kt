/*
 * Click listener that posts a UrlEvent carrying the banner url from the preference switch. It
 * posts even when the switch or any step is null, with a null url.
 */
package com.garlanex.store.ui.home

import android.view.View
import com.common.base.UrlEvent
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.store.bean.SetPreferenceSwitch

internal class PreferenceSwitchClickListener(
    private val preferenceSwitch: SetPreferenceSwitch?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        CoreEventBus.getInstance().post(UrlEvent(preferenceSwitch?.index?.banner?.url))
    }
}
