package com.garlanex.app.common.webview

import android.os.Bundle
import com.common.base.GlobalState
import com.common.base.router.core.RouterManager
import com.common.base.template.bean.MyProjectModel

object PosterShareAction : (Any) -> Unit {
    override fun invoke(it: Any) {
        // Sets the global setting flag before the poster setting screen opens.
        GlobalState.flags.setSettingFlag(true)
        val postcard = RouterManager.getInstance().build("/project/posterSettingActivityNew")
        val bundle = Bundle()
        // The argument must be a MyProjectModel, otherwise the cast throws. The screen reads it
        // under the key "data".
        bundle.putParcelable("data", it as MyProjectModel)
        bundle.putBoolean("fromSetting", true)
        postcard.with(bundle).navigation()
    }
}
