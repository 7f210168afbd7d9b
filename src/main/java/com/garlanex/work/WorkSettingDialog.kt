/*
 * A bottom-anchored dialog offering actions on one work: copy, delete, put online or take offline,
 * settings, moving into or out of a folder, video conversions and template entries. Each tap is
 * forwarded to a registered WorkSettingListener. create packs the caller's flags, project model
 * and folder list into the arguments Bundle, and onCreate copies them back into fields.
 * onViewCreated then reads those fields to choose which rows are visible and what they say, and
 * attaches the click handlers. Show and click events for the copy, delete, logoff and setting rows
 * go through logEvent, using ids fetched once per instance.
 */
package com.garlanex.work

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.common.base.LogIdProvider
import com.common.base.MakaLogManagerNew
import com.common.base.template.bean.MyProjectModel
import com.garlanex.works.domain.bean.WorkFolder

class WorkSettingDialog : DialogFragment(), View.OnClickListener {

    private var rootView: View? = null
    /**
     * Keeps -1 only if the fragment has no arguments; when arguments exist, getInt gives 0 for a
     * missing key.
     */
    private var status: Int = -1
    private var online: Boolean = false
    private var designer: Boolean = false
    private var inFolder: Boolean = false
    /**
     * Starts as an empty model so that reading type in onCreate and workId in logEvent has an
     * object to use even before or without arguments.
     */
    private var myProjectModel: MyProjectModel = MyProjectModel()
    private var list: List<WorkFolder> = emptyList()
    private var listener: WorkSettingListener? = null
    private var showTemplate: Boolean = false
    private var asTeamTemplate: Boolean = false
    /**
     * Each row has an object-instance id and an event id, resolved when the dialog object is
     * constructed. The same pair is reused for that row's show and click events.
     */
    private val settingEventId = LogIdProvider.InstanceIdHelper.getInstance().getObjectInstId("workpreview_setting_btn")
    private val settingEventLabel = LogIdProvider.InstanceIdHelper.getInstance().getEventId("workpreview_setting_btn")
    private val copyEventId = LogIdProvider.InstanceIdHelper.getInstance().getObjectInstId("workpreview_copy_btn")
    private val copyEventLabel = LogIdProvider.InstanceIdHelper.getInstance().getEventId("workpreview_copy_btn")
    private val logoffEventId = LogIdProvider.InstanceIdHelper.getInstance().getObjectInstId("workpreview_logoff_btn")
    private val logoffEventLabel = LogIdProvider.InstanceIdHelper.getInstance().getEventId("workpreview_logoff_btn")
    private val deleteEventId = LogIdProvider.InstanceIdHelper.getInstance().getObjectInstId("workpreview_delete_btn")
    private val deleteEventLabel = LogIdProvider.InstanceIdHelper.getInstance().getEventId("workpreview_delete_btn")
    /**
     * Copied from the project model in onCreate. "poster" hides the online row and enables the two
     * conversion rows for designers; "video" enables the submit-template row for designers.
     */
    private var type: String = ""

    companion object {
        private const val TAG = "WorkSettingDialog"

        /**
         * A null asTeamTemplate is stored as false. The folder list is copied into an ArrayList
         * because putParcelableArrayList takes that type.
         */
        fun create(
            list: List<WorkFolder>,
            isInFolder: Boolean,
            status: Int,
            isOnline: Boolean,
            isDesigner: Boolean,
            myProjectModel: MyProjectModel,
            asTeamTemplate: Boolean? = false,
            showTemplate: Boolean
        ) =
            WorkSettingDialog().apply {
                // Values go through arguments rather than straight into fields, so a fragment
                // recreated by the system rebuilds them in onCreate.
                arguments = Bundle().apply {
                    putInt("status", status)
                    putBoolean("isOnline", isOnline)
                    putBoolean("isDesigner", isDesigner)
                    putParcelable("myProjectModel", myProjectModel)
                    putBoolean("isInFolder", isInFolder)
                    putBoolean("asTeamTemplate", asTeamTemplate ?: false)
                    putBoolean("showTemplate", showTemplate)
                    putParcelableArrayList("folders", ArrayList(list))
                }
            }
    }

    interface WorkSettingListener {
        fun putOnline()
        fun takeOffline()
        fun copyWork()
        fun deleteWork()
        fun openSettings()
        fun convertNormalVideo()
        fun convertBgVideo()
        fun toggleFolder(inFolder: Boolean)
        fun openDiyTemplate()
        fun submitVideoTemplate()
    }





    /**
     * The listener is not part of the arguments, so a recreated dialog has none until this is
     * called again. Until then every listener?. call is skipped, though dismissals and logging
     * still happen.
     */
    fun registerListener(listener: WorkSettingListener) {
        this.listener = listener
    }






    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments every field keeps its initial default.
        arguments?.let {
            status = it.getInt("status")
            online = it.getBoolean("isOnline")
            designer = it.getBoolean("isDesigner")
            myProjectModel = it.getParcelable("myProjectModel") ?: MyProjectModel()
            type = myProjectModel.type
            inFolder = it.getBoolean("isInFolder")
            // A missing folder list becomes empty, which hides the folder row in onViewCreated.
            list = it.getParcelableArrayList<WorkFolder>("folders") ?: emptyList()
            showTemplate = it.getBoolean("showTemplate")
            asTeamTemplate = it.getBoolean("asTeamTemplate")
        }
    }






    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the DialogFragment attaches the returned view itself;
        // rootView keeps a reference to it.
        rootView = inflater.inflate(R.layout.work_setting_dialog, container, false)
        return rootView
    }






    override fun onDestroyView() {
        super.onDestroyView()






    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onStart() {
        super.onStart()
        // A transparent background lets the inflated layout's own background and shape show
        // instead of the default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        val lp: WindowManager.LayoutParams? = dialog?.window?.attributes
        // Pins the dialog to the bottom edge, full width and as tall as its content. The changes
        // take effect only when the attributes are assigned back to the window below.
        lp?.gravity = Gravity.BOTTOM
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = lp
    }

    /**
     * true means the work is online, so the row offers "下线" (take offline); false offers "上线" (put
     * online).
     */
    private fun updateOnlineLabel(value: Boolean) {
        when (value) {
            true -> requireView().findViewById<TextView>(R.id.tv_online).text = "下线"
            false -> requireView().findViewById<TextView>(R.id.tv_online).text = "上线"
        }
    }






    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateOnlineLabel(online)

        requireView().findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            this@WorkSettingDialog.dismiss()
        }





        // Logged once each time the view is created, since the copy and delete rows are not hidden
        // by any branch here.
        logEvent("show", "workpreview_copy_btn", copyEventId, copyEventLabel)
        requireView().findViewById<TextView>(R.id.tv_copy).setOnClickListener {





            logEvent("click","workpreview_copy_btn",copyEventId,copyEventLabel)
            listener?.copyWork()
        }

        logEvent("show", "workpreview_delete_btn", deleteEventId, deleteEventLabel)
        requireView().findViewById<TextView>(R.id.tv_delete).setOnClickListener {

            /* 删除作品 */





            logEvent("click","workpreview_delete_btn",deleteEventId,deleteEventLabel)
            listener?.deleteWork()
        }

        // Poster works never show the online row. For other types the logoff show event is logged
        // only when the work is currently online, matching the label set above.
        if (type == "poster") {
            requireView().findViewById<TextView>(R.id.tv_online).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_online).visibility = View.VISIBLE

            if (online) logEvent("show", "workpreview_logoff_btn", logoffEventId, logoffEventLabel)

        }

        // Follows the same online flag as the label: when online it logs a logoff click and calls
        // takeOffline; otherwise it calls putOnline without logging.
        requireView().findViewById<TextView>(R.id.tv_online).setOnClickListener {

            /* 上线/下线 */
            if (online) {


                logEvent("click","workpreview_logoff_btn",logoffEventId,logoffEventLabel)

                listener?.takeOffline()
            } else {

                listener?.putOnline()
            }

        }

        // Designer-only rows are made visible only here. Posters get the two conversion rows and
        // videos get submit-template; other types get neither.
        if (designer == true) {







            if(type=="poster"){
                requireView().findViewById<TextView>(R.id.tv_convert_normal_video).visibility = View.VISIBLE


                requireView().findViewById<TextView>(R.id.tv_convert_normal_video).setOnClickListener {

                    /* 转视频推文 */

                    listener?.convertNormalVideo()

                }

                requireView().findViewById<TextView>(R.id.tv_convert_bg_video).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_convert_bg_video).setOnClickListener {
                    /* 转背景视频推文 */
                    listener?.convertBgVideo()
                }
            }


            if (type == "video") {

                requireView().findViewById<TextView>(R.id.tv_video_submit_template).visibility=View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_video_submit_template).setOnClickListener {
                    listener?.submitVideoTemplate()
                }
            }
        }


        logEvent("show", "workpreview_setting_btn", settingEventId, settingEventLabel)
        requireView().findViewById<TextView>(R.id.tv_setting).setOnClickListener {

            /* 作品设置 */





            logEvent("click","workpreview_setting_btn",settingEventId,settingEventLabel)

            listener?.openSettings()
            // dismissAllowingStateLoss does not throw if the host's state has already been saved,
            // for example when openSettings navigates away.
            this.dismissAllowingStateLoss()
        }

        // The folder row appears only when the caller passed at least one folder. Its icon and
        // text show the direction of the move, out of the folder when inFolder is true and into
        // one otherwise.
        if (list.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_folder).visibility = View.VISIBLE
            if (inFolder) {
                val drawable = resources.getDrawable(R.mipmap.work_out_folder)
                // setCompoundDrawables draws using the drawable's current bounds, so they are set
                // to the intrinsic size first; with no bounds set, the icon would not show.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                requireView().findViewById<TextView>(R.id.tv_folder).setCompoundDrawables(drawable, null, null, null)
                requireView().findViewById<TextView>(R.id.tv_folder).text = "移出文件夹"

            } else {
                val drawable = resources.getDrawable(R.mipmap.work_in_folder)
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                requireView().findViewById<TextView>(R.id.tv_folder).setCompoundDrawables(drawable, null, null, null)
                requireView().findViewById<TextView>(R.id.tv_folder).text = "移入文件夹"
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_folder).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_folder).setOnClickListener {

            /* 作品移入/移出文件夹 */

            listener?.toggleFolder(!inFolder)
            dismiss()
        }

        if (showTemplate) {
            requireView().findViewById<FrameLayout>(R.id.diy_template).visibility = View.VISIBLE
        } else {
            requireView().findViewById<FrameLayout>(R.id.diy_template).visibility = View.GONE
        }

        // With asTeamTemplate the cover is hidden and the text is enabled. Otherwise the cover is
        // shown and the text is disabled, and a disabled view does not fire its click listener, so
        // openDiyTemplate cannot be reached.
        if (asTeamTemplate) {
            requireView().findViewById<View>(R.id.disable_cover).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.disable_cover).visibility = View.VISIBLE
        }

        requireView().findViewById<TextView>(R.id.tv_diy_template).isEnabled = asTeamTemplate
        requireView().findViewById<TextView>(R.id.tv_diy_template).setOnClickListener {





            listener?.openDiyTemplate()



            this.dismissAllowingStateLoss()
        }


    }

    override fun onClick(v: View) {
    }

    /**
     * Builds one analytics record. linkedMapOf keeps the keys in insertion order. The page and
     * parent fields are fixed to the preview page. A null workId is replaced by the text "找不到ID"
     * (ID not found), and objectOrder defaults to "0".
     */
    private fun logEvent(eventType:String="show",objectType:String,objectInstId:String,eventId:String,objectOrder:String="0"){
        val body = linkedMapOf(
            "event_type" to eventType,
            "page_type" to "works_preview_page",
            "page_id" to "works_preview_page",
            "page_inst_id" to LogIdProvider.InstanceIdHelper.getInstance().getPageInstId("works_preview_page"),
            "parent_type" to "works_preview_page",
            "parent_id" to "works_preview_page",
            "parent_inst_id" to LogIdProvider.InstanceIdHelper.getInstance().getPageInstId("works_preview_page"),
            "object_type" to objectType,
            "object_id" to (myProjectModel.workId ?: "找不到ID"),
            "object_inst_id" to objectInstId,
            "event_id" to eventId,
            "object_order" to objectOrder
        )
        // The whole map is handed to MakaLogManagerNew.logNew in one call per event.
        MakaLogManagerNew.logNew(body)
    }
}
