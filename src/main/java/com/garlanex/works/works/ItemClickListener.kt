/*
 * Handles taps on the grid of folders and works built by WorksResultFragmentNew. When the count
 * reported to the fragment equals the number of folders it holds, a tap opens the item at once. A
 * template is tracked and then routed to the work screen. A folder starts FolderActivity.
 * Otherwise the fragment's presenter is asked to load folders, and the tapped item is handed along
 * with that request.
 */
package com.garlanex.works.works

import com.common.base.log.EventTracker
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.router.core.RouterManager
import com.common.base.template.bean.MyProjectModel
import com.common.base.HomeTracker.WorkspaceTracker
import com.garlanex.works.adapter.FoldersAndWorksResultAdapter
import com.garlanex.works.domain.bean.WorkFolder

/**
 * 单击事件
 * */
class ItemClickListener(private val worksAdapter: FoldersAndWorksResultAdapter,
                        private val fragment: WorksResultFragmentNew) :
    BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
        // Positions index the adapter's data directly, which showData fills with folders first and
        // works after.
        val item = worksAdapter.data[position]
        // Equality means the count from the last showData matches the folder list held, so the
        // click is handled here without another load.
        if (fragment.totalCount == fragment.folders.size) {
            when (item) {
                is MyProjectModel -> {
                        val map = HashMap<String, Any>()
                        map["floor_id"] =""
                        map["floor_name"] =""
                        map["floor_operator"] =""
                        // floor_order is 1-based, so the first cell (position 0) is reported as
                        // "1".
                        map["floor_order"] = (position+1).toString()
                        map["forward_module"] ="收藏的模板"
                        map["forward_page_name"] ="工作台-我的模板"
                        map["forward_page_type"] ="workspace_templates"
                        map["work_id"] =item.workId
                        EventTracker.track("template_click",map)
                        WorkspaceTracker.setForwardPageName("工作台-我的模板")
                        WorkspaceTracker.setForwardPageType("workspace_templates")
                        WorkspaceTracker.setForwardModule("自创模板")
                    val postcard = RouterManager.getInstance().build("/work/workActivity")
                        val bundle = Bundle()
                        bundle.putParcelable("bundle_project_model", item)
                        bundle.putParcelableArray("bundle_categories", fragment.categories)
                        // putParcelableArrayList needs an ArrayList, so the folder List is copied
                        // into one.
                        bundle.putParcelableArrayList("bundle_folders", ArrayList(fragment.folders))
                        postcard.with(bundle).navigation()
                }
                is WorkFolder -> {
                    // A fragment without a context is detached, so the tap is dropped.
                    val context = fragment.context ?: return
                        FolderActivity.start(
                            context,
                            item,
                            fragment.folders
                        )

                }
            }
        } else {
            // The clicked item is passed so the presenter still has it after the folder load.
            fragment.presenter.loadFolders(fragment.totalCount, fragment.categoryIds, item)
        }
    }


}
