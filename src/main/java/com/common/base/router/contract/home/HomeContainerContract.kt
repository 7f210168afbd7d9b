package com.common.base.router.contract.home

/**
 * The home tab's container as the main screen sees it: the main screen is told when the home is
 * ready, and selects a channel of the home by its category alias.
 */
interface HomeContainerContract {

    fun setCallback(callback: Callback?)

    fun onCategorySelected(categoryAlias: String)

    interface Callback {
        fun onReady(ready: Boolean)
    }
}
