/*
 * Maps an AppBarLayout's vertical offset to one of three states and calls onStateChanged only when
 * that state differs from the one stored on the previous callback.
 */
package com.garlanex.store.ui.home

import com.google.android.material.appbar.AppBarLayout

import kotlin.math.abs

/**
 * Expanded，Collapsed 状态 监听
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State {
        EXPANDED,   //完全展开
        COLLAPSED,  //完全折叠
        IDLE        //中间状态
    }

    private  var state : State = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Offset 0 gives EXPANDED; with totalScrollRange 300, offset -300 gives COLLAPSED and -120
        // gives IDLE.
        val currState = if (verticalOffset == 0) State.EXPANDED
        else if (abs(verticalOffset) >= appBarLayout.totalScrollRange) State.COLLAPSED
        else State.IDLE

        if (currState != state){
            onStateChanged(appBarLayout,currState)
        }
        this.state = currState
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout? , state : State)
}
