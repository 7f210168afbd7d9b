/*
 * Handles a tap on a whole works-list row. A project is tracked and opened in the work screen, and
 * a folder opens FolderActivity. When the fragment's totalCount differs from its folder count, the
 * presenter handles the tap instead.
 */
package com.garlanex.works.works

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.router.core.RouterManager
import com.common.base.template.bean.MyProjectModel
import com.common.base.HomeTracker.WorkspaceTracker
import com.garlanex.works.adapter.FoldersAndWorksResultNewAdapter
import com.garlanex.works.domain.bean.WorkFolder
import com.common.base.log.EventTracker

class WorksResultItemClickListener(
    private val adapter: FoldersAndWorksResultNewAdapter,
    private val fragment: WorksResultFragment
) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(baseAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
        val item = adapter.data[position]
        // This is the same gate as in the child listener: items open here only when totalCount
        // matches folders.size.
        if (fragment.totalCount == fragment.folders.size) {

            if (item is MyProjectModel) {
                val params = HashMap<String, Any>()
                params["floor_id"] = ""
                params["floor_name"] = ""
                params["floor_operator"] = ""
                // floor_order is 1-based, so position 0 is tracked as 1.
                params["floor_order"] = "${position + 1}"
                params["forward_module"] = "收藏的模板"
                params["forward_page_name"] = "工作台-我的模板"
                params["forward_page_type"] = "workspace_templates"
                params["work_id"] = item.workId
                EventTracker.track("template_click", params)

                // The workspace tracker's page name, type and module are set before navigation
                // starts.
                WorkspaceTracker.setPageName("工作台-我的模板")
                WorkspaceTracker.setPageType("workspace_templates")
                WorkspaceTracker.setModule("自创模板")
                RouterManager.getInstance()
                    .build("/work/workActivity")
                    .with(Bundle().apply {
                        putParcelable("bundle_project_model", item)
                        putParcelableArray("bundle_categories", fragment.categories)
                        // Folders are copied into a new ArrayList for the bundle, so later
                        // additions to or removals from fragment.folders do not change it.
                        putParcelableArrayList("bundle_folders", ArrayList(fragment.folders))
                    }).navigation()
            }
            else if (item is WorkFolder) {
                // Without a context, the tap is dropped.
                FolderActivity.start(fragment.context ?: return,
                    item,
                    fragment.folders)
            }
        } else {
            fragment.presenter.loadFolders(
                fragment.totalCount,
                fragment.categoryId,
                item)
        }
    }
}
