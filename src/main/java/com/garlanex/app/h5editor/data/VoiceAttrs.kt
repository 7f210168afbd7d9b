/*
 * Holds the attribute key strings for the simulated call screen: caller text, time line, middle
 * image, hang-up position and sound. Dots in a key name nested fields, as in timeSrc.ftColor.
 */
package com.garlanex.app.h5editor.data

/**
 * 仿真通话
 */
interface VoiceAttrs {
    companion object {

        // 第一部分
        const val IMG_SRC = "imgSrc"
        const val CALLER_TEXT = "callerSrc.text"
        const val CALLER_FT_SIZE = "callerSrc.ftsize"
        const val CALLER_TOP = "callerSrc.top"
        const val TIME_TOP = "timeSrc.top"
        const val TIME_FONT_SIZE = "timeSrc.ftsize"
        const val TIME_COLOR = "timeSrc.ftColor"

        const val TIME_TEXT = "timeSrc.text"
        const val MIDDLE_IMG_SRC = "middle.imgSrc"
        const val MIDDLE_TOP = "middle.top"
        const val MIDDLE_W = "middle.w"
        const val HANG_UP_TOP = "hangup.top"

        const val SOUND = "sound"
        const val SOUND_NAME = "soundNmae"

    }
}
