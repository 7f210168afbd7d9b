/*
 * Runs a link-editing screen. readIntent builds a LinkInfo and page count from the incoming Intent
 * and copies that state into the LinkEditorView. The type dialog and page picker then change that
 * same LinkInfo, and saveLink checks it and returns it in a result Intent. linkMode follows
 * linkInfo.linkType (0 for "link", 1 for "page") and picks which check saveLink applies.
 * readIntent must run before any method that reads linkInfo, since that lateinit field is only
 * assigned there.
 */
package com.garlanex.app.h5editor.presenter

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.garlanex.app.R
import com.garlanex.app.base.BasePresenter2
import com.garlanex.app.h5editor.model.LinkInfo
import com.garlanex.app.h5editor.ui.fragment.TextPickerFragment
import com.garlanex.app.util.http.HttpApi
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.app.w0.b.LinkEditorView
import javax.inject.Inject

/**
 * Description: 互动相关展示
 */
class LinkPresenter @Inject constructor(private val context:Activity, private val httpApi: HttpApi) : BasePresenter2<LinkEditorView>() {

    private lateinit var linkInfo : LinkInfo

    var pageCount: Int = 0 //编辑器的总页数

    /**
     * Stays 0 unless the dialog or an incoming "page" type sets 1, so a new LinkInfo is checked as
     * a web link.
     */
    private var linkMode = 0 //记录当前模式 0 网页模式 1 页面链接模式

    private val pageCountExtraKey = "pageCount"

    /**
     * 互动类型选择
     */
    private fun showTypeSelectDialog() {
        val dialog = Dialog(context, R.style.maka_share_dialog_style)
        dialog.setContentView(R.layout.dialog_editor_link_style_select)
        val window = dialog.window
        window?.setGravity(Gravity.BOTTOM)

        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog.show()

        dialog.findViewById<View>(R.id.urlJump).setOnClickListener {
            view?.showUrlInput()
            view?.hidePageSelector()
            view?.setLinkTypeText("网页链接")
            linkMode = 0
            linkInfo.linkType = "link"
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.pageJump).setOnClickListener {
            view?.showPageSelector()
            view.hideUrlInput()
            view?.setLinkTypeText("页面跳转")
            linkMode = 1
            linkInfo.linkType = "page"
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.cancel).setOnClickListener { dialog.dismiss() }
    }

    fun saveLink(url: String) {
        // Both checks run only while the link is switched on; a switched-off link is returned
        // without checks.
        if (linkInfo.openLink && TextUtils.isEmpty(url) && linkMode == 0) {
            ToastUtil.show("请输入网页链接")
            return
        }

        // A linkPage of 0 means no page was picked, because the picker only stores values from 1
        // upward.
        if (linkInfo.openLink && linkInfo.linkPage == 0 && linkMode == 1) {
            ToastUtil.show("请输入页面数")
            return
        }

        val intent = Intent()
        // The URL is stored even in page mode, so whatever is in the URL field goes back with the
        // result.
        linkInfo.linkUrl = url
        intent.putExtra("linkInfo",linkInfo)
        view.finishWithResult(intent)
    }

    fun openTypeSelector() {
        showTypeSelectDialog()
    }

    fun showPagePicker() {
        //传入要显示的页数
        val pageList = arrayListOf<String>()
        for (i in 1..pageCount) {
            pageList.add( "第${i}页")
        }
        // The first index shown is linkPage minus one, so linkPage 3 starts on the third entry and
        // linkPage 0 passes -1.
        val textPickerFragment = TextPickerFragment.newInstance(pageList, linkInfo.linkPage -1)
        textPickerFragment.setPickerCallback(object : TextPickerFragment.OnTextSelectedListener {
            // The label's list index plus one gives the page number, so the second label stores 2.
            override fun onTextSelected(text: String) {
                //获取到指定页数
                linkInfo.linkPage = pageList.indexOf(text) + 1
                view?.setSelectedPageText(text)
            }
        })
        view?.showTextPicker(textPickerFragment)
    }

    /**
     * 读取传入的互动数据
     */
    fun readIntent(intent: Intent) {
        linkInfo = LinkInfo()
        // With no page count extra, the picker offers exactly one page.
        pageCount = intent.getIntExtra(pageCountExtraKey,1)
        val playLinkInfo = intent.getParcelableExtra<LinkInfo>("linkInfo")
        playLinkInfo?.let {
            linkInfo = playLinkInfo
            setOpenLink(linkInfo.openLink)
            view?.setOpenLinkChecked(linkInfo.openLink)
            view?.setLinkUrl(linkInfo.linkUrl)
            // The page shown is capped at pageCount, so linkPage 7 with 5 pages shows 5, while
            // linkInfo.linkPage stays 7.
            view?.showLinkPage(if (pageCount < linkInfo.linkPage) pageCount else linkInfo.linkPage)
            // If the link is off or the type is neither value, neither branch runs and linkMode
            // keeps its value.
            when {
                linkInfo.openLink && "link" == linkInfo.linkType -> {
                    view?.setLinkTypeText("网页链接")
                    view?.hidePageSelector()
                    view?.showUrlInput()
                    linkMode = 0
                }
                linkInfo.openLink && "page" == linkInfo.linkType -> {
                    view?.setLinkTypeText("页面跳转")
                    view?.showPageSelector()
                    view?.hideUrlInput()
                    linkMode = 1
                }
            }
        }
    }

    /**
     * 设置开启互动状态
     */
    fun setOpenLink(open: Boolean) {
        linkInfo.openLink = open
        if (open) {
            view?.showLinkOptions()
        } else {
            view?.hideLinkOptions()
        }
    }

}
