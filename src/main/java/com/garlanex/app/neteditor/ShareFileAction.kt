package com.garlanex.app.neteditor

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.garlanex.app.util.file.FileUtil
import java.io.File

class ShareFileAction(val activity: NetEditorActivity) : (File) -> Unit {
    
    
    override fun invoke(file: File) {
        val path = file.path
        // From API 24 on, file URIs cannot leave the app, so a FileProvider URI is used with the
        // authority packageName plus ".fileprovider".
        val fileUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", File(path))
        } else {
            Uri.fromFile(File(path))
        }
        val shareIsPic = FileUtil.isImageFile(path)
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            setDataAndType(fileUri, if (shareIsPic) "image/*" else "text/plain")
            activity.grantUriPermission("com.tencent.mm", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            putExtra(Intent.EXTRA_STREAM, fileUri)
            // Setting type clears the data set above, so the file reaches the receiver through
            // EXTRA_STREAM.
            type = if (shareIsPic) "image/*" else "text/plain"
        }
        activity.startActivity(Intent.createChooser(shareIntent, "分享到："))
    }
}
