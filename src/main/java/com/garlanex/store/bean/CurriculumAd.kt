package com.garlanex.store.bean

import java.io.Serializable

/** The course ad of the WeChat diversion dialog and the ticker of users who joined. */
class CurriculumAd : Serializable {
    var curriculumAd: CurriculumAdBean? = null
    var marquees: List<MarqueesBean>? = null

    class CurriculumAdBean : Serializable {
        var title: String? = null
        var teacher: String? = null
        var teacher_avatar: String? = null
        var teacher_wechat: String? = null
        var qr_code: String? = null
        var btn_text: String? = null
        /** A format string with the user's name as its only argument. */
        var welcomes: String? = null
    }

    class MarqueesBean : Serializable {
        var nickname: String? = null
        var avatar: String? = null
        var action: String? = null
    }
}
