/*
 * Runs block at once when the project model has a non-empty editorVersion and templateId.
 * Otherwise it refetches the work detail for the current user and mWorkId and hands block to
 * ReFreshProjectModelObserver.
 */
package com.garlanex.app.neteditor

import android.text.TextUtils
import com.common.base.utils.RxSchedulers
import com.garlanex.app.presenter.login.UserManager

/**
 * editorVersion 与 templateId 均不为空时直接执行 block，否则重新拉取作品详情。
 */
internal fun NetEditorActivity.refreshProjectModelIfNeeded(block: () -> Unit) {
    val editorVersion = mProjectModel.getEditorVersion()
    if (TextUtils.isEmpty(editorVersion).not()) {
        val templateId = mProjectModel.getTemplateId()
        if (TextUtils.isEmpty(templateId).not()) {
            // 值落齐，直接执行后续
            block.invoke()
            // The return keeps the fallback fetch from also running.
            return
        }
    }
    // 任一关键字段缺失，重新拉详情
    val uid = UserManager.getInstance().userId
    api.getWorkDetailWithUid(uid, mWorkId)
        .compose(RxSchedulers.ioToMain())
        .subscribe(ReFreshProjectModelObserver(activity = this, block = block))
}
