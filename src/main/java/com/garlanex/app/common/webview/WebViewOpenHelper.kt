/*
 * Opens in-app web pages and template editors from app screens, entirely through static helpers in
 * the companion object. Most helpers build a page URL, sometimes adding the current user's uid and
 * token taken from UserManager, and hand it to NewCommonWebViewActivity or CommonWebViewActivity
 * together with a title. Relative paths go through openUrl, which resolves them with
 * WebViewUrl.buildUrl and appends any extra query parameters through addGetParam. Templates are
 * opened through the JumpProvider router service; when the template's spec is still 0, its full
 * record is fetched over the network first.
 */
package com.garlanex.app.common.webview

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.common.base.AppConfig
import com.common.base.net.ResponseObserver
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.template.bean.MyProjectModel
import com.common.base.template.bean.TemplateModel
import com.common.base.utils.RxSchedulers
import com.common.net.ApiClient
import com.garlanex.app.R
import com.garlanex.app.neteditor.EditorService
import com.garlanex.app.presenter.login.UserManager
import com.garlanex.app.store.ui.activity.CommonWebViewActivity
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.app.util.display.AppInfoUtils
import com.garlanex.app.util.http.HttpConfig
import io.reactivex.disposables.Disposable
import java.util.HashMap

/**
 * 打开H5的一些方法和跳转
 */

private const val BUNDLE_TEMPLATE_ID = "bundle_template_id"

class WebViewOpenHelper {

    companion object {

        /**
         * These are the plain string values that getTemplateType returns for each spec group.
         */
        val TYPE_POSTER = "poster"
        val TYPE_MAKA = "maka"
        val TYPE_VIDEO = "video"
        val TYPE_NEW_VIDEO = "new_video"

        /**
         * 会员卡转换码
         */
        @JvmStatic
        fun openMemberCard(context: Context) {
            // The uid and token are inserted into the query exactly as UserManager returns them,
            // without URL encoding. This overload takes its title from resources and opens
            // NewCommonWebViewActivity, not CommonWebViewActivity.
            val convertVipUrl = WebViewUrl.buildWapUrl("nwap/convertVip")
            val memberCardUrl = "$convertVipUrl?uid=${UserManager.getInstance().uid}&token=${UserManager.getInstance().token}"
            val title = context.getString(R.string.text_member_card_convert)
            NewCommonWebViewActivity.open(context, memberCardUrl, title)
        }

        /**
         * 会员卡转换码，使用指定标题
         */
        @JvmStatic
        fun openMemberCard(context: Context, title: String) {
            // This overload is the same as the one above, except that the caller supplies the
            // title.
            val convertVipUrl = WebViewUrl.buildWapUrl("nwap/convertVip")
            val memberCardUrl = "$convertVipUrl?uid=${UserManager.getInstance().uid}&token=${UserManager.getInstance().token}"
            NewCommonWebViewActivity.open(context, memberCardUrl, title)
        }

        /**
         * 接口通用，注意url是不拼接uid和token的
         */
        @JvmStatic
        fun openUrl(context: Context, url: String?, title: String? = "", params: Map<String, String>? = null) {
            // Every URL passes through WebViewUrl.buildUrl, so callers can give a relative path. A
            // null params map leaves the resolved URL unchanged, while a non-null map is appended
            // as query parameters.
            val webUrl = WebViewUrl.buildUrl(url)
            CommonWebViewActivity.open(context, if (params != null) addGetParam(webUrl, params) else webUrl, title)
        }

        /**
         * 用户协议
         */
        @JvmStatic
        fun openUserProtocol(context: Context) {
            openUrl(context, "https://www.app.example/home/UserAgreement.html",
                    context.getString(R.string.maka_about_user_protocol))
        }

        /**
         * 隐私政策
         */
        @JvmStatic
        fun openPrivateProtocol(context: Context) {
            // This call skips openUrl, so the address goes to the activity exactly as written,
            // without buildUrl.
            CommonWebViewActivity.open(context, "https://picture.app.example/app_common/privacy-policy.html", "隐私政策")
        }

        /**
         * 服务条款
         */
        @JvmStatic
        fun openClause(context: Context) {
            CommonWebViewActivity.open(context, "https://app.example/app/member-policy.html", "服务条款")
        }

        /**
         * 礼品码
         */
        @JvmStatic
        fun openSendGifCode(context: Context) {
            // A relative path like this one depends on WebViewUrl.buildUrl, called inside openUrl,
            // to turn it into a full address.
            openUrl(context, "appfs/member/gift", "礼品码")

        }

        /**
         *  推荐赚钱
         */
        @JvmStatic
        fun openRecommendMakeMoney(context: Context) {
            CommonWebViewActivity.open(context,
                    WebViewUrl.buildUrl("appfs/recommend"), context.getString(R.string.text_recommend_make_money))
        }

        /**
         * 返佣细则
         */
        @JvmStatic
        fun openRecommendDetailRule(context: Context) {
            CommonWebViewActivity.open(context, WebViewUrl.buildUrl("appfs/recommend/rule"),
                context.getString(R.string.text_detail_rule))
        }

        /**
         * 福利中心
         */
        @JvmStatic
        fun openTaskCenter(context: Context) {
            CommonWebViewActivity.open(context, WebViewUrl.buildUrl("appfs/task/center"),
                    context.getString(R.string.text_welfare_center))
        }


        /**
         * 会员问题绘
         */
        @JvmStatic
        fun openMemberProblem(context: Context) {
            openUrl(context, WebViewUrl.buildUrl("appfs/member/rule"), "我的会员", null)
        }

        /**
         * 商务合作
         */
        @JvmStatic
        fun openCooperation(context: Context) {
            openUrl(context, "https://viewer.app.example/k/E8IXNRL0", context.getString(R.string.maka_business_cooperation), null)
        }

        /**
         * 授权许可协议
         */
        @JvmStatic
        fun openFontProtocol(context: Context) {
            CommonWebViewActivity.open(context, "https://app.example/doc/copyright-policy.html", "授权许可协议")
        }


        /**
         * 数据报表
         */
        @JvmStatic
        fun openDataReport(context: Context, data: MyProjectModel?) {
            // If data is null, string templating writes the literal text "null" for pid, and the
            // page title is null.
            openUrl(context, "${HttpConfig.BASE_URL}appDatareport/statistic?pid=${data?.workId}&uid=${UserManager.getInstance().uid}&token=${UserManager.getInstance().token}",
                data?.title, null)
        }

        /**
         * 开通会员
         */
        @JvmStatic
        fun openPurchaseMemberClause(context: Context) {
            openUrl(context, "wap/clause", "服务条款", null)
        }

        /**
         * 开通会员的常见问题
         */
        @JvmStatic
        fun openPurchaseMemberNotice(context: Context) {
            openUrl(context, "appfs/member/rule", "开通会员常见问题", null)
        }


        /**
         * 解锁模板
         */
        @JvmStatic
        fun openUnlockDetail(context: Context, groupId: String) {
            // The URL is built on HttpConfig.BASE_URL with groupId, uid and token inserted
            // unencoded, and it bypasses openUrl.
            CommonWebViewActivity.open(context, "${HttpConfig.BASE_URL}wap/unlockTemplate?group_id=$groupId&uid=${UserManager.getInstance().uid}&token=${UserManager.getInstance().token}", false)
        }

        /**
         * 展示TemplateSale
         */
        @JvmStatic
        fun openVipSales(context: Context, plan: String) {
            // HashMap iteration order is not fixed, so the order of these four parameters in the
            // final query string is not guaranteed.
            val param = HashMap<String, String>()
            param["plan"] = plan
            param["abtest_id"] = MakaConfigUtils.getCurrentGroup()
            param["store"] = "3.0"
            param["cookies_id"] = AppInfoUtils.getCookiesId()
            openUrl(context, "appweb/android/vip/after_template", "", param)
        }


        /**
         * 打开模板，根据传递的spec值不是0时
         */
        @JvmStatic
        fun openTemplateDetail(context: Activity, template: TemplateModel, from: String) {
            // A non-zero spec means the template record is complete enough to open at once. A spec
            // of 0 triggers a server lookup in getTemplateSpec, and the editor opens only after
            // that lookup succeeds.
            if (template.spec != 0) {
                // The "as" cast throws if the router returns null or an object that is not a
                // JumpProvider.
                val provider = RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
                provider.let {
                    // The page is opened with source "my_template", a false flag and a Bundle
                    // holding an empty item title and position 1. The same arguments are used
                    // after the server lookup in getTemplateSpec.
                    it.canOpenPage(context, template.templateId, "my_template", false, template.editor_type, Bundle()
                        .apply { putString("bundle_item_title", ""); putInt("bundle_item_position", 1) })
                }
            } else {
                //获取模板spec
                getTemplateSpec(context, template)

            }
        }

        /**
         * 拼接GET参数
         */
        @JvmStatic
        fun addGetParam(url: String?, params: Map<String, String>?): String? {
            // A null or empty url is returned unchanged, so null stays null.
            if (TextUtils.isEmpty(url)) {
                return url
            }
            // appendQueryParameter encodes each key and value and keeps any query the URL already
            // has. For example, "a?x=1" with {"y": "b c"} becomes "a?x=1&y=b%20c".
            val uriBuilder: Uri.Builder = Uri.parse(url).buildUpon()
            params?.let {
                for (item in params) {
                    uriBuilder.appendQueryParameter(item.key, item.value)
                }
            }
            return uriBuilder.toString()
        }


        /**
         * 模板类型判断
         */
        fun getTemplateType(spec: Int): String? {
            // As examples, a spec of 318 maps to TYPE_MAKA, 3100 maps to TYPE_NEW_VIDEO, and any
            // value not listed, such as 0, falls through to TYPE_POSTER.
            return when (spec) {
                317, 318, 319 -> TYPE_MAKA
                320, 321, 322 -> TYPE_VIDEO
                3000, 3001, 3004, 3005, 3006, 3100, 3101, 3102 -> TYPE_NEW_VIDEO
                else -> TYPE_POSTER
            }
        }

        //获取模板的spec值，根据判断打开对应的编辑器
        fun getTemplateSpec(context: Activity, template: TemplateModel) {
            // The network call runs on the schedulers chosen by RxSchedulers.applySchedulers, and
            // the result arrives in the observer below.
            val api: EditorService = ApiClient.getInstance().create(EditorService::class.java)
            //获取模板spec
            api.getTemplateById(template.templateId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(object : ResponseObserver<TemplateModel>() {

                    override fun onSubscribe(d: Disposable) {
                    }

                    // This uses the templateId and editor_type from the server response, not from
                    // the template passed in by the caller.
                    override fun onNext(response1: TemplateModel) {

                        val provider = RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
                        provider.let {
                            it.canOpenPage(context, response1.templateId, "my_template", false, response1.editor_type, Bundle()
                                .apply { putString("bundle_item_title", ""); putInt("bundle_item_position", 1) })
                        }


                    }

                    // On failure no page opens, and the opening flag in AppConfig is set back to
                    // false.
                    override fun onFailure(throwable: Throwable) {
                        AppConfig.instance.setOpening(false)
                    }
                })
        }

    }
}
