package com.garlanex.app.permiss

import com.blankj.utilcode.util.ToastUtils
import io.reactivex.functions.Consumer

/**
 * Behaves the same as PermissionErrorToast; used when write permission was already held.
 */
internal object PermissionErrorToastAlt : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ToastUtils.showShort("获取权限失败")
    }
}
