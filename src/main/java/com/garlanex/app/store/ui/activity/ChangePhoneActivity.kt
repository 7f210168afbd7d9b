/*
 * Provides the screen for changing the phone number. It forwards the typed number and code to
 * ChangePhonePresenter and implements the view callbacks the presenter uses to update the verify
 * button and the loading dialog. The presenter is set by ActivityComponent.inject during
 * initInjector, attached in initData once the click listeners are wired, and detached in
 * onDestroy. Activity results are passed on to the presenter too.
 */
package com.garlanex.app.store.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.garlanex.app.R
import com.garlanex.app.base.BaseActivity
import com.garlanex.app.di.component.ActivityComponent
import com.garlanex.app.mvp.view.ChangePhoneView
import com.garlanex.app.mvp.presenter.ChangePhonePresenter
import com.garlanex.app.store.ui.view.MakaToolbar
import com.garlanex.app.util.LoadingDialog
import javax.inject.Inject

class ChangePhoneActivity : BaseActivity(), ChangePhoneView {

    companion object {
        @JvmStatic
        fun open(activity: Activity, requestCode:Int) {
            launch(activity,requestCode);
        }

        @JvmStatic
        fun launch(activity: Activity,requestCode:Int=0) {
            Intent(activity, ChangePhoneActivity::class.java).run {
                if(0<requestCode)
                    activity.startActivityForResult(this,requestCode)
                else
                    activity.startActivity(this)
            }
        }
    }

    @Inject
    lateinit var mPresenter: ChangePhonePresenter
    /**
     * Created on first use, so a dialog object exists only once the presenter shows or hides it.
     */
    private val _dialogUtil by lazy { LoadingDialog(this) }



    override fun setVerifyButtonText(text: String) {
        findViewById<TextView>(R.id.verifyButton).text = text
    }

    override fun setVerifyButtonEnabled(enabled: Boolean) {
        findViewById<TextView>(R.id.verifyButton).isEnabled = enabled
    }

    override fun hideDialog() {
        _dialogUtil?.dismissDialog()
    }

    override fun showDialog(cancelListener: DialogInterface.OnCancelListener?) {
        _dialogUtil?.showDialog(cancelListener)
    }

    override fun initData() {
        super.initData()

        setTitle("更改手机号")

        findViewById<MakaToolbar>(R.id.toolbar).setOnRightTextListener(View.OnClickListener {
            // Both fields are read when the toolbar's right text is clicked, so the presenter gets
            // the values present at that moment.
            mPresenter?.changePhone(findViewById<EditText>(R.id.phoneNumEdit).text.toString(), findViewById<EditText>(R.id.phoneVerifyEdit).text.toString())
        })
        findViewById<TextView>(R.id.verifyButton).setOnClickListener( View.OnClickListener {
            // The number field's current text goes to the presenter together with the fixed value
            // "unbind".
            mPresenter?.sendVerifyCode(findViewById<EditText>(R.id.phoneNumEdit)?.text.toString(), "unbind")
        })

        // Attached after the listeners are set, so the presenter can drive the verify button as
        // soon as it is attached.
        mPresenter?.attachView(this)
    }

    override fun initInjector() {
        super.initInjector()
        mActivityComponent.inject(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPresenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_phone
    }

    override fun onDestroy() {
        // Detached before super.onDestroy so the presenter stops calling back into a screen that
        // is being destroyed.
        mPresenter?.detachView()
        super.onDestroy()
    }

}

/** The component hands the screen its presenter, built for the screen's activity. */
fun ActivityComponent.inject(activity: ChangePhoneActivity) {
    activity.mPresenter = ChangePhonePresenter(getActivity())
}
