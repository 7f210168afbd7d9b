/*
 * Shows a bottom sheet of actions for one work item and hands each chosen action to a Listener.
 * newInstance packs the options into the arguments Bundle, and onCreate unpacks them into fields.
 * onViewCreated reads those fields to show or hide rows and to set click handlers, and onStart
 * pins the dialog window to the bottom at full width. Only the cancel, settings, folder and
 * DIY-template rows dismiss the dialog; the other rows call the listener and leave the dialog
 * open.
 */
package com.garlanex.work

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.garlanex.works.domain.bean.WorkFolder
import kotlinx.android.synthetic.main.work_setting_dialog.*

class WorkMoreBottomDialog : DialogFragment(), View.OnClickListener {

    // Stays null until setListener is called, and every click handler uses a safe call, so clicks
    // before then do nothing. It is not stored in the arguments, so a fragment that the system
    // recreates has no listener until setListener is called again.
    private var listener: Listener? = null


    // These defaults hold only when the fragment has no arguments at all.
    private var status = -1
    private var workType = ""
    private var isOnline = false
    private var isDesigner = false
    private var isInFolder = false
    private var showTemplate = false
    private var asTeamTemplate = false
    private var folders: List<WorkFolder> = emptyList()


    fun setListener(listener: Listener) {
        this.listener = listener
    }


    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments is null the whole block is skipped. A key missing from a present Bundle
        // reads as 0 or false, so status becomes 0 rather than -1.
        arguments?.run {
            status = getInt("status")
            isOnline = getBoolean("isOnline")
            isDesigner = getBoolean("isDesigner")
            workType = getString("workType", "")
            isInFolder = getBoolean("isInFolder")
            // A missing list becomes empty, which hides the folder row in onViewCreated.
            folders = getParcelableArrayList("folders") ?: emptyList()
            showTemplate = getBoolean("showTemplate")
            asTeamTemplate = getBoolean("asTeamTemplate")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because DialogFragment adds the returned view to the dialog
        // itself.
        rootView = inflater.inflate(R.layout.work_setting_dialog, container, false)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()

    }

    // The dialog window exists by onStart, so its layout parameters are adjusted here rather than
    // in onCreateView.
    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        val window: Window? = dialog?.window
        // A colour value of 0 is fully transparent, so only the inflated layout's own background
        // is drawn.
        window?.setBackgroundDrawable(ColorDrawable(0))
        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.gravity = Gravity.BOTTOM
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The attributes are assigned back to the window because changing the params object alone
        // does not apply the new gravity and size.
        window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView works here because the fragment's view is already set before onViewCreated
        // runs.
        updateOnlineText(isOnline)
        tv_cancle.setOnClickListener {
            dismiss()
        }
        tv_copy.setOnClickListener {
            listener?.onCopy()
        }
        tv_delete.setOnClickListener {
            listener?.onDelete()
        }
        // Only "poster" hides the online row; every other type, including an empty one, shows it.
        if (workType == "poster") {
            view.findViewById<TextView>(R.id.tv_online).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.tv_online).visibility = View.VISIBLE
        }
        tv_online.setOnClickListener {
            // isOnline is fixed when the fragment is created, so the label and the callback always
            // match. For example, true gives the offline label and calls onOffline.
            if (isOnline) {
                listener?.onOffline()
            } else {
                listener?.onOnline()
            }
        }
        // If the user is not a designer or the type is not "poster", these rows keep their layout
        // visibility and get no click handler.
        if (isDesigner && workType == "poster") {
            view.findViewById<TextView>(R.id.tv_convert_normal_video).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_convert_normal_video).setOnClickListener {
                listener?.onConvertNormalVideo()
            }

            view.findViewById<TextView>(R.id.tv_convert_bg_video).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_convert_bg_video).setOnClickListener {
                listener?.onConvertBgVideo()
            }
        }


        // Like the convert rows, this row is shown and wired only for a designer with the "video"
        // type.
        if (isDesigner && workType == "video") {
            view.findViewById<TextView>(R.id.tv_video_submit_template).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_video_submit_template).setOnClickListener {

                listener?.onSubmitTemplate()
            }

        }

        tv_setting.setOnClickListener {
            listener?.onSetting()
            dismissAllowingStateLoss()
        }

        // The folder row appears only when there is at least one folder, and its icon and label
        // depend on isInFolder.
        if (folders.isNotEmpty()) {
            view.findViewById<TextView>(R.id.tv_folder).visibility = View.VISIBLE
            if (isInFolder) {
                val folderDrawable = resources.getDrawable(R.mipmap.work_out_folder)
                // setCompoundDrawables draws with the bounds it is given, so without setBounds the
                // icon would have zero size.
                folderDrawable.setBounds(0, 0, folderDrawable.intrinsicWidth, folderDrawable.intrinsicHeight)
                view.findViewById<TextView>(R.id.tv_folder).setCompoundDrawables(folderDrawable, null, null, null)
                view.findViewById<TextView>(R.id.tv_folder).text = "移出文件夹"
            } else {
                val folderDrawable = resources.getDrawable(R.mipmap.work_in_folder)
                folderDrawable.setBounds(0, 0, folderDrawable.intrinsicWidth, folderDrawable.intrinsicHeight)
                view.findViewById<TextView>(R.id.tv_folder).setCompoundDrawables(folderDrawable, null, null, null)
                view.findViewById<TextView>(R.id.tv_folder).text = "移入文件夹"
            }
        } else {
            view.findViewById<TextView>(R.id.tv_folder).visibility = View.GONE
        }

        view.findViewById<TextView>(R.id.tv_folder).setOnClickListener {
            // The listener gets the target state. An item that is in a folder (isInFolder true)
            // calls onFolderMove(false).
            listener?.onFolderMove(!isInFolder)
            dismiss()
        }

        if (showTemplate) {
            view.findViewById<FrameLayout>(R.id.diy_template).visibility = View.VISIBLE
        } else {
            view.findViewById<FrameLayout>(R.id.diy_template).visibility = View.GONE
        }

        // The same flag drives both the cover and isEnabled below, so a disabled template row is
        // also covered.
        if (asTeamTemplate) {
            view.findViewById<View>(R.id.disable_cover).visibility = View.GONE
        } else {
            view.findViewById<View>(R.id.disable_cover).visibility = View.VISIBLE
        }
        view.findViewById<TextView>(R.id.tv_diy_template).isEnabled = asTeamTemplate

        view.findViewById<TextView>(R.id.tv_diy_template).setOnClickListener {
            listener?.onDiyTemplate()
            dismissAllowingStateLoss()
        }

    }


    // Maps the online state to the label for the opposite action.
    private fun updateOnlineText(isOnline: Boolean) {

        if (isOnline) {
            requireView().findViewById<TextView>(R.id.tv_online).text = "下线"
        } else {
            requireView().findViewById<TextView>(R.id.tv_online).text = "上线"
        }
    }


    override fun onClick(view: View) {

    }

    // Each callback asks the host to carry out one row's action; the dialog itself performs none
    // of them.
    interface Listener {
        fun onDiyTemplate()

        fun onOnline()
        fun onOffline()
        fun onSubmitTemplate()
        fun onCopy()
        fun onConvertNormalVideo()
        fun onConvertBgVideo()
        fun onDelete()
        fun onSetting()
        fun onFolderMove(inFolder: Boolean)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * asTeamTemplate is nullable with a default of false, so it can be left out or passed as
         * null.
         */
        fun newInstance(folders: List<WorkFolder>, isInFolder: Boolean, status: Int, isOnline: Boolean, isDesigner: Boolean, workType: String, asTeamTemplate: Boolean? = false, showTemplate: Boolean): WorkMoreBottomDialog {
            val fragment = WorkMoreBottomDialog().apply {
                val bundle = Bundle().apply {
                    putInt("status", status)
                    putBoolean("isOnline", isOnline)
                    putBoolean("isDesigner", isDesigner)
                    putString("workType", workType)
                    putBoolean("isInFolder", isInFolder)
                    // Null is stored as false, so onCreate always finds a value under this key.
                    if (asTeamTemplate != null) {
                        putBoolean("asTeamTemplate", asTeamTemplate)
                    } else {
                        putBoolean("asTeamTemplate", false)
                    }
                    putBoolean("showTemplate", showTemplate)
                    // The list is copied into an ArrayList because putParcelableArrayList accepts
                    // only that type.
                    putParcelableArrayList("folders", ArrayList(folders))
                }
                arguments = bundle
            }
            return fragment
        }

        private const val TAG = "WorkSettingDialog"
    }
}
