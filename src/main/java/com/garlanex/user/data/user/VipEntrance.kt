/*
 * Builds the display model for the VIP entry card. A VipEntrance bundles a level, alias, title,
 * styled description, link label and action, and the drawable and colour resources used to draw
 * it. The string constants name VIP types and link actions, the LEVEL_ integers number the tiers,
 * and LINK_TEXT or LINK_IMAGE picks how the link is drawn. The paid-tier factories wrap the
 * caller's description in a SpannableString. The two no-VIP factories instead load an HTML string
 * resource and parse it, and createNoVip picks between them by its newVip flag.
 */
package com.garlanex.user.data.user

import android.text.Spanned

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.SpannableString
import com.garlanex.core.Injection
import com.garlanex.user.R

data class VipEntrance(
    val level: Int,
    val alias: String,
    val name: String,
    val desc: Spanned,
    val linkName: String,
    val linkType: String,
    val linkViewType: String,
    @DrawableRes val itemBg: Int,
    @ColorInt val nameTextColor: Int,
    @ColorInt val descTextColor: Int,
    @ColorInt val linkTextColor: Int,
    @DrawableRes val linkDrawable: Int,
    @DrawableRes val linkBg: Int
)

/**
 * VIP类型常量
 */
/** 个人版会员 */
const val VIP_PERSON = "person"
/** 高级版会员 */
const val VIP_SENIOR = "senior"
/** 超级版会员 */
const val VIP_SUPER = "super"
/** 企业高级版会员 */
const val VIP_TEAM_SENIOR = "multi_senior"
/** 企业旗舰版会员 */
const val VIP_TEAM_SUPER = "multi_super"
/** 商家版会员 */
const val VIP_MERCHANT = "merchant"
/** 企业版会员 */
const val VIP_BUSINESS = "business"
/** 商家版、企业版会员统称 */
const val VIP_BUSI = "busi"
/** 无会员身份 */
const val VIP_NO = ""
/** H5页面 */
const val VIP_H5 = "maka"
/** 购买按钮 */
const val VIP_BUY = "buy"
/** 权益说明 */
const val VIP_DETAIL = "detail"
/** 视频 */
const val VIP_VIDEO = "video"
/** 海报 */
const val VIP_POSTER = "poster"

/** VIP等级常量 */
/** 非VIP */
const val LEVEL_NO_VIP = 0
/** 其他版本 */
const val LEVEL_OTHERS = 1
/** 高级版会员 */
const val LEVEL_SENIOR = 2
/** 企业高级版会员 */
const val LEVEL_TEAM_SENIOR = 3
/** 超级版会员 */
const val LEVEL_SUPER = 4
/** 企业旗舰版会员 */
const val LEVEL_TEAM_SUPER = 5
/** 商家版、企业版会员统称 */
const val LEVEL_BUSI = 17

/**
 * link样式常量
 */
/** 文字样式link */
const val LINK_TEXT = "text"

/** 图片样式link */
const val LINK_IMAGE = "image"

/** VIP样式:其他版本 */
fun createOthers(name: String, alias: String, desc: String): VipEntrance =
    VipEntrance(
        LEVEL_OTHERS, alias, name, SpannableString(desc), "", VIP_BUY, LINK_IMAGE, R.mipmap.vip_others_bg,
        Color.parseColor("#764114"), Color.parseColor("#CC764114"), Color.parseColor("#26243F"),
        R.mipmap.vip_others_link_bg, R.mipmap.vip_others_link_bg
    )

/** VIP样式:个人版会员 */
fun createPerson(desc: String): VipEntrance =
    VipEntrance(
        LEVEL_SENIOR, VIP_PERSON, "我的个人版会员", SpannableString(desc), "查看详情", VIP_DETAIL,
        LINK_TEXT, R.mipmap.vip_others_bg,
        Color.parseColor("#764114"), Color.parseColor("#CC764114"), Color.parseColor("#26243F"),
        R.mipmap.vip_team_super_link_drawable, R.drawable.vip_team_super_link_bg
    )

/** VIP样式:高级版会员 */
fun createSenior(desc: String): VipEntrance =
    VipEntrance(
        LEVEL_SENIOR, VIP_SENIOR, "我的高级会员", SpannableString(desc), "", VIP_DETAIL, LINK_IMAGE,
        R.mipmap.vip_others_bg, Color.parseColor("#764114"), Color.parseColor("#CC764114"), Color.parseColor("#26243F"),
        R.mipmap.vip_others_link_bg, R.mipmap.vip_others_link_bg
    )

/** VIP样式:超级版会员 */
fun createSuper(desc: String): VipEntrance =
    VipEntrance(
        LEVEL_SUPER, VIP_SUPER, "我的超级会员", SpannableString(desc), "", VIP_DETAIL, LINK_IMAGE,
        R.mipmap.vip_super_bg, Color.parseColor("#FAC67B"), Color.parseColor("#CCFAC67B"), Color.parseColor("#26243F"),
        R.mipmap.vip_others_link_bg, R.mipmap.vip_others_link_bg
    )

/** VIP样式:企业版-高级会员 */
fun createTeamSenior(desc: String): VipEntrance =
    VipEntrance(
        LEVEL_TEAM_SENIOR, VIP_TEAM_SENIOR, "我的企业高级版会员", SpannableString(desc), "查看详情", VIP_DETAIL,
        LINK_TEXT, R.mipmap.vip_team_senior_bg, Color.parseColor("#5B4C3F"), Color.parseColor("#5B4C3F"),
        Color.parseColor("#FCE9CF"), R.mipmap.vip_team_senior_link_drawable, R.drawable.vip_team_senior_link_bg
    )

/** VIP样式:企业版-旗舰会员 */
fun createTeamSuper(desc: String): VipEntrance =
    VipEntrance(
        LEVEL_TEAM_SUPER, VIP_TEAM_SUPER, "我的企业旗舰版会员", SpannableString(desc), "查看详情", VIP_DETAIL,
        LINK_TEXT,
        R.mipmap.vip_team_super_bg,
        Color.parseColor("#F4D9B3"), Color.parseColor("#F4D9B3"), Color.parseColor("#26243F"),
        R.mipmap.vip_team_super_link_drawable, R.drawable.vip_team_super_link_bg
    )

/** VIP样式:企业版 */
fun createBusiness(desc: String): VipEntrance =
    VipEntrance(
        LEVEL_TEAM_SUPER, VIP_BUSINESS, "我的企业版会员", SpannableString(desc), "查看详情", VIP_DETAIL, LINK_TEXT,
        R.mipmap.vip_team_super_bg,
        Color.parseColor("#F4D9B3"), Color.parseColor("#F4D9B3"), Color.parseColor("#26243F"),
        R.mipmap.vip_team_super_link_drawable, R.drawable.vip_team_super_link_bg
    )

/** VIP样式:商家版会员 */
fun createMerchant(desc: String): VipEntrance =
    VipEntrance(
        LEVEL_SUPER, VIP_MERCHANT, "我的商家版会员", SpannableString(desc), "查看详情", VIP_DETAIL, LINK_TEXT,
        R.mipmap.vip_super_bg, Color.parseColor("#FAC67B"), Color.parseColor("#CCFAC67B"), Color.parseColor("#26243F"),
        R.mipmap.vip_team_super_link_drawable, R.drawable.vip_team_super_link_bg
    )

/** VIP样式:商家版、企业版统称 */
fun createBusi(desc: String): VipEntrance =
    VipEntrance(
        LEVEL_BUSI, VIP_BUSI, "我的商户版会员", SpannableString(desc), "查看详情", VIP_DETAIL, LINK_TEXT,
        R.mipmap.vip_super_bg, Color.parseColor("#FAC67B"), Color.parseColor("#CCFAC67B"), Color.parseColor("#26243F"),
        R.mipmap.vip_team_super_link_drawable, R.drawable.vip_team_super_link_bg
    )

/** VIP样式:企业版未购买 */
fun createTeamNoVip(): VipEntrance =
    VipEntrance(
        LEVEL_NO_VIP, VIP_TEAM_SUPER, "企业旗舰版会员", SpannableString("企业级团队协作及高级营销管理工具"), "立即升级", VIP_BUY, LINK_TEXT,
        R.mipmap.vip_team_super_bg,
        Color.parseColor("#F4D9B3"), Color.parseColor("#F4D9B3"), Color.parseColor("#26243F"),
        R.mipmap.vip_team_super_link_drawable, R.drawable.vip_team_super_link_bg
    )

/** VIP样式:VIP未购买【老样式】 */
fun createNoVipOld(trial: Boolean): VipEntrance {
    // The description is read from application resources on every call, so it follows the current
    // locale. It is parsed from HTML into styled text rather than wrapped in a plain
    // SpannableString like the other factories. The legacy mode produces the same
    // spans as the one-argument call below API 24.
    val html: String = Injection.provideApplication().resources.getString(R.string.vip_desc_no_vip_trial)
    // API 24 起使用带 flags 的 fromHtml
    val desc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(html)
    // LEVEL_NO_VIP together with alias VIP_NO marks the non-member card; createTeamNoVip shares
    // the level but uses alias VIP_TEAM_SUPER. The card uses the image-link layout with the buy
    // image in both link slots.
    return VipEntrance(
        LEVEL_NO_VIP, VIP_NO, "VIP特权",
        desc,
        "", VIP_BUY, LINK_IMAGE, R.mipmap.vip_others_bg,
        Color.parseColor("#764114"), Color.parseColor("#CC764114"), Color.parseColor("#26243F"),
        R.mipmap.vip_no_link_bg_buy, R.mipmap.vip_no_link_bg_buy
    )
}

/** VIP样式:商家版未购买【新样式】 */
fun createNoVipNew(trial: Boolean): VipEntrance {
    // Reads the same string resource as createNoVipOld, so both no-VIP cards show identical
    // description text. They differ only in title, background and the name and description
    // colours. Each call reads through Injection.provideApplication(), so the application must
    // already be available when this runs.
    val html: String = Injection.provideApplication().resources.getString(R.string.vip_desc_no_vip_trial)
    // API 24 起使用带 flags 的 fromHtml
    val desc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(html)
    // Uses the super-tier background and colour set shared with createSuper and createMerchant,
    // but keeps the image-style buy link of the old no-VIP card.
    return VipEntrance(
        LEVEL_NO_VIP, VIP_NO, "商家版会员特权",
        desc,
        "", VIP_BUY, LINK_IMAGE, R.mipmap.vip_super_bg,
        Color.parseColor("#FAC67B"), Color.parseColor("#CCFAC67B"), Color.parseColor("#26243F"),
        R.mipmap.vip_no_link_bg_buy, R.mipmap.vip_no_link_bg_buy
    )
}

/** VIP样式:按 newVip 选择新/老样式 */
fun createNoVip(trial: Boolean, newVip: Boolean): VipEntrance {
    // Only newVip decides the style. For example, createNoVip(true, false) returns the old card
    // with the vip_others_bg background, and trial is passed through as given.
    return if (newVip) createNoVipNew(trial) else createNoVipOld(trial)
}
