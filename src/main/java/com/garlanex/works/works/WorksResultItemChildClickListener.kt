/*
 * Routes taps on child views of a works-list row to WorksResultFragment by switching on the view
 * id. The settings, VIP and promote branches act only on a MyProjectModel, while the edit,
 * download and share branches also pass other items on. Fields written to the fragment stay there
 * after the tap, including currentItem, which WorkRenameCallback later reads.
 */
package com.garlanex.works.works

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.ClickTracker
import com.common.base.router.services.webview.JumpProvider
import com.common.base.template.bean.MyProjectModel
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.works.R
import com.garlanex.works.adapter.FoldersAndWorksResultNewAdapter
import com.garlanex.works.domain.bean.WorkFolder

/**
 * [WorksResultFragment] 列表子控件点击监听器 - 处理列表中子控件的交互事件
 * 主要功能：
 * 1. 处理编辑按钮（打开作品或文件夹）
 * 2. 处理设置按钮（显示设置弹窗）
 * 3. 处理下载按钮
 * 4. 处理分享按钮
 * 5. 处理VIP购买按钮
 * 6. 处理推广卡片
 */
class WorksResultItemChildClickListener(
    private val adapter: FoldersAndWorksResultNewAdapter,
    private val fragment: WorksResultFragment
) : BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(baseAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
        // The row comes from the adapter given to the constructor, not from baseAdapter; a
        // position outside adapter.data throws IndexOutOfBoundsException.
        val item = adapter.data[position]

        when (view.id) {
            // 处理编辑按钮点击事件
            R.id.tv_edit -> {
                // Items open here only when totalCount equals the number of loaded folders;
                // otherwise, e.g. with totalCount 5 and 3 folders, the presenter gets
                // loadFolders(5, categoryId, item) and nothing opens.
                if (fragment.totalCount == fragment.folders.size) {
                    // 如果是作品项目，打开编辑器
                    if (item is MyProjectModel) {
                        fragment.openEditor(item)
                    }
                    // 如果是文件夹，打开文件夹界面
                    else if (item is WorkFolder) {
                        // With a null fragment context, the method returns without opening
                        // anything.
                        FolderActivity.start(fragment.context ?: return, item, fragment.folders)
                    }
                } else {
                    // 数量不一致时交给 presenter 处理该项
                    fragment.presenter.loadFolders(fragment.totalCount, fragment.categoryId, item)
                }
            }
            // 处理设置按钮点击事件
            R.id.tv_more -> {
                if (item is MyProjectModel) {
                    // 注册结果回调
                    fragment.jumpProvider.addBoolListener(object : JumpProvider.BoolListener {
                        override fun onBoolResult(isVip: Boolean) {
                            fragment.isLoadingMore = isVip
                        }
                    })
                    
                    // currentItem is what WorkRenameCallback later renames; that callback returns
                    // early if no item was ever stored here.
                    fragment.isWatermarkRemoved = item.type == adapter.makaType
                    fragment.currentItem = item
                    fragment.position = position
                    item.type
                    
                    // 创建设置弹窗
                    fragment.settingDialog = WorkSettingDialog.create(
                        item,
                        fragment.folders,
                        false,
                        1,
                        item.isOnline,
                        fragment.isLoadingMore,
                        item.type,
                        fragment.workPresenter?.authorities?.teamAuthority?.setAsTeamTemplate,
                        DefaultUserRepo.getInstance().isInTeam(),
                        item.orderManageUrl
                    )
                    
                    // The fragment is set as the dialog's listener before the dialog is shown
                    // under the tag WorkSettingDialog in childFragmentManager.
                    fragment.settingDialog?.setListener(fragment)
                    fragment.settingDialog?.show(fragment.childFragmentManager, "WorkSettingDialog")
                }
            }
            // 处理下载按钮点击事件
            R.id.tv_download -> {
                // The three checks run in order, and the first two return, so a makaType item with
                // a data_visible_url goes to that link even if it is also an activity; items that
                // are not projects skip all three and reach handleWorkItem with false.
                if (item is MyProjectModel && (!item.data_visible_url.isNullOrEmpty()) && (item.type == adapter.makaType)) {
                    // 存在数据查看链接且类型匹配时，记录点击并交给 jumpProvider 处理该链接
                    fragment.adapter?.logEvent(item, position, "to_works_data_view_from_list_btn","click")
                    fragment.jumpProvider.showMessage(fragment.requireContext(), item.data_visible_url)
                    return
                }
                
                if (item is MyProjectModel && item.is_play_activities) {
                    // 如果是活动项目，交给 jumpProvider 处理活动管理链接
                    fragment.jumpProvider.showMessage(fragment.requireContext(), item.activities_manage_url)
                    return
                }

                // The flag is true only when exportAsVideo is 1 and videoExportUrl is non-empty;
                // e.g. exportAsVideo 1 with an empty URL gives false.
                if (item is MyProjectModel && item.exportAsVideo == 1 && !item.videoExportUrl.isNullOrEmpty()) {
                    // 可导出为视频的作品
                    fragment.handleWorkItem(item, position, true)
                } else {
                    // 其他情况
                    fragment.handleWorkItem(item, position, false)
                }
            }
            // 处理分享按钮点击事件
            R.id.tv_share -> {
                // Share passes every item, folders included, with the flag false.
                fragment.handleWorkItem(item, position, false)
            }
            // 处理VIP购买按钮点击事件
            R.id.iv_buy_vip -> {
                if (item is MyProjectModel) {
                    fragment.adapter?.logEvent(item, position, "mywork_unlogo_btn", "click")
                    // isWatermarkRemoved chooses the tracked event below, and its inverse is the
                    // boolean passed to openPageWithJsonTail.
                    fragment.isWatermarkRemoved = item.type == adapter.makaType
                    
                    // 上报购买事件
                    if (fragment.isWatermarkRemoved) {
                        ClickTracker.tracker.setPage("work_management")
                        ClickTracker.tracker.track("work_sheet_remove_tail")
                    } else {
                        ClickTracker.tracker.setPage("work_management")
                        ClickTracker.tracker.track("work_sheet_dewatermark")
                    }
                    
                    // 打开支付页面
                    fragment.activity?.apply {
                        // An existing pay_map extra is reused and extended if it casts to a
                        // HashMap; otherwise a new map is started.
                        val payMap: HashMap<String, Any?> = (this.intent?.getSerializableExtra("pay_map") as? HashMap<String, Any?>) ?: hashMapOf()
                        payMap["ref_page_type"] = "mywork_page"
                        payMap["ref_object_type"] = "mywork_unlogo_btn"
                        // A null spec is written as the text null by the string template.
                        payMap["specs"] = "${item.spec}"
                        payMap["order_template_id"] = item.templateId
                        // The map is written back into the host activity's intent before
                        // openPageWithJsonTail is called.
                        this.intent?.putExtra("pay_map", payMap)

                        fragment.jumpProvider.openPageWithJsonTail(
                            this,
                            if (fragment.isWatermarkRemoved) false else true,
                            "",
                            null,
                            item.workId
                        )

                        // 清理支付参数
                        this.intent?.apply {
                            // clear empties the same map object held in the intent, and putting it
                            // back empty means the next tap's reuse at the top starts without
                            // these entries.
                            payMap.clear()
                            putExtra("pay_map", payMap)
                        }
                    }
                }
            }
            // 处理推广卡片点击事件
            R.id.cl_promote_container -> {
                if (item is MyProjectModel) {
                    // Nothing happens until jumpProvider reports a result: true opens the item
                    // through fragment.onItemClick, and false shows an upgrade prompt whose
                    // dismiss button does nothing.
                    fragment.jumpProvider.addBooleanCallback(object : JumpProvider.BooleanCallback{
                        override fun onBooleanResult(result: Boolean) {
                            if (result) {
                                // 处理推广卡片点击
                                fragment.onItemClick(item)
                            } else {
                                // 显示会员升级提示对话框
                                fragment.jumpProvider.showDialogWithButtons(
                                    fragment.requireContext(),
                                    null,
                                    "创建推广，您需要升级到商业版会员以上",
                                    "再想想",
                                    NoOpClickListener,
                                    object : View.OnClickListener{
                                        // The confirm button opens the busi page with the entry
                                        // key works_list_fission_entry.
                                        override fun onClick(v: View?) {
                                            fragment.jumpProvider.openPageWithData(
                                                fragment.requireActivity(),
                                                "busi",
                                                "works_list_fission_entry",
                                                null,
                                                null)
                                        }
                                    }
                                )
                            }

                        }

                    })
                }
            }
        }
    }

}
