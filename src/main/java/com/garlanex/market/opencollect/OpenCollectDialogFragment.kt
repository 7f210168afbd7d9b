/*
 * A dialog that asks the user to turn on the collect feature, acting as the view for an
 * OpenCollectPresenter. onCreate builds the presenter, attaches itself and requests tips before
 * any view exists, and the reply fills three text views through showTips. Tapping the enter button
 * calls openCollect. On success, onOpenConfirmed closes the dialog, records a tracking event and
 * notifies the listener, while a failure shows a toast. onStart turns the window into a
 * full-screen, bottom-anchored sheet with a custom animation.
 */
package com.garlanex.market.opencollect

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.common.base.ResolveShowBugDialogFragment
import com.garlanex.app.util.remind.ToastUtil
import com.common.ktex.DebugLog
import com.garlanex.market.R
import com.garlanex.market.bean.RadarDialogOpenTips
import com.garlanex.market.data.remote.api.AppComponent
import com.garlanex.market.opencollect.contract.OpenCollectView
import com.common.base.log.EventTracker
import kotlinx.android.synthetic.main.market_explain_layout.*
import org.json.JSONObject

class OpenCollectDialogFragment : ResolveShowBugDialogFragment(), OpenCollectView {
    /**
     * This is called after the open is confirmed; if it is left null, confirmation notifies no
     * one.
     */
    private var openListener: OnOpenListener? = null

    override fun showOpenFailure() {
        context?.let { c -> ToastUtil.showToast(c, "开启失败，请重试") }
    }

    interface OnOpenListener {
        fun onOpened()
    }

    private lateinit var presenter: OpenCollectPresenter

    companion object {
        const private val TAG = "CalendarDialogFragment"

        /**
         * The source string is put in the arguments, so it survives when the fragment is
         * recreated.
         */
        fun newInstance(from: String): OpenCollectDialogFragment {
            val fragment = OpenCollectDialogFragment()
            val bundle = Bundle()
            bundle.putString("from", from)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = OpenCollectPresenter(AppComponent.provideApi())
        presenter.attachView(this)
        // This runs before onCreateView, which is why showTips has to check that the view exists.
        presenter.requestTips()
    }

    override fun onDestroy() {
        // Drops the running requests, so no answer reaches the closed dialog.
        presenter.detachView()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.market_explain_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        val window = this.dialog?.window
        if (window != null) {
            // With no window background drawn, only the inflated layout is visible.
            window.setBackgroundDrawable(null)
            window.setWindowAnimations(R.style.market_open)
            val params = window.attributes

            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT

            DebugLog.log(this, "params.height  ${params.height}")
            window.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tv_enter_radar?.setOnClickListener {
            presenter.openCollect()
        }
        tv_cancel_radar?.setOnClickListener {
            this.dismissAllowingStateLoss()
        }
        // Unlike the two buttons above, iv_close is not null-checked, so the layout must contain
        // it.
        iv_close.setOnClickListener {
            this.dismissAllowingStateLoss()
        }
    }

    override fun onOpenConfirmed() {
        // The dialog is dismissed first, so the event and the listener callback both run after it
        // starts closing.
        dismissAllowingStateLoss()
        val jsonObject = JSONObject()
        jsonObject.put("push_status", "1")
        jsonObject.put("forward_event", "business_opportunity")
        EventTracker.track("wechat_authorization_open", jsonObject)

        DebugLog.log(this, "打点tab 一次")
        openListener?.onOpened()
    }

    fun setOpenListener(openListener: OnOpenListener) {
        this.openListener = openListener
    }

    override fun showTips(data: RadarDialogOpenTips) {
        // Tips that come without a view (not yet made or already gone) are not shown.
        view ?: return
        tv_welcome.text = data.tips?.title
        // Each literal backslash-n pair in the text becomes two line breaks, which shows as a
        // blank line between paragraphs.
        tv_contents.text = data.tips?.contents?.replace("\\n", "\n\n")
        tv_tip.text = data.tips?.tip
    }
}
