package com.garlanex.app.member.member1.bean

/** The VIP a subscription renews: its id, status (1 active) and the day it ends. */
data class Vip(
        val id: Int = 0,
        val status: Int = 0,
        val end_date: String = ""
)
