/*
 * Converts a network UserModel into the User database bean, flattening fields from the model and
 * its nested profile into one object.
 */
package com.garlanex.user.data.user

import com.garlanex.user.db.bean.User

fun UserModel.convertToUser(): User {
    // Fails fast with IllegalArgumentException when the nested profile is absent; after this check
    // the compiler treats profile as non-null for all later reads.
    require(profile != null) { "UserModel.profile requires nonnull but is null." }
    require(profile.userId != null) { "UserModel.profile.userId requires nonnull but is null." }
    // Nullable strings fall back to an empty string, so a missing nickname becomes "" rather than
    // null, while balances, flags and ids are copied unchanged.
    return User(
        0,
        profile.userId,
        nickName = profile.nickName ?: "",
        userName = userName ?: "",
        trueName = profile.trueName ?: "",
        weChat = weixin ?: "",
        accountBalance = accountBalance,
        hasCheckedPhone = hasCheckedPhone,
        hasCheckedEmail = hasCheckedEmail,
        registerTime = registerTime ?: "",
        isFirstLogin = isFirstLogin,
        phone = profile.phone ?: "",
        email = profile.email ?: "",
        avatar = profile.avatar ?: "",
        country = profile.country ?: "",
        province = profile.province ?: "",
        city = profile.city ?: "",
        companyName = profile.companyName ?: "",
        companySize = profile.companySize ?: "",
        occupationName = profile.occupationName ?: "",
        occupationId = profile.occupationId,
        industryName = profile.industryName ?: "",
        industryId = profile.industryId,
        secondIndustryName = profile.secondIndustryName ?: "",
        secondIndustryId = profile.secondIndustryId,
        customIndustry = profile.customIndustry ?: "",
        customSecondIndustry = profile.customSecondIndustry ?: "",
        completeTime = profile.completeTime ?: ""
    )
}
