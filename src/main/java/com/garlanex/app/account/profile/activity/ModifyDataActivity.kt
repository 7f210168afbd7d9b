/*
 * Edits one text value. The start helper packs key, value, title, hint, max length and an account
 * flag into the launch intent. The presenter reads that intent and drives the screen through the
 * ModifyDataView callbacks. On save, the trimmed text goes to the presenter, which can hand it
 * back through finishWithValue as an OK result.
 */
package com.garlanex.app.account.profile.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.InputFilter
import android.view.View
import com.garlanex.app.R
import com.garlanex.app.base.BaseActivity
import com.garlanex.app.di.component.ActivityComponent
import com.garlanex.app.profile.modify.presenter.ModifyDataPresenter
import com.garlanex.app.profile.modify.view.ModifyDataView
import com.garlanex.app.util.LoadingDialog
import com.garlanex.app.util.view.MakaInputFilter
import kotlinx.android.synthetic.main.activity_modify_data.*
import javax.inject.Inject

class ModifyDataActivity : BaseActivity(), View.OnClickListener, ModifyDataView {

    @Inject
    lateinit var mPresenter: ModifyDataPresenter

    /**
     * This is assigned only inside the intent block of initView, so calling showDialog or
     * hideDialog before that throws UninitializedPropertyAccessException.
     */
    lateinit var mDialogUtil: LoadingDialog

    override fun getLayoutId(): Int = R.layout.activity_modify_data

    override fun initInjector() {
        super.initInjector()
        // The inject extension at the bottom sets mPresenter here, and it must be set before
        // initView calls into it.
        mActivityComponent.inject(this)
    }

    override fun initView() {
        super.initView()
        // The presenter receives this view before initIntent, so its callbacks already have a
        // target.
        mPresenter.initView(this)

        mClearBtn.setOnClickListener(this)

        mToolBar.setOnRightTextListener(this)

        val intent: Intent? = intent
        intent?.let {
            mPresenter.initIntent(intent)

            mDialogUtil = LoadingDialog(this)

            // This is read after initIntent, so the presenter has already seen the intent.
            val maxLen = mPresenter.getMaxLength()

            //设置长度过滤器
            val filter: InputFilter = InputFilter.LengthFilter(maxLen)

            // This replaces any filters from the layout, and they run in order. MakaInputFilter
            // comes first, then the length cap: with the default of 20, pasting 25 characters
            // keeps only the first 20.
            mEditValue.filters = arrayOf(
                    MakaInputFilter(),
                    filter)
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.mClearBtn -> mEditValue.text.clear()
            // This is the toolbar's right text, registered through setOnRightTextListener.
            R.id.tv_toolbar_right_text -> {
                //保存按钮的处理逻辑
                val trim = mEditValue.text.toString().trim()
                mPresenter.onSaveBtnClick(trim)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }

    override fun showDialog(cancelListener: DialogInterface.OnCancelListener?) {
        mDialogUtil.show(cancelListener)
    }

    override fun setEditValue(value: String) {
        mEditValue.setText(value)
    }

    override fun hideDialog() {
        mDialogUtil.dismiss()
    }

    override fun setEditHint(value: String) {
        mEditValue.setHint(value)
    }

    override fun showTitle(title: String) {
        mToolBar.title = title
    }

    override fun finishWithValue(value: String) {
        //intent返回
        val intent: Intent = Intent().apply {
            // The caller reads this key from the result intent in onActivityResult.
            putExtra("arg_value", value)
        }

        setResult(Activity.RESULT_OK, intent)

        //finish
        this.finish()
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity,
                  key: String,
                  value: String,
                  title: String,
                  hint: String,
                  maxLen: Int = 20,
                  requestCode: Int,
                  isAccount: Boolean) {
            val intent = Intent(activity, ModifyDataActivity::class.java).apply {
                putExtra("key", key)
                putExtra("value", value)
                putExtra("title", title)
                putExtra("hint", hint)
                putExtra("maxLen", maxLen)
                putExtra("is_account", isAccount)
            }
            // The result comes back to this activity's onActivityResult with requestCode.
            activity.startActivityForResult(intent, requestCode)
        }
    }
}

/** The component hands the screen its presenter. */
fun ActivityComponent.inject(activity: ModifyDataActivity) {
    // This builds the presenter with its no-argument constructor.
    activity.mPresenter = ModifyDataPresenter()
}
