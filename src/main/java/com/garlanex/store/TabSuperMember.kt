package com.garlanex.store

import java.io.Serializable

/**
 * 超级会员
 */
data class TabSuperMember(var banner_image_url :String = "",
                          var countdown_type :Int = 0,
                          var end_time :Long = 0L,
                          var pay_detain_btn_cancel :String = "",
                          var pay_detain_btn_confirm : String = "",
                          var pay_detain_dialog_image_url :String = "",
                          var pay_success_dialog_image_url :String = "",
                          var pay_success_qrcode_image_url :String = "",
                          var start_time :Long = 0L,
                          var resource_id:String):Serializable{

}
