/*
 * Shows an app-update dialog built from a MakaApkUpdate passed in its arguments. Pressing the
 * update button downloads the APK into the cache directory and shows progress in place of the
 * button. When the download completes, the dialog dismisses and checks the file's MD5 against the
 * expected value. It then either starts installation or shows a toast, while a download error
 * restores the button. A shared companion lock tags the download so onDismiss can cancel it
 * through the same downloader, and show() supplies the argument and makes the dialog
 * non-cancelable.
 */
package im.maka.appupdate.maka

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.button.MaterialButton

import im.maka.apkupdate.ApkInstaller
import im.maka.apkupdate.ApkUpdateManager
import im.maka.apkupdate.DownloadListener

import java.io.File

import com.garlanex.app.R

class ApkUpdateDialogFragment : DialogFragment() {

    private lateinit var apkUpdate: MakaApkUpdate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws when the argument is missing or is not a MakaApkUpdate, so the fragment must be
        // created through show().
        apkUpdate = requireNotNull(arguments?.getSerializable(ARG_APK_UPDATE) as? MakaApkUpdate) { "Required value was null." }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Drops the dialog title and makes the window background transparent, so only the inflated
        // layout's own background shows.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.apk_update_dialog_fragment, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cancels whatever download was tagged with lock, including one still running when the
        // user closes the dialog.
        ApkUpdateManager.getDownloader()?.cancel(lock)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = apkUpdate.title
        requireView().findViewById<TextView>(R.id.tv_content).text = apkUpdate.content
        requireView().findViewById<MaterialButton>(R.id.btn_update).text = apkUpdate.buttonText
        // Only a non-forced update gets the close icon and divider; a forced update hides both,
        // leaving the user no close control in this layout.
        if (!apkUpdate.forceUpdate) {
            requireView().findViewById<View>(R.id.line).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                dismiss()
            }
        } else {
            requireView().findViewById<View>(R.id.line).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
        }

        // Fixed file name in the activity's cache directory; this same path is later checksummed.
        val target = File(activity?.cacheDir, "target.apk")
        requireView().findViewById<MaterialButton>(R.id.btn_update).setOnClickListener {
            // Hiding the button keeps it from being pressed again during the download, until
            // onError restores it.
            requireView().findViewById<MaterialButton>(R.id.btn_update).visibility = View.GONE
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_progress).visibility = View.VISIBLE
            ApkUpdateManager.getDownloader()?.download(apkUpdate.apkUrl, target, object : DownloadListener {
                override fun onProgress(progress: Int) {
                    // progress is shown as a whole-number percent, so 42 displays as 42%.
                    requireView().findViewById<ProgressBar>(R.id.progress_bar).progress = progress
                    requireView().findViewById<TextView>(R.id.tv_progress).text = "$progress%"
                }

                override fun onComplete(apkFile: File) {
                    // Dismissing triggers onDismiss, which calls cancel with the same lock after
                    // the download has already finished.
                    dismiss()
                    val md5 = ApkInstaller.fileMd5(target, ApkUpdateManager.getConfig())
                    // Only an exact MD5 match installs; on a mismatch the file is not installed
                    // and a checksum failure toast is shown.
                    if (md5 == apkUpdate.md5) {
                        activity?.let {
                            ApkInstaller.install(
                                it,
                                apkFile,
                                ApkUpdateManager.getConfig()
                            )
                        }
                    } else {
                        Toast.makeText(context, "Apk校验失败!", Toast.LENGTH_SHORT).show()
                    }

                }

                override fun onError(e: Throwable) {
                    requireView().findViewById<MaterialButton>(R.id.btn_update).visibility =
                        View.VISIBLE
                    requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tv_progress).visibility = View.GONE
                    Toast.makeText(context, "下载失败，请重试～", Toast.LENGTH_SHORT).show()
                }
            }, lock)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {

        private const val TAG = "ApkUpdateDialog"
        /**
         * A single lock object shared by every instance, used as the tag for both download and
         * cancel.
         */
        private val lock = Object()
        private const val ARG_APK_UPDATE = "arg_maka_apk_update"
        fun show(manager: FragmentManager, apkUpdate: MakaApkUpdate) {
            ApkUpdateDialogFragment().also {
                it.arguments = Bundle().apply {
                    putSerializable(ARG_APK_UPDATE, apkUpdate)
                }
                // Not cancelable, so back presses and outside taps do not close the dialog; for a
                // non-forced update the close icon is the user's way out.
                it.isCancelable = false
            }.show(manager, TAG)
        }
    }
}
