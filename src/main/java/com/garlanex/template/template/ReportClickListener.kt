/*
 * Opens the template report route on click, but only from inside the login callback, with the
 * template's id and title as extras.
 */
package com.garlanex.template.template

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.common.base.router.core.RouterManager
import com.common.base.template.bean.TemplateModel
import com.garlanex.user.LoginProvider

/**
 * 打开模板举报
 */
class ReportClickListener constructor(private val activity: TemplateActivity,
                                      private val model: TemplateModel): View.OnClickListener {

    override fun onClick(v: View?) {
        LoginProvider.openLoginWithCallback(activity, "模板举报") {
            RouterManager.instance.build("/template/reportActivity")
                    .with(Bundle().apply {
                        // bundle_template_id is the same key that TemplateActivity's templateId is
                        // filled from; model.title goes under bundle_template_title.
                        putString("bundle_template_id", model.id)
                        putString("bundle_template_title", model.title)
                    })
                    .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation()
        }
    }
}
