/*
 * Handles taps on the fragment's My Data entry. It records two tracking events, switches the
 * entry's top icon, asks the presenter for the data page URL and marks the red dot as viewed. The
 * URL is delivered to MyDataUrlHandler, which reaches the fragment back through this listener's
 * fragment field.
 */
package com.garlanex.app.mine

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.common.base.log.EventTracker
import com.garlanex.app.R
import com.garlanex.app.RedDotManager
import org.json.JSONObject

internal class MyDataClickListener(val fragment: OldMineFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val jsonData = JSONObject()
        jsonData.put("button_click_name", fragment.requireView().findViewById<AppCompatTextView>(R.id.tvMyData).text)
        EventTracker.track("datatab_click", jsonData)
        fragment.logEvent(
            "click",
            "works_data_list_btn",
            fragment.worksInstId,
            fragment.worksEventId
        )
        fragment.requireView().findViewById<AppCompatTextView>(R.id.tvMyData)
            .setCompoundDrawablesWithIntrinsicBounds(
                null,
                fragment.resources.getDrawable(R.drawable.ic_mine_data_new),
                null,
                null
            )
        // When presenter is null no URL is requested, but the red dot below is still marked
        // viewed.
        fragment.presenter?.requestMyDataUrl(MyDataUrlHandler(this))
        RedDotManager.setMyDataViewed(true)
    }
}
