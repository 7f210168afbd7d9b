/*
 * Lists the login pages that a view model's loginPage value selects.
 */
package com.garlanex.app.login.newLogin

enum class LoginPage {
    PHONE,
    PASSWORD,
    JVERIFY,
    LAST,
    GOOGLE
}
