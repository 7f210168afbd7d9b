/*
 * Binds each WorkFolder to a list row showing its name; rows with a null folder or no context are
 * left unfilled.
 */
package com.garlanex.work

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.works.domain.bean.WorkFolder

class FoldersRecyclerAdapter(folders: List<WorkFolder>) : BaseQuickAdapter<WorkFolder, BaseViewHolder>(R.layout.work_item_folder,
        folders) {
    override fun convert(helper: BaseViewHolder, folder: WorkFolder?) {
        mContext ?: return
        folder ?: return

        helper.setText(R.id.tv_name, folder.name)
    }
}
