/*
 * Shows one template, fetched by the id injected from the route extras. onCreate injects the
 * extras, then loads the template behind a progress dialog kept in DialogHolder. showTemplate
 * fills the preview fragment and wires the favourite, report, designer and audit buttons. The
 * loaded model in template is the shared state: CollectPresenter updates its collected flag, and
 * the companion's helpers read it. Every request joins one CompositeDisposable, which onDestroy
 * clears along with the dialog.
 */
package com.garlanex.template.template

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.template.bean.TemplateModel
import com.common.base.utils.RxUtils
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.template.R
import com.garlanex.template.data.repository.RepositoryFactory
import com.garlanex.template.data.repository.TemplateRepository
import com.garlanex.user.LoginProvider
import com.garlanex.user.data.user.DefaultUserRepo
import io.reactivex.disposables.CompositeDisposable

/**
 * The template detail page: the template's pages, its favourite, report, designer and "use" buttons.
 * Its extras are filled by TemplateActivity$$ARouter$$Autowired.
 */
@Route(path = "/template/templateActivity")
class TemplateActivity : AppCompatActivity() {

    /**
     * These are route extras; they stay null or default until ARouter's inject in onCreate fills
     * them, so nothing may read them before that.
     */
    var templateId: String? = null
    var fromSource: String? = null
    var itemTitle: String? = null
    var itemPosition: Int = 0
    var topicId: String? = null
    var topicName: String? = null
    var categoryModule: String? = null
    var forwardPageName: String? = null
    var isActiveSearch: Boolean = false

    /**
     * This stays null until the fetch succeeds. Readers treat null as not collected, as needing no
     * organisation check, or as nothing to open.
     */
    private var template: TemplateModel? = null
    private val repository: TemplateRepository = RepositoryFactory.provideTemplateRepository()
    private val collectPresenter = CollectPresenter(this)
    private val disposables = CompositeDisposable()
    /**
     * Resolved on first use by openNext through the router path; the cast fails if that path
     * yields another type.
     */
    private val jumpProvider by lazy {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }

    /** The last accepted click, shared by every ClickDelayListener. */
    object ClickDelayState {
        var lastViewHash = 0
        var lastClickTime = 0L
        const val delay = 1000L
    }

    /** Adds or removes the shown template in the signed-in user's favourites. */
    class CollectPresenter(private val activity: TemplateActivity) {
        fun addCollect(templateId: String) = change(templateId, true)

        fun removeCollect(templateId: String) = change(templateId, false)

        private fun change(templateId: String, collect: Boolean) {
            // With no signed-in uid, nothing is sent and nothing is shown.
            val uid = DefaultUserRepo.getInstance().loginUid ?: return
            val call = if (collect) activity.repository.addCollect(uid, templateId)
            else activity.repository.removeCollect(uid, templateId)
            // The request joins the activity's disposables, so leaving the page cancels it before
            // the callbacks touch any views.
            activity.disposables.add(call.compose(RxUtils.ioMain()).subscribe({
                // On success the local flag and the icon follow the requested state, not a value
                // read back from the server.
                activity.template?.collected = collect
                activity.showCollected()
                ToastUtil.showToast(activity, if (collect) "收藏成功" else "已取消收藏")
            }, {
                // A failure shows the error's message, or a fixed network text when it has none;
                // the collected flag stays unchanged.
                ToastUtil.showToast(activity, it.message ?: "网络错误，请稍后重试")
            }))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.template_activity)
        // This must run after setContentView and before loadTemplate, which reads templateId.
        ARouter.getInstance().inject(this)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        loadTemplate()
    }

    private fun loadTemplate() {
        val id = templateId
        // A missing or empty id ends the page at once with a toast, before any dialog is shown.
        if (id.isNullOrEmpty()) {
            ToastUtil.showToast(this, "没有模版ID")
            finish()
            return
        }
        // The dialog lives in DialogHolder so the success, error and onDestroy paths can all
        // dismiss it.
        DialogHolder.setDialog(ProgressDialog(this).apply { setMessage("加载中...") })
        DialogHolder.getDialog()?.show()
        disposables.add(repository.getTemplate(id).compose(RxUtils.ioMain()).subscribe({
            DismissDialogTask.run()
            showTemplate(it)
        }, {
            DismissDialogTask.run()
            ToastUtil.showToast(this, "网络错误，请稍后重试")
        }))
    }

    private fun showTemplate(model: TemplateModel) {
        template = model
        findViewById<TextView>(R.id.tv_template_title).text = model.title
        // A price above zero shows as the sign followed by the number (12.5 gives ¥12.5); zero or
        // less shows ¥0.
        val price = if (model.price > 0) "¥${model.price}" else "¥0"
        // The route id and the model's id are passed separately; a model without an id falls back
        // to the route id, then to empty text.
        val fragment = TemplatePreviewFragment.newInstance(ArrayList(model.pagePreviews ?: emptyList()),
            model, price, templateId ?: "", model.id ?: templateId ?: "", model.type ?: "")
        fragment.setBottomBtnStatus(object : TemplatePreviewFragment.BottomBtnStatus {
            override val tryText = "立即使用"
            override val tryVisibility = View.VISIBLE
            override val changeText = ""
            override val changeVisibility = View.GONE
            override fun onTryClicked() = TemplateClickListener(this@TemplateActivity).onClick(null)
            override fun onChangeClicked() {}
        })
        // This replaces any earlier preview; allowing state loss lets a late response still commit
        // after the state has been saved.
        supportFragmentManager.beginTransaction().replace(R.id.fl_template_preview, fragment).commitAllowingStateLoss()

        val favorite = findViewById<ImageView>(R.id.iv_favorite)
        val logParams = linkedMapOf<String, Any>("page_type" to "template_page", "page_id" to (templateId ?: ""),
            "object_type" to "template_collect", "object_id" to (templateId ?: ""))
        val favoriteClick = FavoriteClickListener(this, logParams)
        favorite.setOnClickListener(ClickDelayListener(favorite) { favoriteClick.onClick(favorite) })
        showCollected()
        findViewById<View>(R.id.tv_report).setOnClickListener(ReportClickListener(this, model))
        val designer = findViewById<TextView>(R.id.tv_designer)
        if (model.designerInfo != null) {
            designer.visibility = View.VISIBLE
            designer.setOnClickListener(DesignerClickListener(model))
        } else {
            designer.visibility = View.GONE
        }
        val audit = findViewById<View>(R.id.tv_audit)
        // The audit notice shows only for templates that need an organisation certificate, and
        // only while the stored audit status is not 2.
        audit.visibility = if (getOrgType(this) == 1 && SPUtils.getInstance().getString("audit_status") != "2") View.VISIBLE else View.GONE
        audit.setOnClickListener(AuditClickListener(this))
    }

    private fun showCollected() {
        findViewById<ImageView>(R.id.iv_favorite).isSelected = template?.collected == true
    }

    override fun onDestroy() {
        // Pending fetches and favourite calls are cancelled first. The shared dialog is then
        // dismissed and dropped, so the holder keeps no reference to this page.
        disposables.clear()
        DialogHolder.getDialog()?.dismiss()
        DialogHolder.setDialog(null)
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun getLoginProvider(activity: TemplateActivity): LoginProvider = LoginProvider

        @JvmStatic
        fun getCollectPresenter(activity: TemplateActivity): CollectPresenter = activity.collectPresenter

        @JvmStatic
        fun isCollected(activity: TemplateActivity): Boolean = activity.template?.collected == true

        /** 1 when the template may only be used by a certified organisation. */
        @JvmStatic
        fun getOrgType(activity: TemplateActivity): Int = activity.template?.needOrgCertify ?: 0

        /** The certification went through: the notice goes and the template opens. */
        @JvmStatic
        fun onAuditPassed(activity: TemplateActivity) {
            activity.findViewById<View>(R.id.tv_audit).visibility = View.GONE
            openNext(activity)
        }

        /** Opens the editor with the shown template, loaded in full (with its pages) first when it has none. */
        @JvmStatic
        fun openNext(activity: TemplateActivity) {
            val shown = activity.template ?: return
            val open = { model: TemplateModel ->
                activity.jumpProvider.openTemplateEditor(activity, model, "", activity.fromSource ?: "", "", true,
                    activity.isActiveSearch, "", "", activity.itemTitle ?: "", activity.itemPosition,
                    activity.categoryModule ?: "", activity.forwardPageName ?: "",
                    activity.intent.getStringExtra("editor_type") ?: "native")
            }
            // A model that already has page data opens at once; the editor type comes from the
            // intent extra, and is native when absent.
            if (!shown.pdata.isNullOrEmpty()) return open(shown)
            // Otherwise the full model is requested by id. The editor opens only for a loaded,
            // non-null model; any other answer shows a network toast.
            activity.jumpProvider.addTemplateCallback(shown.id) { model, loaded ->
                if (loaded && model != null) open(model) else ToastUtil.showToast(activity, "网络错误，请稍后重试")
            }
        }
    }
}

/** The loading dialog the template page shows while it fetches the template. */
object DialogHolder {
    /**
     * One dialog is held across pages; setting a new one drops the old reference without
     * dismissing it.
     */
    private var dialog: Dialog? = null

    fun getDialog(): Dialog? = dialog

    fun setDialog(dialog: Dialog?) {
        this.dialog = dialog
    }
}
