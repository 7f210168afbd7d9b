/*
 * Loads the user's membership subscriptions once when the screen is created and fills one fixed
 * set of views in one of three states: no membership, membership without an active contract, or
 * membership with an active contract and a toggle button. The toggle button opens the contract
 * directly. To close it, the user must first confirm in a tip dialog. A successful response flips
 * autoRenew and the button label together. Every request's Disposable goes into disposables, which
 * onDestroy clears so that no callback runs after the screen is gone. Analytics events fire when
 * the screen is shown and on each toggle click.
 */
package com.garlanex.app.member

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.common.core.toast.ToastUtils2
import com.common.core.statusbar.StatusBarUtil
import com.common.net.ApiClient
import com.garlanex.app.R
import com.garlanex.app.member.member1.bean.VipSubscribe
import com.garlanex.app.member.net.api.VipService
import com.common.base.log.EventTracker
import org.json.JSONObject

class RenewalManageActivity : AppCompatActivity() {

    private val vipService = ApiClient.getInstance().create(VipService::class.java) as VipService
    /**
     * Matches the toggle label. bindActiveState sets it from the subscription status, and it
     * changes afterwards only on a successful open or close response. The click handler reads it
     * to choose between closing and opening.
     */
    private var autoRenew = false
    /**
     * Collects the subscription of every request made by this screen, including the toggle
     * requests, so one clear() in onDestroy cancels them all.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_renewal_manage)

        StatusBarUtil.setLightMode(this, true)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        EventTracker.onEvent("manage_auto_pay_show")

        vipService.getVipSubscribes().compose(RxSchedulers.ioToMain())
            .subscribe(object : ResponseObserver<MutableList<VipSubscribe>>() {
                // A failed request falls back to the no-membership view rather than showing an
                // error, so the fields are never left unfilled.
                override fun onFailure(e: Throwable?) {
                    bindUnsubscribedState()
                }

                // Registering here lets onDestroy cancel the request if the screen closes before
                // it completes.
                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: MutableList<VipSubscribe>) {
                    if (t.isEmpty()) {
                        bindUnsubscribedState()
                    } else {
                        // Only the first subscription is considered, and any further entries are
                        // ignored.
                        val subscribe = t[0]
                        val vip = subscribe.vip
                        // For example, vip with id 7 and status 1 counts as a member. A null vip,
                        // id 0 or any status other than 1 falls through to the no-membership view.
                        if (vip != null && vip.id != 0 && vip.status == 1) {
                            val contract = subscribe.wechat_contract

                            // An active WeChat contract means auto-renewal can be managed here
                            if (contract != null && contract.id != 0 && contract.status == 1) {
                                bindActiveState(subscribe)
                            } else {
                                bindPurchaseState(subscribe)
                            }
                        } else {
                            bindUnsubscribedState()
                        }

                    }
                }


            })

    }

    override fun onDestroy() {
        // Cleared before super so that pending callbacks cannot bind views during teardown.
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Used for a member whose contract is missing or inactive. The operation row is hidden, so no
     * toggle is offered. The vip!! dereference relies on onNext having checked vip for null before
     * calling this. The duration is built from period plus a unit suffix, so period 12 shows as 12
     * followed by the suffix.
     */
    private fun bindPurchaseState(subscribe: VipSubscribe) {
        findViewById<TextView>(R.id.tv_vip_type).setText(subscribe.vip_name)
        findViewById<TextView>(R.id.tv_vip_duration).setText("${subscribe.period}个月")
        findViewById<TextView>(R.id.tv_end_time).setText(subscribe.vip!!.end_date)
        findViewById<TextView>(R.id.tv_status).setText("未开启")
        findViewById<RelativeLayout>(R.id.rl_operation).visibility = View.GONE
    }

    /**
     * Shared by three cases: an empty list, an inactive or missing vip, and a failed request.
     */
    private fun bindUnsubscribedState() {
        findViewById<TextView>(R.id.tv_vip_type).setText("未开通会员")
        findViewById<TextView>(R.id.tv_vip_duration).setText("无")
        findViewById<TextView>(R.id.tv_end_time).setText("无")
        findViewById<TextView>(R.id.tv_status).setText("未开启")

        findViewById<RelativeLayout>(R.id.rl_operation).visibility = View.GONE
    }

    /**
     * Unlike bindPurchaseState, the duration comes from quantity rather than period, and the
     * operation row with the toggle is shown.
     */
    private fun bindActiveState(subscribe: VipSubscribe) {
        findViewById<TextView>(R.id.tv_vip_type).setText(subscribe.vip_name)
        findViewById<TextView>(R.id.tv_vip_duration).setText(subscribe.quantity)
        findViewById<TextView>(R.id.tv_end_time).setText(subscribe.vip!!.end_date)
        findViewById<TextView>(R.id.tv_status).setText("已开启")

        findViewById<RelativeLayout>(R.id.rl_operation).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_platform).setText("开通平台：微信")

        // A status of -1 means auto-renewal is switched off
        autoRenew = subscribe.status != -1
        // For example, status 1 or 0 gives autoRenew true, so the label offers closing. Status -1
        // gives false, so it offers opening.
        findViewById<TextView>(R.id.tv_toggle).setText(if (autoRenew) "关闭自动续费" else "开启自动续费")


        // The listener captures subscribe for its contract_code but reads autoRenew at click time,
        // so after a successful toggle the next click takes the opposite branch.
        findViewById<TextView>(R.id.tv_toggle)
            .setOnClickListener {

                val json = JSONObject()
                // click_type records the action about to be attempted, taken from the state before
                // any request is sent.
                json.put("click_type", if (autoRenew) "close" else "open")

                EventTracker.onEvent("manage_auto_pay_click", json)

                if (autoRenew) {
                    // Closing asks for confirmation first
                    RenewalManageTipDialogFragment().apply {
                        // closeContract is sent only from this callback, which the dialog invokes
                        // solely when the user confirms.
                        dismissListener = object : RenewalManageTipDialogFragment.DismissListener {
                            override fun onDismiss() {
                                vipService.closeContract(subscribe.contract_code).compose(RxSchedulers.ioToMain())
                                    .subscribe(object : ResponseObserver<Any>() {
                                        override fun onFailure(e: Throwable?) {
                                            // On failure, autoRenew and the label stay unchanged,
                                            // so the user can try again.
                                            ToastUtils2.show(this@RenewalManageActivity, "关闭失败", 0)
                                        }

                                        override fun onNext(t: Any) {
                                            ToastUtils2.show(this@RenewalManageActivity, "关闭成功", 0)
                                            autoRenew = false
                                            findViewById<TextView>(R.id.tv_toggle).setText("开启自动续费")

                                        }

                                        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                                            disposables.add(d)
                                        }
                                    })
                            }

                        }
                    }.show(supportFragmentManager, "RenewalManageTipDialogFragment")
                } else {
                    // Opening needs no confirmation, and the request goes out straight away.
                    vipService.openContract(subscribe.contract_code).compose(RxSchedulers.ioToMain())
                        .subscribe(object : ResponseObserver<Any>() {
                            override fun onFailure(e: Throwable?) {
                                ToastUtils2.show(this@RenewalManageActivity, "开启失败", 0)
                            }

                            override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                                disposables.add(d)
                            }

                            override fun onNext(t: Any) {
                                // The flag and the label are updated together, only after the
                                // server accepts the request.
                                ToastUtils2.show(this@RenewalManageActivity, "开启成功", 0)
                                autoRenew = true
                                findViewById<TextView>(R.id.tv_toggle).setText("关闭自动续费")
                            }
                        })

                }
            }

    }
}
