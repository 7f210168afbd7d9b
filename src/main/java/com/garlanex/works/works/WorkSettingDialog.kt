/*
 * Shows a bottom-anchored settings dialog for a single work: a header with thumbnail, title, type
 * name, promote badge and hint lines, followed by a RecyclerView of actions. Factory.create packs
 * the inputs into the fragment arguments, and onCreate reads them back and derives the logging
 * eventId. onViewCreated registers an observer on the view model's current-project LiveData and
 * then posts the argument model into it, so all rendering happens inside that observer. Taps on
 * list items are routed by icon resource id to WorkSettingListener callbacks, and "show" and
 * "click" events are logged through MakaLogManagerNew. Dismissal plays a slide-down animation
 * first, guarded so that repeated dismiss calls do not stack.
 */
package com.garlanex.works.works

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.common.base.LogIdProvider
import com.common.base.MakaLogManagerNew
import com.common.base.template.bean.MyProjectModel
import com.garlanex.app.util.display.DensityUtil
import com.garlanex.works.R
import com.garlanex.works.databinding.WorksWorkSettingDialogBinding
import com.garlanex.works.domain.bean.WorkFolder

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * 作品设置页（单列表+适配器）
 */
class WorkSettingDialog : DialogFragment(), View.OnClickListener {

    /**
     * Builds the dialog through arguments rather than constructor parameters, so the values
     * survive the framework recreating the fragment; onCreate reads them back under the same keys.
     */
    companion object Factory {

        private const val TAG = "WorkSettingDialog"

        fun create(

            item: MyProjectModel,
            folders: List<WorkFolder>,
            isInFolder: Boolean,
            status: Int,
            isOnline: Boolean,
            isDesigner: Boolean,
            workType: String,
            asTeamTemplate: Boolean? = false,
            showTemplate: Boolean,
            orderManageUrl: String?
        ): WorkSettingDialog {
            val dialog = WorkSettingDialog()
            val bundle = Bundle()
            bundle.putInt("status", status)
            bundle.putBoolean("isOnline", isOnline)
            bundle.putBoolean("isDesigner", isDesigner)
            bundle.putString("workType", workType)
            bundle.putBoolean("isInFolder", isInFolder)
            // A null asTeamTemplate is stored as false, so onCreate always reads a definite
            // boolean; for example, create(..., asTeamTemplate = null, ...) behaves exactly like
            // passing false.
            if (asTeamTemplate != null) {
                bundle.putBoolean("asTeamTemplate", asTeamTemplate)
            } else {
                bundle.putBoolean("asTeamTemplate", false)
            }
            bundle.putBoolean("showTemplate", showTemplate)
            // putParcelableArrayList requires an ArrayList, so the incoming List is copied into
            // one here.
            bundle.putParcelableArrayList("folders", ArrayList(folders))
            bundle.putString("orderManageUrl", orderManageUrl)
            bundle.putParcelable("item", item)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Set in onCreateView; dismissAllowingStateLoss checks whether its root exists to decide
     * between animating out and dismissing at once.
     */
    private var binding: WorksWorkSettingDialogBinding? = null
    private var listener: WorkSettingListener? = null
    /**
     * True while the slide-out animation runs; it makes further dismiss calls return early, and
     * animateOutAndRun clears it when the animation ends.
     */
    private var isDismissing = false
    /**
     * The same instance is handed to the binding in onCreateView and read by the observer and by
     * logWorkEvent, so both see the same current-project LiveData.
     */
    private val viewModel by lazy { WorkSettingViewModel() }
    /**
     * Replaced in onCreate by getInt, which yields 0 when the key is absent, so -1 remains only
     * when the fragment has no arguments.
     */
    private var status = -1
    private var workType: String = ""
    /**
     * Empty unless the passed model has a non-empty work id; logWorkEvent sends it as event_id.
     */
    private var eventId: String = ""
    private var orderManageUrl = ""
    private var folders: List<WorkFolder> = emptyList()
    private var isOnline = false
    private var isDesigner = false
    /**
     * Set in onDestroy and checked by the Glide callback so that a late image result does not
     * touch views or call requireContext on a destroyed fragment.
     */
    private var isDestroyed = false
    private var isInFolder = false
    private var showTemplate = false
    private var asTeamTemplate = false
    private var projectModel: MyProjectModel? = null
    private var cancelView: TextView? = null
    private var editLayout: LinearLayout? = null
    private var shareLayout: LinearLayout? = null
    private var extraLayout: LinearLayout? = null
    private var publishLayout: LinearLayout? = null
    private var copyLayout: LinearLayout? = null
    private var teamLayout: RelativeLayout? = null
    private var headerView: TextView? = null
    private var iconView: ImageView? = null
    private var labelView: TextView? = null
    private var downloadLayout: LinearLayout? = null
    private var deleteLayout: LinearLayout? = null
    private var dataLayout: LinearLayout? = null
    private var adLayout: LinearLayout? = null
    private var offlineLayout: LinearLayout? = null
    private var orderManageLayout: LinearLayout? = null
    private var imageView: ImageView? = null
    private var textView: TextView? = null
    /**
     * The observer compares workType against posterType to choose the poster-style header; the
     * other constants are only exposed through their getters.
     */
    private val posterType = "poster"
    private val makaType = "maka"
    private val videoType = "video"
    private val newVideoType = "new_video"

    private fun getWorkSettingViewModel(): WorkSettingViewModel {
        return viewModel
    }

    /**
     * Logs one page-view event for the works page; the page and referring-page instance ids come
     * from the same helper key, and the remaining ref fields are sent as empty strings.
     */
    private fun logPageView() {
        val map = HashMap<String, String>()
        map.put("event_type", "page_view")
        map.put("page_type", "mywork_page")
        map.put("page_id", "mywork_page")
        map.put("page_inst_id", LogIdProvider.InstanceIdHelper.getInstance().getPageInstId("mywork_page"))
        map.put("pageview_event_id", LogIdProvider.InstanceIdHelper.getInstance().getEventId("pageview"))
        map.put("ref_page_type", "mywork_page")
        map.put("ref_page_id", "")
        map.put("ref_page_inst_id", LogIdProvider.InstanceIdHelper.getInstance().getPageInstId("mywork_page"))
        map.put("ref_object_inst_id", "")
        map.put("ref_event_id", "")
        map.put("ref_object_type", "")
        map.put("ref_object_id", "")
        MakaLogManagerNew.instance.logNew(map)
    }

    /**
     * Sends a show or click event for one list item; LinkedHashMap keeps the keys in insertion
     * order, and object_order carries the item position as text.
     */
    private fun logWorkEvent(eventType: String = "show", objectType: String, objectInstId: String, objectOrder: String) {
        val map = LinkedHashMap<String, String>()
        map.put("event_type", eventType)
        map.put("page_type", "mywork_page")
        map.put("page_id", "mywork_page")
        map.put("page_inst_id", LogIdProvider.InstanceIdHelper.getInstance().getPageInstId("mywork_page"))
        map.put("parent_type", "mywork_page")
        map.put("parent_id", "mywork_page")
        map.put("parent_inst_id", LogIdProvider.InstanceIdHelper.getInstance().getPageInstId("mywork_page"))
        map.put("object_type", objectType)
        val value = getWorkSettingViewModel().getCurrentProject().value
        // object_id falls back to a fixed placeholder text when there is no current project yet or
        // its workId is null, so the map never holds a null value.
        var workId = if (value != null) value.workId else null
        if (workId == null) workId = "找不到ID"
        map.put("object_id", workId)
        map.put("object_inst_id", objectInstId)
        map.put("event_id", eventId)
        map.put("object_order", objectOrder)
        MakaLogManagerNew.instance.logNew(map)
    }

    /**
     * The listener is a plain field and is not kept in the arguments, so after the fragment is
     * recreated the host must set it again; until then every callback is skipped through the
     * null-safe calls.
     */
    fun setListener(listener: WorkSettingListener) {
        this.listener = listener
    }

    fun getPosterType(): String {
        return posterType
    }

    fun getVideoType(): String {
        return videoType
    }

    fun getMakaType(): String {
        return makaType
    }

    fun getNewVideoType(): String {
        return newVideoType
    }

    /**
     * Slides the view down by its own full height (Y goes from 0 to 1.0 of itself) over 400 ms;
     * fillAfter keeps it off-screen after the animation, and the end callback clears isDismissing
     * before running block.
     */
    fun animateOutAndRun(view: View, block: () -> Unit) {
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f
        )
        translateAnimation.setDuration(400L)
        translateAnimation.setFillEnabled(true)
        translateAnimation.setFillAfter(true)
        view.startAnimation(translateAnimation)
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(_animation: Animation?) {
            }
            override fun onAnimationStart(_animation: Animation?) {
            }
            override fun onAnimationEnd(_animation: Animation?) {
                isDismissing = false
                block()
            }
        })
    }

    /**
     * When a view exists, the real dismissal is deferred until the slide-out finishes, and a
     * second call during the animation is dropped; without a view (before onCreateView), the
     * dialog is dismissed at once.
     */
    override fun dismissAllowingStateLoss() {
        val binding = this.binding
        val root = binding?.root
        if (root != null) {
            if (isDismissing) {
                return
            }
            isDismissing = true
            animateOutAndRun(root, { super.dismissAllowingStateLoss() })
        } else {
            super.dismissAllowingStateLoss()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
    }

    /**
     * Restores every value written by Factory.create; string keys fall back to "" and a missing
     * folder list falls back to an empty list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = getArguments()
        if (arguments != null) {
            status = arguments.getInt("status")
            isOnline = arguments.getBoolean("isOnline")
            isDesigner = arguments.getBoolean("isDesigner")
            val workType = arguments.getString("workType", "")
            this.workType = workType
            isInFolder = arguments.getBoolean("isInFolder")
            val folders = arguments.getParcelableArrayList<WorkFolder>("folders")
            this.folders = folders ?: emptyList()
            showTemplate = arguments.getBoolean("showTemplate")
            asTeamTemplate = arguments.getBoolean("asTeamTemplate")
            val orderManageUrl = arguments.getString("orderManageUrl", "")
            this.orderManageUrl = orderManageUrl
            this.projectModel = arguments.getParcelable("item")
            val projectModel = this.projectModel
            // eventId is derived from the work id via the helper only when the id is non-empty; a
            // null model or a blank id gives "" without calling the helper.
            var id = if (projectModel != null) {
                val workId = projectModel.getWorkId()
                if (!(workId == null || workId.length == 0)) {
                    val idHelper = LogIdProvider.InstanceIdHelper.getInstance()
                    val projectModel = this.projectModel
                    var workId = if (projectModel != null) projectModel.getWorkId() else null
                    if (workId == null) workId = ""
                    idHelper.getEventId(workId)
                } else ""
            } else ""
            this.eventId = id
        }
    }

    /**
     * setStyle must run before super.onCreateDialog builds the dialog, so that the
     * ShareDialogFragment theme applies to it; touching outside or pressing back cancels the
     * dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ShareDialogFragment)
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        return dialog
    }

    /**
     * Attaches the shared view model to the binding so that the layout's bindings can read it, and
     * returns the inflated root, or null when inflation yields no binding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DataBindingUtil.inflate<WorksWorkSettingDialogBinding>(inflater, R.layout.works_work_setting_dialog, container, false)
        this.binding = binding
        if (binding != null) {
            binding.setViewModel(getWorkSettingViewModel())
        }
        return this.binding?.getRoot()
    }

    /**
     * Raises the flag before the base teardown so that pending Glide callbacks see it.
     */
    override fun onDestroy() {
        isDestroyed = true
        super.onDestroy()
    }

    /**
     * Window sizing happens here because the dialog window exists by onStart.
     */
    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        val window = dialog?.window
        if (window != null) {
            // A transparent window background leaves only the layout's own drawing visible behind
            // the sheet.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.getDefaultDisplay().getMetrics(displayMetrics)
        val attributes = if (window != null) window.getAttributes() else null
        if (attributes != null) {
            // The window fills the screen anchored at the bottom.
            attributes.gravity = Gravity.BOTTOM
        }
        if (attributes != null) {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        if (attributes != null) {
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        if (window != null) {
            // The modified attributes take effect only once they are written back to the window.
            window.setAttributes(attributes)
        }
    }

    /**
     * Registers the rendering observer before posting the project, sets up the click routing, and
     * then applies the fixed-layout state derived from the arguments.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.logPageView()
        val binding = this.binding
        // The action list is a plain vertical list.
        binding?.rvList?.setLayoutManager(LinearLayoutManager(requireActivity()))
        if (binding != null) {
            // The labelled run block returns null when the binding has no view model or LiveData,
            // so no observer is registered in that case.
            run base@{
                val model = binding.getViewModel()
                if (model == null) return@base null
                val currentProject = model.getCurrentProject()
                if (currentProject == null) return@base null
                // Every emission re-renders the header and rebuilds the adapter from the emitted
                // model; a null emission changes nothing.
                val observe = currentProject.observe(this, androidx.lifecycle.Observer<MyProjectModel?>({ myProjectModel ->
                    if (myProjectModel != null) {
                        // The type and online state from the model replace the argument values, so
                        // the list items and the online/offline dialog follow the model rather
                        // than what create was given.
                        this.workType = MyProjectModel.getEditTypeFromSpec(myProjectModel.getSpec())
                        this.isOnline = (myProjectModel.isOnline())
                        if (this.workType == getPosterType()) {
                            // Poster works show one centred creation-date line;
                            // other types show one line per data entry.
                            this.binding?.llHit?.visibility = View.VISIBLE
                            // The creation time must match the pattern "yyyy-MM-dd HH:mm:ss",
                            // otherwise parse throws; the result keeps only the year-month-day
                            // part for the works_create_at string.
                            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                            val createAtText = getString(R.string.works_create_at, simpleDateFormat.format(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(myProjectModel.getmCreateTime())))
                            val textView = TextView(requireContext())
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
                            textView.setGravity(Gravity.CENTER)
                            textView.setTextColor(Color.parseColor("#73000000"))
                            textView.setText(Html.fromHtml(createAtText))
                            textView.setPadding(0, 0, resources.getDimensionPixelOffset(R.dimen.sw_px_7), 0)
                            this.binding?.llHit?.addView(textView)
                        } else {
                            this.binding?.llHit?.visibility = View.VISIBLE
                            // A null data list is treated as empty, which leaves the hint row
                            // visible but with no lines.
                            val list = myProjectModel.getDatas()
                            var datas = list
                            if (list == null) {
                                datas = ArrayList<MyProjectModel.Datas>()
                            }
                            for (data in datas) {
                                // Each entry becomes one line with its text followed by its value
                                // in bold, both in the same translucent black.
                                val hintText = "<font color='#73000000'>" + data.text + "</font><font color='#73000000'><b> " + data.data + "</b></font>"
                                val hintTextView = TextView(requireContext())
                                hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
                                hintTextView.setGravity(Gravity.CENTER)
                                hintTextView.setText(Html.fromHtml(hintText))
                                hintTextView.setPadding(0, 0, resources.getDimensionPixelOffset(R.dimen.sw_px_7), 0)
                                this.binding?.llHit?.addView(hintTextView)
                            }
                        }

                        val url = myProjectModel.getShowImageUrl()
                        // Only URLs ending in .png, .jpg or .jpeg get the resize, crop and
                        // rounded-corner query appended; for example "a.jpg" becomes
                        // "a.jpg?x-oss-process=...", while "a.jpg?v=1" or a .gif URL passes
                        // through unchanged, and a null URL is handed to Glide as it is.
                        val loadUrl = if (url != null && url.length != 0 && (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg"))) {
                            url + "?x-oss-process=image/resize,w_500/crop,h_889/rounded-corners,r_10"
                        } else {
                            url
                        }
                        // The image is first loaded into a bare target and then loaded a second
                        // time from the resulting drawable into ivIcon, so the thumbnail's click
                        // forwarding is only installed once an image has arrived.
                        Glide.with(requireContext()).load(loadUrl)
                            .transform(RoundedCorners(DensityUtil.dp2px(requireContext(), 6.0f)))
                            .placeholder(R.mipmap.works_ic_placeholder)
                            .into(object : SimpleTarget<Drawable>() {
                                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                    if (!this@WorkSettingDialog.isDestroyed) {
                                        val ivIcon = this@WorkSettingDialog.binding?.ivIcon
                                        if (ivIcon != null) {
                                            Glide.with(this@WorkSettingDialog.requireContext())
                                                .load(resource)
                                                .transform(RoundedCorners(DensityUtil.dp2px(this@WorkSettingDialog.requireContext(), 6.0f)))
                                                .placeholder(R.mipmap.works_ic_placeholder)
                                                .into(ivIcon)
                                            // A tap on the thumbnail acts like a tap on ivModify,
                                            // that is, onPublish followed by dismissal.
                                            ivIcon.setOnClickListener { this@WorkSettingDialog.binding?.ivModify?.performClick() }
                                        }
                                    }
                                }
                            })
                        val binding = this@WorkSettingDialog.binding
                        if (binding != null) {
                            val tvTitle = binding.tvTitle
                            if (tvTitle != null) {
                                tvTitle.setText(myProjectModel.getTitle())
                            }
                            val tvType = binding.tvType
                            if (tvType != null) {
                                tvType.setText(myProjectModel.getSpecName())
                            }
                        }
                        val icon_url = myProjectModel.getIcon_url()
                        if (binding != null) {
                            val ivPromote = binding.ivPromote
                            if (ivPromote != null) {
                                // The promote badge is hidden when there is no icon URL.
                                ivPromote.setVisibility(if ((icon_url == null || icon_url.isEmpty())) View.GONE else View.VISIBLE)
                                Glide.with(requireContext()).load(icon_url).into(ivPromote)
                            }
                        }
                        val recyclerView = this@WorkSettingDialog.binding?.rvList
                        // The adapter takes two callbacks: the first handles the online switch
                        // through a confirmation dialog, and the second handles row taps.
                        val adapter = WorkSettingAdapter(requireContext(), myProjectModel, { position, item, checked, onSuccess ->
                            context?.let { ctx ->
                                val message = if (this@WorkSettingDialog.isOnline) "下线后分享链接将失效，访客将无法打开您的作品，请谨慎操作" else "上线后，打开分享链接的用户可以看到您的作品，请谨慎操作"
                                val confirmText = if (this@WorkSettingDialog.isOnline) "确认下线" else "确认上线"
                                // The first callback passes !checked back to the adapter through
                                // onSuccess; the second logs the click and calls onOffline when
                                // the work is online, or onOnline otherwise.
                                val dialog = DefaultContentDialog(
                                    ctx,
                                    "提示",
                                    message,
                                    "取消",
                                    confirmText,
                                    { onSuccess(!checked) },
                                    {
                                        this@WorkSettingDialog.logWorkEvent("click", item.getObjectTypeText(), item.getObjectInstIdText(), position.toString())
                                        if (this@WorkSettingDialog.isOnline) {
                                            this@WorkSettingDialog.listener?.onOffline()
                                        } else {
                                            this@WorkSettingDialog.listener?.onOnline()
                                        }
                                    },
                                    R.style.works_default_dialog_style
                                )
                                dialog.show()
                                // The confirm text is red when taking the work offline and
                                // near-black when bringing it online.
                                dialog.findViewById<TextView>(R.id.confirm).setTextColor(
                                    Color.parseColor(if (this@WorkSettingDialog.isOnline) "#F5222D" else "#E0000000")
                                )
                            }
                        }, click@{ item, pos ->
                            when (item.drawableResId) {
                                R.drawable.works_ic_work_setting_edit -> this@WorkSettingDialog.listener?.onEdit()
                                R.drawable.works_ic_work_setting_download -> this@WorkSettingDialog.listener?.onDownload()
                                R.drawable.works_ic_work_setting_share -> this@WorkSettingDialog.listener?.onShare()
                                R.drawable.works_ic_work_setting_billlist -> this@WorkSettingDialog.listener?.onOpenUrl(myProjectModel.form_collect_url)
                                R.drawable.works_ic_work_setting_data -> this@WorkSettingDialog.listener?.onOpenUrl(myProjectModel.data_visible_url)
                                R.drawable.works_ic_work_setting_order -> this@WorkSettingDialog.listener?.onOpenUrl(myProjectModel.order_url)
                                R.drawable.works_ic_work_setting_ad -> this@WorkSettingDialog.listener?.onAd()
                                R.drawable.works_ic_work_setting_team -> this@WorkSettingDialog.listener?.onTeam()
                                R.drawable.works_ic_work_setting_copy -> this@WorkSettingDialog.listener?.onCopy()
                                // Deletion opens a confirmation dialog, and its click is logged
                                // only inside the confirm callback, so a cancelled delete is never
                                // logged.
                                R.drawable.works_ic_work_setting_delete -> {
                                    this@WorkSettingDialog.getContext()?.let { ctx ->
                                        val title = "确定删除作品吗？"
                                        val content = "删除作品会结束所有进行中的推广，且作品不能访问，您确定要继续删除作品吗？"
                                        val confirmText = "删除作品"
                                        DefaultContentDialog(
                                            ctx,
                                            title,
                                            content,
                                            "取消",
                                            confirmText,
                                            { },
                                            {
                                                this@WorkSettingDialog.listener?.onDeleteConfirmed()
                                                this@WorkSettingDialog.logWorkEvent("click", item.getObjectTypeText(), item.getObjectInstIdText(), pos.toString())
                                            },
                                            R.style.works_default_dialog_style
                                        ).show()
                                    }
                                }
                            }
                            // Rows with an empty object type are never logged; delete is excluded
                            // here because it logs on confirmation instead, which avoids a second
                            // event.
                            if (item.getObjectTypeText().length > 0 && item.drawableResId != R.drawable.works_ic_work_setting_delete) {
                                this@WorkSettingDialog.logWorkEvent("click", item.getObjectTypeText(), item.getObjectInstIdText(), pos.toString())
                            }
                        })
                        // The adapter receives a lambda rather than a value, so it reads
                        // asTeamTemplate and showTemplate each time it calls it; the team entry
                        // counts as enabled only when both are true.
                        adapter.setIsTeamBlock({ this@WorkSettingDialog.asTeamTemplate && this@WorkSettingDialog.showTemplate })
                        // Whenever the adapter reports an item as shown, a "show" event with the
                        // item's position is logged, again skipping rows with an empty object
                        // type.
                        adapter.setShowBlock({ item, pos ->
                            if (item.getObjectTypeText().length > 0) {
                                this@WorkSettingDialog.logWorkEvent("show", item.getObjectTypeText(), item.getObjectInstIdText(), pos.toString())
                            }
                        })
                        if (recyclerView != null) {
                            recyclerView.setAdapter(adapter)
                        }
                        val workType = this@WorkSettingDialog.workType
                        // Items come from the view model, built from the model-derived workType
                        // and the project, and replace the adapter's contents once it is attached.
                        adapter.updateItems(this@WorkSettingDialog.getWorkSettingViewModel().buildSettingItems(requireContext(), workType, myProjectModel))
                        // ivModify is the single publish entry point; the title and background
                        // taps forward to it, so all three call onPublish and then close the
                        // dialog with the animation.
                        this@WorkSettingDialog.binding?.ivModify?.setOnClickListener {
                            this@WorkSettingDialog.listener?.onPublish()
                            this@WorkSettingDialog.dismissAllowingStateLoss()
                        }
                        this@WorkSettingDialog.binding?.tvTitle?.setOnClickListener {
                            this@WorkSettingDialog.binding?.ivModify?.performClick()
                        }
                        this@WorkSettingDialog.binding?.viewBg?.setOnClickListener {
                            this@WorkSettingDialog.binding?.ivModify?.performClick()
                        }
                    }
                }))
                return@base observe
            }
        }

        // postValue delivers on the main thread later, and LiveData only notifies the observer
        // once this fragment is at least started, so the header and list are filled after the
        // dialog is visible; a null model posts null and renders nothing.
        this.getWorkSettingViewModel().getCurrentProject().postValue(this.projectModel)

        // Taps on these container areas close the sheet through the animated dismissal.
        this.binding?.clContent?.setOnClickListener { this.dismissAllowingStateLoss() }

        this.binding?.clTop?.setOnClickListener { this.dismissAllowingStateLoss() }

        // The thumbnail starts with an empty click handler; the Glide callback replaces it with
        // forwarding to ivModify once the image is ready.
        this.binding?.ivIcon?.setOnClickListener { }

        this.cancelView?.setOnClickListener { this.dismiss() }

        this.copyLayout?.setOnClickListener { this.listener?.onCopy() }

        // Deleting from this row asks for confirmation first and, unlike the list path, logs
        // nothing.
        this.deleteLayout?.setOnClickListener {
            this.getContext()?.let { ctx ->
                val title = "确定删除作品吗？"
                val content = "删除作品会结束所有进行中的推广，且作品不能访问，您确定要继续删除作品吗？"
                val confirmText = "删除作品"
                DefaultContentDialog(
                    ctx,
                    title,
                    content,
                    "取消",
                    confirmText,
                    { },
                    { this@WorkSettingDialog.listener?.onDeleteConfirmed() },
                    R.style.works_default_dialog_style
                ).show()
            }
        }

        this.editLayout?.setOnClickListener { this.listener?.onEdit() }

        this.dataLayout?.setOnClickListener { this.listener?.onDataClick() }

        this.adLayout?.setOnClickListener { this.listener?.onAd() }

        // Going offline requires confirmation, while going online calls onOnline directly.
        this.offlineLayout?.setOnClickListener {
            if (this.isOnline) {
                this.getContext()?.let { ctx ->
                    val title = "确定下线作品吗？"
                    val content = "下线作品会结束所有进行中的推广，且作品不能访问，您确定要继续下线作品吗？"
                    val confirmText = "下线作品"
                    DefaultContentDialog(
                        ctx,
                        title,
                        content,
                        "取消",
                        confirmText,
                        { },
                        { this@WorkSettingDialog.listener?.onOffline() },
                        R.style.works_default_dialog_style
                    ).show()
                }
            } else {
                this.listener?.onOnline()
            }
        }

        this.orderManageLayout?.setOnClickListener { this.listener?.onOpenUrl(this.orderManageUrl) }

        this.publishLayout?.setOnClickListener {
            this.listener?.onPublish()
            this.dismissAllowingStateLoss()
        }

        this.teamLayout?.setOnClickListener {
            this.listener?.onTeam()
            this.dismissAllowingStateLoss()
        }

        this.downloadLayout?.setOnClickListener {
            this.listener?.onDownload()
            this.dismissAllowingStateLoss()
        }

        this.shareLayout?.setOnClickListener { this.listener?.onShare() }

        // The team entry is shown at full opacity only when both asTeamTemplate and showTemplate
        // are true, and at half opacity otherwise, matching the enabled state set below.
        if (this.asTeamTemplate && this.showTemplate) {
            this.iconView?.alpha = 1.0f
            this.labelView?.alpha = 1.0f
        } else {
            this.iconView?.alpha = 0.5f
            this.labelView?.alpha = 0.5f
        }

        this.teamLayout?.isEnabled = this.asTeamTemplate && this.showTemplate

        this.teamLayout?.setOnClickListener {
            this.listener?.onTeam()
            this.dismissAllowingStateLoss()
        }

        // The order-management row is hidden whenever no order-management URL was passed.
        this.orderManageLayout?.visibility = if (this.orderManageUrl.isEmpty()) View.GONE else View.VISIBLE

        // 文字占两行时，从中间手动换行
        this.orderManageLayout?.findViewById<TextView>(R.id.ll_order_manager_tv)?.post(Runnable {
            val textView = this.orderManageLayout?.findViewById<TextView>(R.id.ll_order_manager_tv)
            if (textView?.lineCount == 2) {
                val text = textView?.text
                if (text != null) {
                    val length = text.length / 2
                    textView?.text = text.subSequence(0, length).toString() + "\n" + text.subSequence(length, text.length).toString()
                }
            }
        })
    }

    /**
     * The host implements these callbacks to perform the actual work; the dialog only forwards
     * taps, and closes itself after publish, team and download.
     */
    interface WorkSettingListener {
        fun onCopy()
        fun onDataClick()
        fun onDeleteConfirmed()
        fun onAd()
        fun onOffline()
        fun onOnline()
        fun onDownload()
        fun onEdit()
        fun onOnlineChanged(isOnline: Boolean)
        fun onOpenUrl(url: String)
        fun onPublish()
        fun onShare()
        fun onTeam()
        fun onClose()
        fun onRefresh()
        fun onView()
    }

    override fun onClick(view: View) {
    }
}
