package com.garlanex.app.common.webview

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.garlanex.app.util.file.FileUtil
import java.io.File

class ShareFileBlock(private val activity: NewCommonWebViewActivity) : (File) -> Unit {
    override fun invoke(file: File) {
        val path = file.path
        // From API 24 a FileProvider content URI with authority "<packageName>.fileprovider" is
        // used, which needs a provider declared with that authority; older versions use a raw file
        // URI.
        val imageUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val fileProvider = activity.packageName + ".fileprovider"
            FileProvider.getUriForFile(activity, fileProvider, File(path) )
        } else {
            Uri.fromFile(File(path))
        }
        val isImage = FileUtil.isImage(path)

        val intent = Intent(Intent.ACTION_SEND)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.setDataAndType(imageUri, if (isImage) "image/*" else "text/plain")
        //给目标应用一个临时授权
        activity.grantUriPermission("com.tencent.mm",
                imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

        intent.putExtra(Intent.EXTRA_STREAM, imageUri)
        intent.type = if (isImage) "image/*" else "text/plain"
        activity.startActivity(Intent.createChooser(intent, "分享到："))
    }
}
