/*
 * Shows the screen after a VIP trial starts. It reads a package from the intent to get a renewal
 * price and a month count, then loads the user's VIP records and fills the trial label, period and
 * renewal text from the record whose alias is "senior". In parallel it may open a promotional
 * dialog. Both requests deliver on the main thread and put their subscriptions into one
 * CompositeDisposable, which onDestroy disposes. Failures in either request are ignored, so the
 * layout's default text stays.
 */
package com.garlanex.app.member

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.common.core.util.ScreenUtils
import com.common.net.ApiClient
import com.garlanex.app.R
import com.garlanex.app.member.bean.MemberPackageModel
import com.garlanex.store.bean.CurriculumAd
import com.garlanex.store.data.dialog.DialogService
import com.garlanex.store.ui.dialog.DialogWechatDiversion
import com.garlanex.store.ui.dialog.HomePopupGate
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.vip.VipPackage
import com.garlanex.user.db.bean.VipInfo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_vip_tips.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class VipTipsActivity : AppCompatActivity() {

    /**
     * Created in onCreate before either request subscribes, so every onSubscribe adds to a live
     * container.
     */
    private var compositeDisposable: CompositeDisposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_tips)
        ScreenUtils.setLightMode(this, true)

        compositeDisposable = CompositeDisposable()

        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowTitleEnabled(false)
        }
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // When both extras are present, the member package wins over the VIP package for price and
        // quantity.
        val memberPackageInfo = intent.getParcelableExtra<MemberPackageModel.MemberPackage>("bundle_package_info")
        val vipPackageInfo = intent.getParcelableExtra<VipPackage>("bundle_vip_package_info")

        // Prices arrive in hundredths and integer division drops the remainder, so a contractPrice
        // of 2990 shows as 29. A missing contractPrice or no package at all gives 0.
        val price = when {
            memberPackageInfo != null -> {
                memberPackageInfo.contractPrice?.div(100) ?: 0
            }
            vipPackageInfo != null -> {
                vipPackageInfo.contractPrice / 100
            }
            else -> {
                0
            }
        }

        // The number of months the end date is pushed forward in the renewal text. It falls back
        // to 1 when no count is given.
        val quantity = when {
            memberPackageInfo != null -> {
                memberPackageInfo.contractQuantity ?: 1
            }
            vipPackageInfo != null -> {
                vipPackageInfo.contractQuantity
            }
            else -> {
                1
            }
        }

        DefaultUserRepo.getInstance().getUserVipsObservable()
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ResponseObserver<List<VipInfo>>() {
                    override fun onNext(t: List<VipInfo>) {
                        // Only the first record with this alias is used. With no match, none of
                        // the three text views changes.
                        t.find {
                            it.alias == "senior"
                        }?.let {
                            tv_name.text = "高级会员（免费试用3天）"
                            val startDate = parseDate(it.startDate)
                            val endDate = parseDate(it.endDate)
                            // The name is already set at this point, but the period and renewal
                            // text need both dates to parse with the pattern in parseDate.
                            if (startDate != null && endDate != null) {
                                tv_time.text = "${formatDate(startDate)}-${formatDate(endDate)}"
                                val calendar = Calendar.getInstance()
                                calendar.time = endDate
                                // Calendar clamps the day of the month, so an end date on day 31
                                // plus one month lands on the last day of a shorter month.
                                calendar.add(Calendar.MONTH, quantity)
                                tv_renewal.text = "(到期自动续费${price}元，并延长会员至${SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(calendar.time)})"
                            }
                        }
                    }

                    override fun onFailure(e: Throwable?) {}
                    public override fun onSubscribe(d: Disposable) {
                        compositeDisposable?.add(d)
                    }
                })

        // Runs without waiting for the VIP request, using a fixed page key for the dialog lookup.
        showCurriculumAdDialog("trial_success_page")
    }

    override fun onDestroy() {
        // Disposing first stops pending callbacks from touching views of a destroyed activity.
        compositeDisposable?.run {
            dispose()
        }
        super.onDestroy()
    }

    private fun showCurriculumAdDialog(page: String) {
        // When the gate refuses, no request is made at all.
        if (!HomePopupGate.canShow(this)) return
        ApiClient.getInstance().create(DialogService::class.java)
            .getData(page, HomePopupGate.getChannel())
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : ResponseObserver<CurriculumAd>() {
                override fun onNext(data: CurriculumAd) {
                    // Only the presence of the ad field matters. Its content is not passed to the
                    // dialog, which is tagged with the page key.
                    if (data.curriculumAd != null) {
                        DialogWechatDiversion.newInstance().show(supportFragmentManager, page)
                    }
                }
                override fun onFailure(throwable: Throwable) {}
                public override fun onSubscribe(d: Disposable) {
                    compositeDisposable?.add(d)
                }
            })
    }

    private fun parseDate(dateStr: String?): Date? {
        if (dateStr.isNullOrEmpty()) return null
        // The string must match this pattern exactly; otherwise null is returned.
        return try {
            SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).parse(dateStr)
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * Produces dotted year, month and day values, which onNext joins with a hyphen for the trial
     * period.
     */
    private fun formatDate(date: Date): String {
        return SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(date)
    }
}
