/*
 * Shows a centered VIP trial dialog that does not close on outside touches, and reports show and
 * click events. The claim button requires login first. When logged out it opens the login page,
 * sets waitingForLogin, and onResume repeats the check once the user is logged in. The check
 * fetches VIP packages and picks the merchant or senior tier by the vip_position A/B group. It
 * then either opens a page through JumpUtil or shows a toast, and dismisses the dialog.
 */
package com.garlanex.app.member

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.common.core.toast.ToastUtils2
import com.garlanex.app.JumpUtil
import com.garlanex.app.R
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.user.LoginProvider
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.vip.VipPackagesModel
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import com.common.base.log.EventTracker

class HomeLeadDialog : DialogFragment() {

    /**
     * Holds the current packages request; each new subscription disposes the previous one, so at
     * most one request is live.
     */
    private var disposable: Disposable? = null
    /**
     * True while a login page opened by ensureLoggedIn is pending; onResume reads it to resume the
     * trial check.
     */
    private var waitingForLogin = false

    companion object {
        private const val TAG = "HomeLeadDialog"

        fun create(): HomeLeadDialog = HomeLeadDialog()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), theme)
        val window = dialog.window
        if (window != null) {
            window.attributes.gravity = Gravity.CENTER
            // A transparent window background means only the inflated layout is drawn.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.home_lead_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.iv_dialog_close).setOnClickListener {
            EventTracker.reportEvent("vip_trial_click", JSONObject()
                .put("click_type", "close"))
            // Dismissing with state loss allowed avoids an exception if the tap lands after state
            // was saved.
            dismissAllowingStateLoss()
        }
        requireView().findViewById<ImageView>(R.id.iv_try_senior).setOnClickListener {
            EventTracker.reportEvent("vip_trial_click", JSONObject()
                .put("click_type", "claim"))
            checkTrialEligibility()
        }
        // Reported on each view creation, so a recreated view reports the show event again.
        EventTracker.reportEvent("vip_trial_show", JSONObject())
    }

    /** 登录检查，未登录拉起登录页，登录后回调继续 */
    private fun ensureLoggedIn(): Boolean {
        if (DefaultUserRepo.getInstance().isLogin) {
            // Clears a stale wait so a later onResume does not start a second check.
            waitingForLogin = false
            return true
        }
        // 未登录，拉起登录页
        LoginProvider.openLogin(requireActivity(), "first_trial")
        // Set after opening login so that onResume, once the user comes back logged in, calls
        // checkTrialEligibility again.
        waitingForLogin = true
        return false
    }

    /** 检查试用资格并跳转 */
    private fun checkTrialEligibility() {
        // Stops here while login is pending; the retry comes from onResume.
        if (!ensureLoggedIn()) return
        DefaultUserRepo.getInstance().allVipPackagesObservable
            .compose(RxSchedulers.applySchedulers())
            .subscribe(object : ResponseObserver<VipPackagesModel>() {
                override fun onSubscribe(d: Disposable) {
                    // Disposes an earlier request, for example from a second claim tap, before
                    // keeping the new one.
                    disposable?.dispose()
                    disposable = d
                }

                override fun onNext(t: VipPackagesModel) {
                    // Eligibility is read from the repository's vipPackages rather than the
                    // emitted value. A missing package or tier counts as not eligible.
                    val isMerchantAb = MakaConfigUtils.isInAbGroup("vip_position")
                    val canTrial = if (isMerchantAb) {
                        DefaultUserRepo.getInstance().vipPackages?.merchantVip?.canTrial ?: false
                    } else {
                        DefaultUserRepo.getInstance().vipPackages?.seniorVip?.canTrial ?: false
                    }
                    if (canTrial) {
                        EventTracker.reportEvent("vip_trial_result", JSONObject()
                            .put("result_type", "vip_page"))
                        // If the fragment is detached, context is null and return leaves onNext
                        // before the dismiss and flag reset below.
                        JumpUtil().openPageWithJsonTail(context ?: return, true, "home_dialog_trial", null, null)
                    } else {
                        EventTracker.reportEvent("vip_trial_result", JSONObject()
                            .put("result_type", "toast"))
                        if (MakaConfigUtils.isInAbGroup("vip_position")) {
                            ToastUtils2.show(context ?: return, "抱歉，你已经使用过商家版会员，无法参与试用活动", 1)
                        } else {
                            ToastUtils2.show(context ?: return, "抱歉，你已经使用过高级会员，无法参与试用活动", 1)
                        }
                    }
                    // Runs after either branch and clears the login wait so later resumes do not
                    // request again.
                    dismissAllowingStateLoss()
                    waitingForLogin = false
                }

                // A failed request shows the same toast text as a non-eligible result for the
                // current group, then closes the dialog.
                override fun onFailure(e: Throwable?) {
                    if (MakaConfigUtils.isInAbGroup("vip_position")) {
                        ToastUtils2.show(context ?: return, "抱歉，你已经使用过商家版会员，无法参与试用活动", 1)
                    } else {
                        ToastUtils2.show(context ?: return, "抱歉，你已经使用过高级会员，无法参与试用活动", 1)
                    }
                    dismissAllowingStateLoss()
                    waitingForLogin = false
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // 从登录页返回后继续检查
        if (waitingForLogin && DefaultUserRepo.getInstance().isLogin) {
            // Runs only with a pending wait and a completed login; if login is abandoned, the
            // dialog stays open with the flag still set.
            checkTrialEligibility()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels any in-flight request so no result is handled after the view is gone.
        disposable?.dispose()
    }
}
