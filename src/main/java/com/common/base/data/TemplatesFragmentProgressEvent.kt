package com.common.base.data

/***
 * TemplatesFragment加载的event
 */
data class TemplatesFragmentProgressEvent(
    /**
     * 模板详情是否加载中
     */
    var isLoading: Boolean = false
)
