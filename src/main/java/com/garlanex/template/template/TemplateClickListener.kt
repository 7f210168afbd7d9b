/*
 * Guards the template action with AppConfig's loading flag. After login it either shows
 * NeedOrgDialogFragment, for an org type 1 user whose audit_status is not "2", or calls
 * TemplateActivity.openNext.
 */
package com.garlanex.template.template

import android.os.Handler
import android.view.View
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.SPUtils
import com.common.base.AppConfig
import com.common.base.router.core.RouterManager
import com.garlanex.user.LoginProvider

/**
 * 登录后继续；机构用户未通过认证时弹出 NeedOrgDialogFragment
 */
class TemplateClickListener constructor(private val activity: TemplateActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        // While loading is true every click is ignored. ResetLoadingTask clears the flag 3000 ms
        // later, even if the login callback never runs.
        if (!AppConfig.instance.loading) {
            AppConfig.instance.loading = true
            Handler().postDelayed(ResetLoadingTask, 3000)

            LoginProvider.openLoginWithCallback(activity, "模板详情") {
                when {
                    TemplateActivity.getOrgType(activity) == 1 && SPUtils.getInstance().getString("audit_status") != "2" -> {
                        (RouterManager.instance
                                .build("/preview/needOrgDialogFragment")
                                .navigation() as DialogFragment)
                                .show(activity.supportFragmentManager, "NeedOrgDialogFragment")
                        // Clearing the flag here lets the next click through at once instead of
                        // after the 3 s reset.
                        AppConfig.instance.loading = false
                    }
                    else -> {
                        TemplateActivity.openNext(activity)
                    }
                }
            }
        }
    }
}
