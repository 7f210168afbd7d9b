/*
 * Models a response that nests a WeChat QR code under "advertisements", with each level mapped by
 * Gson.
 */
package com.garlanex.user.data.user

import com.google.gson.annotations.SerializedName

data class CustomerServiceCodeUrlModel(val advertisements: CustomerServiceCodeUrlModel.QrCode) {
    /**
     * Only the "wechat_qrcode" key is read from the advertisements object.
     */
    data class QrCode(
            @SerializedName("wechat_qrcode") val weChatQrCode: WeChatQrCode
    )

    data class WeChatQrCode(
            val id: Int,
            val name: String,
            val jumpUrl: String,
            val imageUrl: String
    )
}
