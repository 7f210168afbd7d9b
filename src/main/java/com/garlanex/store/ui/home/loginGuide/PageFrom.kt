/*
 * Names the page hosting the coupon banner, which picks the title wording.
 */
package com.garlanex.store.ui.home.loginGuide

enum class PageFrom {
    HOME_PAGE_BOTTOM,
    POSTER_PURCHASE
}
