/*
 * Presents a dialog tied to one worksId with close, customer-service chat, appeal,
 * identity-verification page and back actions. The companion show assigns worksId and goBack on a
 * new instance before showing it. Only worksId goes through the saved-state bundle, so it survives
 * recreation while goBack does not. Appeal sends worksId to the HTTP API on an io thread and
 * rewrites the appeal text on the main thread when a result arrives. The overridden show does
 * nothing when the manager is destroyed or has already saved state.
 */
package com.garlanex.app.postereditor.ui.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.SPUtils
import com.garlanex.app.MakaApplicationLike
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.databinding.DialogVerifyResultBinding
import com.garlanex.app.ui.own.ShowServiceDialogFragment
import com.garlanex.app.presenter.login.UserManager
import com.garlanex.app.store.ui.activity.CommonWebViewActivity
import com.garlanex.app.util.http.HttpApi
import com.garlanex.app.util.http.transformer.HttpResultTransformer
import com.garlanex.app.util.http.observer.HttpObserver
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.user.data.user.DefaultUserRepo
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

@SuppressLint("LogNotTimber", "SetTextI18n")
class VerifyResultDialog : DialogFragment() {
    /**
     * Empty until show assigns it or onCreate restores it; it is the only parameter of the appeal
     * request.
     */
    var worksId: String = ""
    /**
     * Not saved in the bundle, so after recreation it is null and the back row only dismisses.
     */
    var goBack: (() -> Int)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Overwrites only when the bundle holds a value, so a fresh instance keeps what show
        // assigned.
        savedInstanceState?.getString("worksId")?.let { worksId = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("worksId", worksId)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The transparent window background leaves the layout's own shape visible, and a dim of
        // 0.7 darkens the screen behind it.
        val builder = Dialog(requireContext(), theme)
        builder.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setDimAmount(0.7f)
        }
        return builder
    }

    private lateinit var binding: DialogVerifyResultBinding
    
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_verify_result, container, false)
        binding.ivClose.setOnClickListener {
            // Allowing state loss means a tap after state is saved dismisses without throwing.
            dismissAllowingStateLoss()
        }
        binding.tvCustomer.setOnClickListener {
            //腾讯的企业微信客服，需要另外一个appid
            val api = WXAPIFactory.createWXAPI(
                SampleApplication.getInstance(),
                "WX_APP_ID_PLACEHOLDER"
            )
            // The chat request is sent only when the WX app is installed and its supported API
            // level reaches the threshold; in both other cases ShowServiceDialogFragment is shown
            // as a child dialog.
            if (api.isWXAppInstalled) {
                if (api.wxAppSupportAPI >= 671090490) {
                    val req = WXOpenCustomerServiceChat.Req().apply {
                        corpId = "WX_CORP_ID_PLACEHOLDER"
                        // 下面 url 填入申请客服链接得到的 url
                        url = SPUtils.getInstance().getString(
                            "app_open_wx_chat_url",
                            "https://work.weixin.qq.com/kfid/KFID_PLACEHOLDER"
                        )
                    }
                    api.sendReq(req)
                } else {
                    ShowServiceDialogFragment().show(childFragmentManager, "ShowServiceDialog")
                }
            } else {
                ShowServiceDialogFragment().show(childFragmentManager, "ShowServiceDialog")
            }
        }
        binding.llAppeal.setOnClickListener {
            // The result is handled on the main thread, which lets next update binding views
            // directly.
            MakaApplicationLike.getHttpApi()
                .appealWork(HttpApi.WorksIdParam(worksId))
                .compose(HttpResultTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<Any>() {
                    override fun subscribe(d: Disposable) {

                    }

                    override fun next(t: Any) {
                        // The listener stays attached after success, so another tap sends another
                        // appeal.
                        binding.tvAppeal1.text = "申诉已提交，请耐心等待"
                        binding.tvAppeal2.text = ""
                        ToastUtil.showToast("申诉成功", R.mipmap.ic_toast_success_green)
                    }

                    override fun error(e: Throwable) {

                    }

                    override fun completed() {

                    }

                })
        }
        binding.llVerify.setOnClickListener {
            // Token and uid are put into the query string of the host-relative authenticate path.
            CommonWebViewActivity.openFromHost(
                requireContext(),
                "nwap/authenticate?token=${DefaultUserRepo.getInstance().getToken()}&uid=${UserManager.getInstance().uid}",
                true,
                false
            )
        }
        binding.rlBack.setOnClickListener {
            // The callback runs before the dismiss, and its Int result is ignored.
            goBack?.invoke()
            dismissAllowingStateLoss()
        }

        return binding.root
    }

    companion object {
        @JvmStatic
        fun newInstance(): VerifyResultDialog {
            return VerifyResultDialog()
        }
        @JvmStatic
        fun show(
            activity: FragmentActivity, worksId: String,
            goBack: () -> Int
        ) {
            // Fields are set directly because newInstance supplies no arguments bundle.
            val dialog = newInstance().apply {
                this.worksId = worksId
                this.goBack = goBack
            }
            val ft = activity.supportFragmentManager
            dialog.show(ft, "VerifyResultDialog")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Both checks return silently, which avoids the IllegalStateException a commit after saved
        // state would raise, and callers get no sign the dialog was skipped.
        if (manager.isDestroyed) {
            return
        }
        if (manager.isStateSaved) {
            return
        }
        super.show(manager, tag)
    }
}
