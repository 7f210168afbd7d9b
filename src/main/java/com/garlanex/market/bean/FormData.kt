/*
 * Pairs an optional user profile with an optional list of form items, each carrying an alias, a
 * name and a value.
 */
package com.garlanex.market.bean

data class FormData(
        val user: User?,
        val form: List<Form>?
) {
    /**
     * Every field is nullable, so absent profile data arrives as null.
     */
    data class User(
            val weixinThumb: String?,//头像地址
            val weixinNickname: String?,//微信名称
            val weixinCity: String?
    )

    data class Form(
            val moduleAlias: String?,//表单项编码
            val moduleName: String?,//表单项名称
            val moduleValue: String?//表单项值
    )
}
