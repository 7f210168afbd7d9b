/*
 * Keeps the key and the length limit read from the launch intent. On save it maps the key to one
 * UpdateUserBuilder field, sends the profile update and reports the result through the view.
 * initView must come before initIntent, because initIntent pushes the title, value and hint to the
 * view at once. onDestroy disposes the save in progress and drops the view, so a late result
 * reaches no screen.
 */
package com.garlanex.app.profile.modify.presenter

import android.content.Intent
import com.common.base.utils.RxSchedulers
import com.garlanex.app.profile.modify.view.ModifyDataView
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.UpdateUserBuilder
import io.reactivex.disposables.Disposable

/**
 * Edits one text of the account, named by the launch extra "key" ("nickname" or "company"):
 * shows the title, value and hint it was started with, and saves the new value to the account.
 */
class ModifyDataPresenter {
    private var view: ModifyDataView? = null
    private var key = ""
    private var maxLength = 20
    private var disposable: Disposable? = null

    fun initView(view: ModifyDataView) {
        this.view = view
    }

    fun initIntent(intent: Intent) {
        key = intent.getStringExtra("key") ?: ""
        // The limit is 20 when the intent has no maxLen; getMaxLength hands it to the view.
        maxLength = intent.getIntExtra("maxLen", 20)
        view?.showTitle(intent.getStringExtra("title") ?: "")
        view?.setEditValue(intent.getStringExtra("value") ?: "")
        view?.setEditHint(intent.getStringExtra("hint") ?: "")
    }

    fun getMaxLength(): Int = maxLength

    fun onSaveBtnClick(value: String) {
        // Only nickname and company build a request; any other key returns here, so the click
        // shows no dialog and saves nothing.
        val builder = when (key) {
            "nickname" -> UpdateUserBuilder().nickname(value)
            "company" -> UpdateUserBuilder().company(value)
            else -> return
        }
        view?.showDialog(null)
        disposable = DefaultUserRepo.getInstance().updateProfile(builder)
            .compose(RxSchedulers.ioMain())
            .subscribe({
                view?.hideDialog()
                view?.finishWithValue(value)
            }, {
                view?.hideDialog()
                ToastUtil.show("保存失败，请重试")
            })
    }

    fun onDestroy() {
        disposable?.dispose()
        view = null
    }
}
