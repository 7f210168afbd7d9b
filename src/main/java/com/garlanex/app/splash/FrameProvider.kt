package com.garlanex.app.splash

/** Told once, on the first start after the app was installed. */
interface FrameProvider {
    fun onFirstDownload()
}
