/*
 * Lets the user bind a new phone number by typing the number and a verification code. The verify
 * button asks the presenter to send a code to the typed number with the tag "bind". The toolbar's
 * right-hand text submits the number and code together through changePhone. The presenter reports
 * back through the view methods here, which set the verify button's text and enabled state and
 * show or hide a loading dialog. The presenter is attached with init(this) before the launch
 * Intent's extras are parsed, and it is detached in onDestroy.
 */
package com.garlanex.app.store.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import com.garlanex.app.R
import com.garlanex.app.base.BaseActivity
import com.garlanex.app.di.component.ActivityComponent
import com.garlanex.app.mvp.view.ChangePhoneView
import com.garlanex.app.mvp.presenter.ChangePhonePresenter
import com.garlanex.app.util.LoadingDialog
import kotlinx.android.synthetic.main.activity_rebind_phone.*
import javax.inject.Inject

class RebindPhoneActivity : BaseActivity(), ChangePhoneView {
    @Inject
    lateinit var mPresenter: ChangePhonePresenter
    private val dialogUtil: LoadingDialog by lazy { LoadingDialog(this) }

    companion object {
        /**
         * Key under which start() stores the code string in the launching Intent.
         */
        const val CODE_UNBIND_EXTRA ="code_unbind"

        const val REBIND_PHONE ="rebind_phone"

        /**
         * @param requestCode 大于0时以startActivityForResult启动
         */
        fun start(activity: Activity, code: String, requestCode: Int = 0) {
            val intent = Intent(activity, RebindPhoneActivity::class.java).apply {
                putExtra(CODE_UNBIND_EXTRA, code)
            }

            // A requestCode of zero or below, including the default, launches with startActivity,
            // so the caller never gets a result back.
            if (requestCode > 0) {
                activity.startActivityForResult(intent, requestCode)
            } else {
                activity.startActivity(intent)
            }
        }
    }

    override fun setVerifyButtonText(text: String) {
        verifyButton.text = text
    }

    override fun getLayoutId() = R.layout.activity_rebind_phone

    override fun initData() {
        super.initData()
        // Both fields are read when the text is tapped, so the submit always uses what is typed at
        // that moment, with no trimming or check here.
        toolbar.setOnRightTextListener {
            val phoneNum = phoneNumEdit.text.toString()
            val verify = phoneVerifyEdit.text.toString()
            mPresenter.changePhone(phoneNum, verify)
        }
        verifyButton.setOnClickListener {
           val phoneNum = phoneNumEdit.text.toString()
            // The button's text and enabled state are then driven by the presenter through
            // setVerifyButtonText and setVerifyButtonEnabled.
            mPresenter.sendVerifyCodeToOldPhone(phoneNum, "bind")
        }

        //业务数据
        mPresenter.init(this)
        // This runs after init(this), so the presenter already holds the view while it reads the
        // extras.
        mPresenter.parseExtras(intent)
    }

    override fun initInjector() {
        super.initInjector()
        // mPresenter is lateinit, so this must run before initData or any click handler reads it,
        // or Kotlin throws UninitializedPropertyAccessException.
        mActivityComponent.inject(this)
    }

    override fun setVerifyButtonEnabled(enabled: Boolean) {
        verifyButton.isEnabled = enabled
    }

    override fun onDestroy() {
        // The presenter is detached before the base teardown runs.
        mPresenter.unbind()
        super.onDestroy()
    }

    override fun showDialog(listener: DialogInterface.OnCancelListener?) {
        // dialogUtil is lazy, so the first call to showDialog or hideDialog creates the
        // LoadingDialog.
        dialogUtil.show(listener)
    }

    override fun hideDialog() {
        dialogUtil.hide()
    }
}

/** The component hands the screen its presenter, built for the screen's activity. */
fun ActivityComponent.inject(activity: RebindPhoneActivity) {
    activity.mPresenter = ChangePhonePresenter(getActivity())
}
