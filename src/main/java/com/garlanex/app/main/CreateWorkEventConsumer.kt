/*
 * Handles each CreateWorkEvent by asking the activity's presenter to create it, then posts a
 * CreateWorkResult on the app event bus: code 200 with the result on success, or -1 with null on
 * failure.
 */
package com.garlanex.app.main

import com.blankj.utilcode.util.ToastUtils
import com.garlanex.app.neteditor.NetEditorActivity
import com.garlanex.core.EventBus as AppEventBus
import com.garlanex.store.CreateWorkEvent
import com.garlanex.store.CreateWorkResult
import io.reactivex.functions.Consumer

internal class CreateWorkEventConsumer(private val activity: MainActivity) : Consumer<CreateWorkEvent> {
    override fun accept(t: CreateWorkEvent) {
        // Nothing runs when presenter is null, and success also requires a non-null second
        // callback value.
        activity.presenter?.createWork(t) { success, cw ->
            if (success && cw != null) {
                // 发送事件
                AppEventBus.getInstance().post(CreateWorkResult(200, cw, "success"))
                // The result is posted before the editor opens; a missing editorInfo or url passes
                // an empty string.
                NetEditorActivity.open(activity, cw.editorInfo?.url ?: "", "", false)
            } else {
                AppEventBus.getInstance().post(CreateWorkResult(-1, null, "failed"))
                ToastUtils.showShort("创建作品失败")
            }
        }
    }
}
