package com.common.base

/** Posted on the core event bus when a setting changed; type names it ("preference": the chosen industries). */
class SettingChangedEvent(val type: String)
