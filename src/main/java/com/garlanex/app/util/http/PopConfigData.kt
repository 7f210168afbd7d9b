package com.garlanex.app.util.http

import com.garlanex.store.bean.SetPreferenceSwitch

/** The answer of the preference pop-up settings: whether to ask the user for preferences, and how. */
class PopConfigData(val success: Int, val data: SetPreferenceSwitch?)
