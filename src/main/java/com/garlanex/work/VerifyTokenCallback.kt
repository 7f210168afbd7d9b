package com.garlanex.work

import com.common.base.BasePresenter2
import com.common.base.log.EventTracker
import com.common.base.template.bean.MyProjectModel
import com.common.base.utils.RxSchedulers
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.vip.AuthoritiesModel
import com.garlanex.work.data.WorkRepository
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * The presenter of one work's operations (WorkActivity, and the works list as WorkPresenter): each
 * request runs on the works server through [WorkRepository] and reports to the view. The user's
 * rights are kept after [loadWorkAuths] for the settings dialog. A renamed work keeps
 * [secondaryCategoryId] as its category. The share screens attach for the phone binding alone
 * ([PhoneBindContract.View]); the work's own operations report to a [WorkContract.WorkView].
 */
class VerifyTokenCallback(private val repository: WorkRepository, private val secondaryCategoryId: String) :
    BasePresenter2<PhoneBindContract.View>() {

    private val workView get() = view as? WorkContract.WorkView

    /** The user's rights, known once [loadWorkAuths] has answered. */
    var authorities: AuthoritiesModel? = null
        private set
    private var onRefresh: (() -> Unit)? = null
    private var refreshPending = false

    /** The list to reload after an operation that takes a work out of it; it runs on the next [resume]. */
    fun setOnRefresh(onRefresh: () -> Unit) {
        this.onRefresh = onRefresh
    }

    fun resume() {
        if (refreshPending) {
            refreshPending = false
            onRefresh?.invoke()
        }
    }

    /**
     * Posters and videos are bought free of the watermark, the other works free of the last page;
     * the button tells whether the user's membership already allows it.
     */
    fun loadWorkAuths(templateType: String) {
        DefaultUserRepo.getInstance().getUserAuthoritiesObservable()
            .compose(RxSchedulers.ioToMain())
            .subscribe({ model ->
                authorities = model
                val watermarked = templateType == "poster" || templateType == "video" || templateType == "new_video"
                workView?.onVipButtonUpdated(if (watermarked) "无限次去水印" else "去除尾页", model.authority.enableLogo)
            }, { }).let { addDisposable(it) }
    }

    /** A work that collects form data (form_num > 0) shows its data as "data/form". */
    fun checkFormData(workId: String) {
        val uid = DefaultUserRepo.getInstance().loginUid ?: return
        repository.loadWork(uid, workId)
            .compose(RxSchedulers.ioToMain())
            .subscribe({ work -> workView?.onFormDataChecked((work.formNum?.toIntOrNull() ?: 0) > 0) }, { })
            .let { addDisposable(it) }
    }

    fun bindPhone(loginToken: String) = request(repository.bindPhone(loginToken), { view?.onBindPhoneSuccess() }, { view?.onBindPhoneFailed() })

    /** A one-click login's token (code 6000) binds the phone; the submit is logged with the screen's binding position. */
    fun bindPhone(loginToken: String?, position: String) {
        EventTracker.trackMapEvent("phone_bound_submit", mapOf("position" to position, "info_type" to "极光", "isSuccess" to true))
        bindPhone(loginToken ?: "")
    }

    /** Whether the account has a verification phone: a screen that publishes asks for one first. */
    fun checkBindState() {
        repository.loadVerificationPhone()
            .compose(RxSchedulers.ioToMain())
            .subscribe({ phone -> view?.setPhoneBound(phone.verification_phone.isNotEmpty()) }, { view?.setPhoneBound(false) })
            .let { addDisposable(it) }
    }

    fun loadData() = checkBindState()

    fun onlineWork(workId: String) = request(repository.onlineWork(workId), { workView?.onOnlineSuccess() }, { workView?.onOnlineFailed() })

    fun offlineWork(workId: String) = request(repository.offlineWork(workId), { workView?.onOfflineSuccess() }, { workView?.onOfflineFailed() })

    fun copyWork(workId: String) = request(repository.copyWork(workId), { workView?.onCopySuccess() }, { workView?.onOperationFailed() })

    fun deleteWork(workId: String) = request(repository.deleteWork(workId), { workView?.onDeleteSuccess() }, { workView?.onOperationFailed() })

    fun createDiyTemplate(workId: String) =
        request(repository.createDiyTemplate(workId), { workView?.onOperationResult(true) }, { workView?.onOperationResult(false) })

    /** The work then takes the title the server keeps (an empty one leaves the old title). */
    fun renameWork(work: MyProjectModel) = request(repository.renameWork(work.workId, secondaryCategoryId, work.title ?: "")
        .flatMap { repository.loadWork(DefaultUserRepo.getInstance().loginUid ?: "", work.workId) }
        .doOnNext { work.title = it.title },
        { workView?.onOperationResult(true) }, { workView?.onOperationResult(false) })

    fun moveToFolder(folderId: String, workId: String) =
        request(repository.moveToFolder(folderId, workId), { workView?.onFolderAdded(folderId) }, { workView?.onActionFailed() })

    fun removeFromFolder(folderId: String, workId: String) =
        request(repository.removeFromFolder(folderId, workId), { workView?.onFolderRemoved() }, { workView?.onActionFailed() })

    /** The work leaves the user's own list, which reloads when the page resumes. */
    fun transferToTeam(workId: String) = request(repository.transferToTeam(workId), {
        refreshPending = true
        workView?.onOperationResult(true)
    }, { workView?.onOperationResult(false) })

    /** One request with the progress dialog shown while it runs; cancelling the dialog drops the answer. */
    private fun <T : Any> request(call: Observable<T>, success: () -> Unit, failure: () -> Unit) {
        var disposable: Disposable? = null
        view?.showDialog { disposable?.dispose() }
        disposable = call.compose(RxSchedulers.ioToMain())
            .subscribe({
                view?.hideDialog()
                success()
            }, {
                view?.hideDialog()
                failure()
            })
        addDisposable(disposable)
    }
}
