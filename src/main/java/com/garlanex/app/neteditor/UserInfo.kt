/*
 * Groups a nullable token, uid, phone and VIP entrance, all null by default.
 */
package com.garlanex.app.neteditor

import com.garlanex.user.data.user.VipEntrance

data class UserInfo(var token: String? = null, var uid: String? = null, var vipInfo: VipEntrance? = null, var phone: String? = null)
