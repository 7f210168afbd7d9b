/*
 * Shows the screen that confirms a membership purchase. launch() puts the type, member name and
 * order id into the Intent. initData wires the click handlers, attaches the presenter, lets it
 * parse those extras and reports a page-show event. The presenter then fills the screen through
 * the view callbacks: texts, the background image and size, the button style for the member type,
 * layout visibility, tracking and an optional DialogWechatDiversion. Every button except tv_radar
 * delegates to the presenter; tv_radar opens a fixed in-app link through JumpUtil. The presenter
 * is detached in onDestroy.
 */
package com.garlanex.app.store.ui.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.common.core.util.AppProcessUtil
import com.garlanex.app.JumpUtil
import com.garlanex.app.R
import com.garlanex.app.base.BaseActivity
import com.garlanex.app.mvp.view.PurchaseMemberSuccessView
import com.garlanex.app.mvp.presenter.PurchaseMemberSuccessPresenter
import com.garlanex.app.util.LoadingDialog
import com.garlanex.store.ui.dialog.DialogWechatDiversion
import kotlinx.android.synthetic.main.activity_purchase_member_success.*
import com.common.base.log.EventTracker
import org.json.JSONObject
import javax.inject.Inject

/**
 * Description: 会员购买成功界面
 */
class PurchaseMemberSuccessActivity : BaseActivity(), PurchaseMemberSuccessView {
    private val mDialogUtil: LoadingDialog by lazy { LoadingDialog(this) }

    @Inject
    lateinit var mPresenter: PurchaseMemberSuccessPresenter

    companion object {
        /**
         * 会员类型
         */
        const val TYPE_EXTRA = "type"

        /**
         * 会员名称
         */
        const val MEMBER_EXTRA = "member"

        /**
         * 订单号
         */
        const val ORDER_ID_EXTRA = "orderId"

        @JvmStatic
        fun launch(context: Context, type: String, member: String, orderId: String) {
            val intent = Intent(context, PurchaseMemberSuccessActivity::class.java).apply {
                putExtra(TYPE_EXTRA, type)
                putExtra(MEMBER_EXTRA, member)
                putExtra(ORDER_ID_EXTRA, orderId)

                //如果不是activity
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }

            context.startActivity(intent)
        }
    }

    override fun setMemberBackground(id: Int) {
        memberBackground.setImageResource(id)
    }

    override fun hideGifCode(showView: Int) {
        gifCode.visibility = View.GONE
    }

    override fun applyMemberStyle(type: String) {
        // Only the exact string "super" gets the super styling. Any other value, including an
        // empty one, gets the primary drawables and colors.
        if (type == "super") {
            checkMember.setTextColor(Color.parseColor("#E6BA78"))
            checkMember.setBackgroundResource(R.drawable.uikit_btn_super_primary_frame)
            userNow.setTextColor(Color.parseColor("#0F0C0B"))
            userNow.setBackgroundResource(R.drawable.uikit_btn_super_make_bg)
        } else {
            checkMember.setBackgroundResource(R.drawable.uikit_btn_primary_frame)
            checkMember.setTextColor(Color.parseColor("#187CEA"))
            userNow.setBackgroundResource(R.drawable.uikit_btn_primary_bg)
            userNow.setTextColor(Color.parseColor("#FFFFFF"))
        }
    }

    override fun hideDialog() {
        mDialogUtil.hide()
    }

    override fun initData() {
        super.initData()
        setTitle("会员购买成功")
        //绑定点击事件
        bindClicks()
        // Clicks are bound just before this call, so a tap that lands earlier would reach a
        // presenter that has no view yet.
        mPresenter.init(this)
        mPresenter.parseExtras(intent)
        // The page name goes to the presenter. The tracking payload is built separately in
        // trackShowEvent.
        mPresenter.showEvent("buy_success_page")

    }

    override fun initInjector() {
        super.initInjector()
        mActivityComponent.inject(this)
    }

    override fun setMemberSuccessText(text: String) {
        memberSuccessText.text = text
    }

    override fun onDestroy() {
        // The presenter is detached before the base teardown runs.
        mPresenter.unbind()
        super.onDestroy()
    }

    override fun setLayoutVisibility(visibility: Int) {
        purchaseSuccessLayout.visibility = visibility
    }

    override fun trackShowEvent(memberText: String) {
        // Sends a one-field payload, for example {"vipType": "<memberText>"}, under the event name
        // "vip_succ_page_show".
        val page = JSONObject().apply {
            put("vipType", memberText)
        }
        EventTracker.track("vip_succ_page_show", page)
    }

    override fun showDialog(listener: DialogInterface.OnCancelListener?) {
        mDialogUtil.show(listener)
    }

    override fun getLayoutId() = R.layout.activity_purchase_member_success

    /**
     * Status changes are ignored on this screen.
     */
    override fun onStatusChanged(status: Int) {
    }

    override fun setMemberType(type: String) {
        memberType.text = type
    }

    override fun setMemberColor(color: String) {
        // The background is forced to 315×129 dp, which AppProcessUtil.dpTopx converts to pixels.
        // The color must be a form that Color.parseColor accepts, such as "#E6BA78", or it throws
        // IllegalArgumentException.
        val layoutParams = memberBackground.layoutParams
        layoutParams.width = AppProcessUtil.dpTopx(315f)
        layoutParams.height = AppProcessUtil.dpTopx(129f)
        memberBackground.layoutParams = layoutParams
        memberEndDate.setTextColor(Color.parseColor(color))
    }

    override fun showWechatDiversion(show: Boolean, orderID: String?) {
        if (show) {
            // The orderID is used as the fragment tag, and a null tag is allowed. Nothing happens
            // when show is false.
            DialogWechatDiversion.newInstance().show(supportFragmentManager, orderID)
        }
    }

    override fun setMemberEndDate(date: String) {
        memberEndDate.text = date
    }

    // 绑定点击事件
    private fun bindClicks() {
        userNow.setOnClickListener {
            // 立即使用会员
            mPresenter.userNow()
        }
        checkMember.setOnClickListener {
            // 查看会员权益
            mPresenter.checkMember()
        }
        gifCode.setOnClickListener {
            mPresenter.sendGifCode()
        }
        tv_radar.setOnClickListener {
            // The source page and position are carried as query parameters of the link that
            // JumpUtil opens.
            JumpUtil().openUrl(this,"maka://home/market/marketActivity?bundle_from=vip_succ_page&position=radar")
        }

    }
}
