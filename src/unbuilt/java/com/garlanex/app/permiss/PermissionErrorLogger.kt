package com.garlanex.app.permiss

import com.blankj.utilcode.util.d1
import io.reactivex.functions.Consumer

/**
 * Error consumer for the permission request. It logs a fixed message and ignores t.
 */
internal object PermissionErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        d1.b("获取权限失败")
    }
}
