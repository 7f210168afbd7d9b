/*
 * Opens the authentication web page on click unless the stored audit_status is "2", in which case
 * TemplateActivity.onAuditPassed runs instead. A user who is not logged in is sent to login first,
 * and the same check then runs in the login callback. A logged-in user gets the check at once.
 */
package com.garlanex.template.template

import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.common.base.AccountManager
import com.common.base.router.core.RouterManager
import com.garlanex.core.config.CoreConfig
import com.garlanex.user.data.user.DefaultUserRepo

/**
 * 打开认证
 */
class AuditClickListener constructor(private val activity: TemplateActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!AccountManager.instance.isLogin) {
            TemplateActivity.getLoginProvider(activity).openLoginWithCallback(activity, "") {
                if (SPUtils.getInstance().getString("audit_status") != "2") {
                    val baseUrl = CoreConfig.serverConfig.config.webBaseUrl
                    // The URL is webBaseUrl followed directly by "nwap/authenticate", then the
                    // user's token and loginUid as query values, so webBaseUrl needs its own
                    // trailing separator.
                    RouterManager.instance.build("/webview/commonwebview")
                            .withString("url", baseUrl + "nwap/authenticate?token=" + DefaultUserRepo.getInstance().getToken() + "&uid=" + DefaultUserRepo.getInstance().loginUid)
                            .withString("title", "")
                            .withBoolean("fixed_toolbar", false)
                            .navigation()
                } else {
                    TemplateActivity.onAuditPassed(activity)
                }
            }
            // Returning here keeps the check from also running now, so for a logged-out user it
            // runs only from the login callback.
            return
        }

        // Logged-in users get the authentication page unless audit_status is "2", as above.
        if (SPUtils.getInstance().getString("audit_status") != "2") {
            val baseUrl = CoreConfig.serverConfig.config.webBaseUrl
            RouterManager.instance.build("/webview/commonwebview")
                    .withString("url", baseUrl + "nwap/authenticate?token=" + DefaultUserRepo.getInstance().getToken() + "&uid=" + DefaultUserRepo.getInstance().loginUid)
                    .withString("title", "")
                    .withBoolean("fixed_toolbar", false)
                    .navigation()
        } else {
            TemplateActivity.onAuditPassed(activity)
        }
    }
}
