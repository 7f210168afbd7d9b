package com.garlanex.app.vip.team

/** Posted on the app's bus when the user confirms the team VIP price detail: the purchase page goes on to pay. */
class VipBuyEvent
