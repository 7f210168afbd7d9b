/*
 * Maps each login method to the source string carried by a login request.
 */
package com.garlanex.user.data.user

enum class LoginSource(var source: String) {
    WECHAT("wechat"), QQ("qq"), SINA("weibo"), VERIFYCODE("verifycode"),
    JVERIFY("jverify"), PASSWORD("password"), GOOGLE("google")
}
