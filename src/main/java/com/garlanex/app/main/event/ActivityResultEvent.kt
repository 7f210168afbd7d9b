package com.garlanex.app.main.event

import android.content.Intent

/** A result that a screen received in onActivityResult, posted on the app's bus for the SDK handlers that wait for it. */
class ActivityResultEvent(val requestCode: Int, val resultCode: Int, val data: Intent?)
