package com.common.base

/**
 * A view tag that gives the log parameters of a click on that view (see [OnClickListenerProxy]).
 */
interface LogParamsProvider {
    fun getLogParams(): MutableMap<String, String>?
}
