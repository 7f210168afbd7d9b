/*
 * Groups home-screen config sections, each nullable and defaulting to null, with now_time
 * defaulting to 0; Serializable, so it can be passed whole.
 */
package com.garlanex.store

import java.io.Serializable

data class HomeActivityConfigInfo(
        var home_dialog: HomeDialog? = null,
        var mine_member_buoy: MineMemberBuoy? = null,
        var now_time: Long = 0,
        var suspend_adv: SuspendAdv? = null,
        var tab_senior_member: TabSeniorMember? = null,
        var tab_super_member: TabSuperMember? = null
) : Serializable
