package im.maka.appupdate.maka

import java.io.Serializable

/**
 * An update offered to the user: the dialog's texts, whether it may be skipped, and the APK with
 * its MD5.
 */
data class MakaApkUpdate(
    val title: String,
    val content: String,
    val buttonText: String,
    val forceUpdate: Boolean,
    val apkUrl: String,
    val md5: String,
) : Serializable
