/*
 * Describes the user account payload that Gson reads from JSON. UserModel holds account-level
 * flags, the balance and the registration time, and nests a Profile with personal, company,
 * industry and template-preference details. Each @SerializedName maps a snake_case or shortened
 * JSON key onto a Kotlin property, and unannotated properties use their own names as keys.
 */
package com.garlanex.user.data.user

import com.google.gson.annotations.SerializedName

/**
 * Text fields are nullable, so a JSON key that is absent or null leaves them null. accountBalance
 * and the Boolean flags are primitive types, so each always holds a number or true/false.
 */
data class UserModel(
    @SerializedName("username")
    val userName: String?,
    val weixin: String?,
    val accountBalance: Double,
    @SerializedName("check_tel")
    val hasCheckedPhone: Boolean,
    @SerializedName("check_email")
    val hasCheckedEmail: Boolean,
    @SerializedName("register_time")
    val registerTime: String?,
    @SerializedName("isFirst")
    val isFirstLogin: Boolean,
    val profile: Profile?,
    @SerializedName("ecommerceApplied")
    val ecommerceApplied: Boolean = false
) {

    /**
     * Several names arrive paired with an id, such as industryName with industryId and
     * secondIndustryName with secondIndustryId. The other_industry and other_second_industry keys
     * fill customIndustry and customSecondIndustry.
     */
    data class Profile (
        @SerializedName("uid")
        val userId: String?,
        @SerializedName("nickname")
        val nickName: String?,
        @SerializedName("truename")
        val trueName: String?,
        @SerializedName("tel")
        val phone: String?,
        val email: String?,
        val avatar: String?,
        val country: String?,
        val province: String?,
        val city: String?,
        @SerializedName("company")
        val companyName: String?,
        @SerializedName("company_size")
        val companySize: String?,
        @SerializedName("occupation")
        val occupationName: String?,
        @SerializedName("occupation_id")
        val occupationId: Int,
        @SerializedName("industry")
        val industryName: String?,
        @SerializedName("industry_id")
        val industryId: Int,
        @SerializedName("second_industry")
        val secondIndustryName: String?,
        @SerializedName("second_industry_id")
        val secondIndustryId: Int,
        @SerializedName("template_preference_id")
        val templatePreferenceId: Int,
        @SerializedName("template_preference_name")
        val templatePreferenceName: String?,
        @SerializedName("parent_template_preference_name")
        val parentTemplatePreferenceName: String?,
        @SerializedName("parent_template_preference_id")
        val parentTemplatePreferenceId: String?,
        @SerializedName("other_industry")
        val customIndustry: String?,
        @SerializedName("other_second_industry")
        val customSecondIndustry: String?,
        @SerializedName("complete_time")
        val completeTime: String?,
        @SerializedName("is_join_enterprise_wechat")
        val isJoinEnterpriseWechat: Boolean
    )


}
