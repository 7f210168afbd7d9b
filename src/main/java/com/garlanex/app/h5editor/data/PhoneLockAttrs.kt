/*
 * Holds the attribute key strings for the simulated lock screen, each a dot-separated path to a
 * nested field. It also holds two app type codes, each with its logo image URL. The keys fall into
 * groups for the time and date lines, the message container, an inner div with logo and title, and
 * the message body.
 */
package com.garlanex.app.h5editor.data

/**
 * 仿真锁屏
 */
interface PhoneLockAttrs {
    companion object {

        const val BG_SRC = "bgSrc"

        // 第一部分
        const val TIME_COLOR = "timeDiv.ftColor"
        const val TIME_FONT_SIZE = "timeDiv.ftsize"
        const val TIME_TOP = "timeDiv.top"
        const val DATE_FONT_COLOR = "dateDiv.ftColor"
        const val DATE_FONT_SIZE = "dateDiv.ftsize"
        const val DATE_TOP = "dateDiv.top"

        const val MSG_TOP = "messageDiv.top"
        const val MSG_LEFT = "messageDiv.left"
        const val MSG_RIGHT = "messageDiv.right"
        /**
         * Container keys spell out height while inner keys use h, so each key must be matched
         * exactly as written.
         */
        const val MSG_HEIGHT = "messageDiv.height"
        // inDiv
        const val MSG_IN_DIV = "messageDiv.inDiv"
        const val MSG_IN_DIV_HEIGHT = "messageDiv.inDiv.h"
        // logo
        const val MSG_LOGO_SRC = "messageDiv.inDiv.logo.src"
        const val MSG_LOGO_TOP = "messageDiv.inDiv.logo.top"
        const val MSG_LOGO_LEFT = "messageDiv.inDiv.logo.left"
        const val MSG_LOGO_WIDTH = "messageDiv.inDiv.logo.w"
        const val MSG_LOGO_HEIGHT = "messageDiv.inDiv.logo.h"
        // messageTitle
        const val MSG_TITLE_LEFT = "messageDiv.inDiv.messageTitle.left"
        const val MSG_TITLE_COLOR = "messageDiv.inDiv.messageTitle.ftColor"
        const val MSG_TITLE_FT_SIZE = "messageDiv.inDiv.messageTitle.ftsize"
        const val MSG_TITLE_OPACITY = "messageDiv.inDiv.messageTitle.opacity"
        const val MSG_TITLE_STR = "messageDiv.inDiv.messageTitle.str"
        // message
        const val MSG_MESSAGE = "messageDiv.message"
        const val MSG_CONTENT_TOP = "messageDiv.message.top"
        const val MSG_CONTENT_LEFT = "messageDiv.message.left"
        const val MSG_CONTENT_RIGHT = "messageDiv.message.right"
        const val MSG_CONTENT_HEIGHT = "messageDiv.message.h"
        const val MSG_CONTENT_COLOR = "messageDiv.message.ftColor"
        const val MSG_CONTENT_FONT_SIZE = "messageDiv.message.ftsize"
        const val MSG_CONTENT_STR = "messageDiv.message.str"


        /**
         * App type codes are strings, and each one is followed by the logo URL constant paired
         * with that type.
         */
        const val APP_TYPE_WECHAT = "1"
        const val LOGO_WECHAT_SRC = "https://cdn.example/assets/test/67ccff80b5a1393c99c77498973a73e1.png"

        const val APP_TYPE_MSG = "2"
        const val LOGO_MSG_SRC = "https://cdn.example/assets/test/ba3fa7a606e679ebed4fcd55b7e3369c.png"

    }
}
