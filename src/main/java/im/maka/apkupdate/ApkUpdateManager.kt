package im.maka.apkupdate

/**
 * Holds what an in-app update works with: the downloader and the settings of checking and
 * installing the APK.
 */
object ApkUpdateManager {

    /** fileProviderAuthority: the suffix after the package name of the FileProvider that shares the APK. */
    class Config(val fileProviderAuthoritySuffix: String = ".apkupdate.fileprovider")

    private val config = Config()
    private val downloader = ApkDownloader()

    @JvmStatic
    fun getConfig(): Config = config

    @JvmStatic
    fun getDownloader(): ApkDownloader? = downloader
}
