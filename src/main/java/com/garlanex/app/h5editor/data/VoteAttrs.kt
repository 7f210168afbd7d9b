/*
 * Holds the string keys under which a vote element's attributes are stored and looked up. Plain
 * keys name a top-level field. Dotted keys such as "btnOption.top" name a field inside a nested
 * object, so the same leaf name can appear under several prefixes (btnOption, voteOption,
 * ticketOption, voteSetting, pic) without clashing.
 */
package com.garlanex.app.h5editor.data

/**
 * The keys sit in a companion object of an interface, so callers read them as compile-time
 * constants like VoteAttrs.VOTE_TYPE with no instance needed.
 */
interface VoteAttrs {
    companion object {

        /**
         * 投票元素 fields 定义
         */

        const val VOTE_SIZE = "voteSize"
        const val TYPE_ONE = "typeOne"
        const val TYPE_TWO = "typeTwo"
        const val TYPE_THREE = "typeThree"
        const val TYPE_FOUR = "typeFour"

        const val LINE_HEIGHT = "lineHeight"
        const val FONT_SIZE = "ftsize"
        const val FONT_COLOR = "ftColor"
        const val BG_COLOR = "bgcolor"
        const val STR = "str"

        /**
         * These three name the limit fields at the top level, and the VOTE_SETTING_* keys below
         * use the same leaf names inside the voteSetting object.
         */
        const val VOTE_LIMITED = "voteLimit"
        const val VOTE_NUM = "votePerPeople"
        const val VOTE_DEADLINE = "endTime"

        const val VOTE_BTN_OPTION = "btnOption"
        /**
         * Each btnOption.* key reaches one field of the object named by VOTE_BTN_OPTION and reuses
         * the leaf names of the top-level style keys above.
         */
        const val BTN_OPTION_TOP = "btnOption.top"
        const val BTN_OPTION_STR = "btnOption.str"
        const val BTN_OPTION_FONT_COLOR = "btnOption.ftColor"
        const val BTN_OPTION_FONT_SIZE = "btnOption.ftsize"
        const val BTN_OPTION_WIDTH = "btnOption.w"
        const val BTN_OPTION_HEIGHT = "btnOption.h"
        const val BTN_OPTION_BG_COLOR = "btnOption.bgcolor"
        const val BTN_OPTION_LINE_HEIGHT = "btnOption.lineHeight"
        const val BTN_OPTION_BORDER_RADIUS = "btnOption.borderRadius"
        const val BORDER_RADIUS = "borderRadius"
        const val BTN_OPTION_BEFORE_STR = "btnOption.beforeStr"


        const val VOTE_TYPE = "voteType"
        const val VOTE_OPTION = "voteOption"
        const val VOTE_TICKET_OPTION = "ticketOption"

        const val VOTED_STR = "beforeStr"

        const val VOTE_OPTION_ID = "voteOptionId"
        const val VOTE_PIC = "pic"
        const val VOTE_PIC_ID = "pic.picid"
        const val VOTE_PIC_WIDTH = "pic.w"
        const val VOTE_PIC_HEIGHT = "pic.h"

        const val VOTE_PIC_IN_W = "pic.inw"
        const val VOTE_PIC_IN_H = "pic.inh"
        const val VOTE_PIC_IN_TOP = "pic.intop"
        const val VOTE_PIC_IN_LEFT = "pic.inleft"

        /**
         * The crop keys go two levels deep, first into pic and then into cropData.
         */
        const val VOTE_PIC_CROP_WIDTH = "pic.cropData.width"
        const val VOTE_PIC_CROP_HEIGHT = "pic.cropData.height"
        const val VOTE_PIC_CROP_TOP = "pic.cropData.top"
        const val VOTE_PIC_CROP_LEFT = "pic.cropData.left"

        const val VOTE_SETTING = "voteSetting"
        const val VOTE_SETTING_LIMITED = "voteSetting.voteLimit"
        const val VOTE_SETTING_NUM = "voteSetting.votePerPeople"
        const val VOTE_SETTING_DEADLINE = "voteSetting.endTime"

        /**
         * The voteOption and ticketOption groups share one set of leaf names (top, w, h, ftsize,
         * ftColor, lineHeight, str), so both parts carry the same style fields.
         */
        const val VOTE_OPTION_TOP = "voteOption.top"
        const val VOTE_OPTION_WIDTH = "voteOption.w"
        const val VOTE_OPTION_HEIGHT = "voteOption.h"
        const val VOTE_OPTION_FONT_SIZE = "voteOption.ftsize"
        const val VOTE_OPTION_FONT_COLOR = "voteOption.ftColor"
        const val VOTE_OPTION_LINE_HEIGHT = "voteOption.lineHeight"
        const val VOTE_OPTION_STR = "voteOption.str"
        const val TICKET_OPTION_TOP = "ticketOption.top"
        const val TICKET_OPTION_WIDTH = "ticketOption.w"
        const val TICKET_OPTION_HEIGHT = "ticketOption.h"
        const val TICKET_OPTION_FONT_SIZE = "ticketOption.ftsize"
        const val TICKET_OPTION_FONT_COLOR = "ticketOption.ftColor"
        const val TICKET_OPTION_LINE_HEIGHT = "ticketOption.lineHeight"
        const val TICKET_OPTION_STR = "ticketOption.str"
    }
}
