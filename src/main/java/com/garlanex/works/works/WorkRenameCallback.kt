package com.garlanex.works.works

/**
 * [WorksResultFragment] 作品重命名回调 - 处理作品重命名操作的结果
 * 主要功能：
 * 1. 接收重命名后的新标题
 * 2. 更新当前项目的标题
 * 3. 通过 presenter 更新作品
 * 4. 更新完成后刷新数据
 */
class WorkRenameCallback(
    private val fragment: WorksResultFragment
) : (String) -> Unit {
    /**
     * Nothing happens if no item is selected. The title is changed locally first, and the list
     * refreshes only from updateWork's completion callback.
     */
    override fun invoke(reName: String) {
        // 获取当前操作的项目模型
        val model = fragment.currentItem ?: return
        
        // 更新项目标题
        model.title = reName
        
        // 更新作品，完成后刷新数据
        fragment.presenter.updateWork(model) {
            fragment.refresh()
        }
    }
}
