package com.garlanex.store.ui.floor

import com.garlanex.store.event.LoadMoreEvent
import io.reactivex.functions.Consumer

/**
 * 加载更多消费者
 * 响应加载更多事件
 *
 * @property adapter 瀑布流模板适配器实例
 */
class LoadMoreConsumer<T>(
    private val adapter: FloorsChildWaterfallTemplateRecyclerAdapter
) : Consumer<LoadMoreEvent> {

    /**
     * 接受加载更多事件
     *
     * @param t 加载更多事件
     */
    override fun accept(t: LoadMoreEvent?) {
        // Only the adapter's load-more position goes into the label; the event itself is not read.
        val message = "瀑布流${adapter.loadMoreViewPosition}"
    }
}
