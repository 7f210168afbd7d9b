package com.garlanex.app.permiss

import com.blankj.utilcode.util.ToastUtils
import io.reactivex.functions.Consumer

/**
 * Error consumer for the permission request. It toasts a fixed message and ignores t.
 */
internal object PermissionErrorToast : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ToastUtils.showShort("获取权限失败")
    }
}
