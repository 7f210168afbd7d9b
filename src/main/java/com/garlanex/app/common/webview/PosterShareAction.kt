/*
 * Opens the poster settings screen for a project, first flagging in AppConfig that the navigation
 * comes from poster settings. The item must be a MyProjectModel, or the cast throws.
 */
package com.garlanex.app.common.webview

import android.os.Bundle
import com.common.base.AppConfig
import com.common.base.router.core.RouterManager
import com.common.base.template.bean.MyProjectModel

object PosterShareAction : (Any) -> Unit {
    override fun invoke(item: Any) {
        AppConfig.setFromPosterSetting(true)
        RouterManager.getInstance()
            .build("/project/posterSettingActivityNew")
            .with(Bundle().apply {
                putParcelable("data", item as MyProjectModel)
                putBoolean("fromSetting", true)
            })
            .navigation()
    }

}
