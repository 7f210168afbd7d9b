/*
 * Lets the user report a template. onCreate builds the toolbar and a tag list of report types,
 * reads the template id and title from the intent, and attaches a presenter. Tapping a tag records
 * the type. Pressing the button runs checkInput, which also reads the reason, and only then passes
 * id, type and reason to the presenter. The presenter answers through onReportSuccess, which
 * closes the screen, or onReportError, which shows a toast.
 */
package com.garlanex.template.report

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.alibaba.android.arouter.facade.annotation.Route
import com.common.core.statusbar.StatusBarUtil
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.template.R
import com.garlanex.template.data.repository.RepositoryFactory
import com.garlanex.template.domain.bean.ReportModel
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 *  举报模板界面
 */
@Route(path = "/template/reportActivity")
class ReportActivity: AppCompatActivity(), LoadingCapable.MemberView {

    /**
     * Stays empty until a tag is tapped, and checkInput blocks submission while it is empty.
     */
    private var reportType = ""
    private var reason = ""
    private lateinit var templateId: String
    private lateinit var  templateTitle: String

    private lateinit var reportPresenter: LoadingCapable.Presenter

    /**
     * Checks the type first, then the reason, toasting only the first failure. The reason is
     * trimmed into the field, so whitespace-only input counts as empty.
     */
    private fun checkInput(): Boolean {
        if (reportType.isEmpty()) {
            ToastUtil.showToast(this, "请选择投诉的类型")
            return false
        }

        reason = findViewById<EditText>(R.id.et_report_reason).text.trim().toString()
        if (reason.isEmpty()) {
            ToastUtil.showToast(this, "请填写您举报的原因")
            return false
        }
        return true
    }

    private fun initReportTypes() {
        val margin = resources.getDimensionPixelSize(R.dimen.sw_px_5)
        // One params instance with equal margins is shared by every tag view.
        val tagLayoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply {
            setMargins(margin, margin, margin, margin)
        }

        findViewById<TagFlowLayout>(R.id.fl_report_type).adapter = object: TagAdapter<String>(ReportTypeProvider.getReportType()) {

            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                // Inflated unattached, since the flow layout adds the returned view itself.
                val textView = layoutInflater.inflate(R.layout.template_item_tag, findViewById<TagFlowLayout>(R.id.fl_report_type), false) as TextView
                textView.run {
                    layoutParams = tagLayoutParams
                    text = t
                }
                return textView
            }
        }
        findViewById<TagFlowLayout>(R.id.fl_report_type).setOnTagClickListener { _, position, _ ->
            reportType = ReportTypeProvider.getReportType()[position]
            return@setOnTagClickListener true
        }
    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.ic_back_down)
        }
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<Toolbar>(R.id.toolbar).getChildAt(0).apply {
            layoutParams = Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.template_activity_report)
        StatusBarUtil.setColor(this, true)

        initToolbar()

        initReportTypes()

        intent.run {
            // Missing extras become empty strings, so both lateinit fields are set before any use.
            templateId = getStringExtra("bundle_template_id") ?: ""
            templateTitle = getStringExtra("bundle_template_title") ?: ""
            // 显示
            findViewById<TextView>(R.id.tv_title).text = "投诉 $templateTitle 模板"
        }

        // Callbacks come back to this activity through the MemberView interface.
        reportPresenter = ReportPresenter(RepositoryFactory.provideTemplateRepository())
        reportPresenter.attach(this)

        findViewById<Button>(R.id.btn_report).setOnClickListener {
            if (checkInput()) {
                // Sends the values read at tap time.
                reportPresenter.report(templateId, reportType, reason)
            }
        }
    }

    override fun onReportSuccess(reportModel: ReportModel) {
        ToastUtil.showToast(this, "举报成功")
        finish()
    }

    override fun onReportError(e: Throwable?) {
        // Falls back to the generic text when the error or its message is null, and the screen
        // stays open for another attempt.
        val message = e?.message ?: "举报失败"
        ToastUtil.showToast(this, message)
    }

}
