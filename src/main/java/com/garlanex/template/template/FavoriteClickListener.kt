/*
 * On click, logs a click event, then after login toggles the template's collected state through
 * the activity's collect presenter.
 */
package com.garlanex.template.template

import android.view.View
import com.common.base.MakaLogManagerNew
import com.common.ktex.DebugLog
import com.garlanex.user.LoginProvider

/**
 * 喜欢
 */
class FavoriteClickListener constructor(private val activity: TemplateActivity,
                                        private val logParams: LinkedHashMap<String, Any>) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Copying into a fresh map keeps logParams, which is reused on every click, free of the
        // added event_type entry.
        val logCollectParams = LinkedHashMap<String, Any>()
        logCollectParams.putAll(this.logParams)
        logCollectParams["event_type"] = "click"
        MakaLogManagerNew.instance.logNew(logCollectParams)

        LoginProvider.openLoginWithCallback(activity, "模板收藏") {
            if (TemplateActivity.isCollected(activity)) {
                DebugLog.log(activity, "开始取消收藏")
                // templateId!! throws if the activity has no template id.
                TemplateActivity.getCollectPresenter(activity).removeCollect(activity.templateId!!)
            } else {
                DebugLog.log(activity, "开始收藏")
                TemplateActivity.getCollectPresenter(activity).addCollect(activity.templateId!!)
            }
        }
    }
}
