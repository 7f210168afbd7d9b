/*
 * Shows a fixed success toast for any saved file and ignores the file itself.
 */
package com.garlanex.app.common.webview

import com.garlanex.app.util.remind.ToastUtil
import java.io.File

object SaveSuccessBlock : (File) -> Unit {
    override fun invoke(file: File) {
        ToastUtil.show("保存成功!")
    }
}
