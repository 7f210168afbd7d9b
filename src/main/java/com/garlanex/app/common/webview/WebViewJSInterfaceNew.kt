/*
 * Bridges an H5 page shown in a WebView to native app features. JavaScript calls APP_INVOKE with a
 * JSON string holding a type, params and a callback name, and a single when-dispatch maps each
 * type to routing, toasts, logging, user info, vibration, image saving or a support-chat request.
 * Replies take one of two paths: JSON-returning types evaluate window.<callback>(json) on the main
 * thread, while sendJsMessage wraps code, message and data and hands it to the container as a
 * page-load task. Every action reaches the activity, context and WebView through the shared
 * mWebViewContainer, and payment results arrive through the PayCallback overrides as "pay_result"
 * messages.
 */
package com.garlanex.app.common.webview

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.webkit.JavascriptInterface
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SPUtils
import com.common.base.BaseInfo
import com.common.base.ClickTracker
import com.common.base.LogEventReporter
import com.common.base.MakaLogEventBean
import com.common.base.MakaLogManagerNew
import com.common.base.RefBean
import com.common.base.RefTracker
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.template.bean.MyProjectModel
import com.common.base.view.ProgressDialogNew
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.garlanex.app.JumpUtil
import com.garlanex.app.MakaApplicationLike
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.ui.own.ShowServiceDialogFragment
import com.garlanex.app.neteditor.CheckType
import com.garlanex.app.neteditor.JsPara
import com.garlanex.app.neteditor.NetEditorActivity
import com.garlanex.app.neteditor.RoutePara
import com.garlanex.app.neteditor.SaveImage
import com.garlanex.app.neteditor.ShareInfo
import com.garlanex.app.neteditor.ToastPara
import com.garlanex.app.neteditor.UserInfo
import com.garlanex.app.neteditor.VibratePara
import com.garlanex.app.neteditor.VibrateUtil
import com.garlanex.app.postereditor.editor.base.EditorHelper
import com.garlanex.app.postereditor.mission.MyProjectDataMission
import com.garlanex.app.postereditor.utils.BitmapUtils
import com.garlanex.app.presenter.login.UserManager
import com.garlanex.app.store.event.MemberEvent
import com.garlanex.app.store.event.PageCloseEvent
import com.garlanex.app.store.event.ProjectListRefreshEvent
import com.garlanex.app.store.ui.activity.PosterShareActivity
import com.garlanex.app.util.LoadingDialog
import com.garlanex.app.util.ThreadUtil as MainThreadHelper
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.app.util.display.AppInfoUtils
import com.garlanex.app.util.event.EventBus
import com.garlanex.app.util.http.HttpApi
import com.garlanex.app.util.http.observer.HttpObserver
import com.garlanex.app.util.http.transformer.HttpResultTransformer
import com.garlanex.app.util.pay.PayCallback
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.core.config.AppConfig
import com.garlanex.store.event.ToastMessageEvent
import com.garlanex.store.ui.category.CategoryNewActivity
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.works.works.PremoteInfoActivity
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.net.URLDecoder

/**
 * Implements PayCallback so a payment flow can report into the same WebView. The container is
 * captured at construction and read on every call; a null container turns most actions into no-ops
 * through the ?. chains.
 */
class WebViewJSInterfaceNew(webViewContainer: WebViewContainer): PayCallback {


    companion object {
         val NAME_NATIVE_API = "nativeApi"
     }
    /**
     * Single source of activity, context, webView, load state and the page-load task queue for
     * every bridge action and outgoing message; sendJsMessage and both sendJsMessageImmediate
     * overloads return early when it is null.
     */
    var mWebViewContainer: WebViewContainer? = webViewContainer
    /**
     * Stored only through setHideShareBtnBoolean; no code in this class reads it.
     */
    var hideShareBtn:Boolean = false
    /**
     * 跳转接口提供者
     */
    private val mJumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) { ARouter.getInstance().navigation(JumpProvider::class.java) }

    /**
     * Log payload holder: event defaults to an empty string, while param can be any JSON-mapped
     * value.
     */
    data class H5MKLog(var event: String? = "", var param: Any)

    /**
     * Gson target for MKReloadUserInfo params; toastMsg stays null when the field is missing and
     * is forwarded unchanged in a ToastMessageEvent.
     */
    data class SetPreferenceInfo(var toastMsg:String? = null)
    /**
     * Shared Gson instance used to map incoming params to the bridge's parameter types and to
     * serialise user info.
     */
    val mGson = Gson()
    var progressDialog: ProgressDialogNew?= null
    /**
     * Fetches the work detail and, once it arrives on the main thread, sends a
     * "materialShoppingEntry" message with code 0 whose data maps workId to projectId,
     * templateType to entryChannel and showWaterMark to onlyShowMaterial. The failure callback is
     * empty, so a failed fetch sends nothing to the page.
     */
    private fun materialShoppingEntry(workId:String, previewUrl:String, templateType:String, showWaterMark:String):Unit{

        // The fetched model is ignored; the message is built only from this method's own
        // arguments.
        var block = { _: Any ->
            val jsData = JSONObject()
            jsData.put("projectId", workId)
            jsData.put("entryChannel", templateType)
            jsData.put("previewUrl", previewUrl)
            jsData.put("onlyShowMaterial", showWaterMark)
            sendJsMessage("materialShoppingEntry", 0, null, jsData, ValueCallback<Boolean> { })
        }

        getProjectModelByWorkId(workId, block, {})
    }


    /**
     * Requests the work detail for workId; both the success and failure lambdas are empty, so the
     * only effect is the request and the doOnNext consumer that runs on its response.
     */
    fun posterShare(workId: String) {


        var block = { _: Any ->
        }

        var cancel = {

        }


        getProjectModelByWorkId(workId, block, cancel)
    }

    /**
     * 根据workId获取作品模型数据
     */
    private fun getProjectModelByWorkId(workId: String, onSuccess: (Any) -> Unit, onCancel: () -> Unit) {
        // The current user id is sent as the filter value alongside the work id.
        val filterString = UserManager.getInstance().userId
        // The request runs on the io scheduler, and the doOnNext consumer also runs there, before
        // the switch to the main thread. That order keeps the consumer's work off the UI thread,
        // while onSuccess and onCancel still run on the main thread and may touch views. An error,
        // including one raised by HttpResultTransformer, ends in onCancel, and the Disposable is
        // not kept, so the request cannot be cancelled from here.
        MakaApplicationLike.getHttpApi().getWorkDetail(HttpApi.GetWorkDetailParam(filterString, workId))
                .compose(HttpResultTransformer())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(MyProjectDataMission.getMyProjectJsonDataConsumer())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<Any>(){
                    override fun subscribe(d: io.reactivex.disposables.Disposable) {
                    }
                    override fun next(data: Any) {
                        onSuccess.invoke(data)
                    }

                    override fun error(e: Throwable) {
                        onCancel.invoke()
                    }

                    override fun completed() {
                    }

                })
    }

    /**
     * Copies a template into a new work and opens it in the editor. No scheduler is set here, so
     * the threads for next and error follow the observable returned by the API.
     */
    private fun createWork(templateId: String){
        var httpApi = MakaApplicationLike.getHttpApi()
        httpApi.diyTemplateToWorks(templateId)
            .compose(HttpResultTransformer())
            .subscribe(object : HttpObserver<HttpApi.DiyTemplateResult>() {
                override fun subscribe(d: io.reactivex.disposables.Disposable) {
                }

                override fun next(result: HttpApi.DiyTemplateResult) {
                    // Only a result with copy set opens the editor; otherwise nothing happens and
                    // no message is shown. The id, uid and type each become null when works is
                    // null.
                    if (result.copy) {
                        mWebViewContainer?.activity?.apply {
                            val projectModel = MyProjectModel()
                            projectModel.workId = result.works?.works_id
                            projectModel.uid = result.works?.uid
                            projectModel.type = result.works?.type
                            EditorHelper.openWork(this,projectModel)
                        }

                    }
                }

                override fun error(e: Throwable) {
                    // The error toast is posted to the main thread explicitly, because the thread
                    // that error runs on is not fixed here.
                    MainThreadHelper.runOnMainThread(Runnable { ToastUtil.show("创建作品失败") })
                }

                override fun completed() {
                }
            })
    }

    /**
     * Names reported as supported by MKTypeCheck: 14 entries, rebuilt on every call.
     * MkVideoDownload, MKFeatureSupportList and MkOpenAppKefu are handled by APP_INVOKE but are
     * absent here, so a type check for them answers "0". Matching is exact and case-sensitive.
     */
    fun bridgeList(): ArrayList<String>{
        var mutableListOf = arrayListOf("MKRouter", "MKLifecycle", "MKShare", "MKToast", "MKBack", "MKUserInfo",
                                     "MKAppVersion", "MKVibrate", "MKPageClose", "MKReloadUserInfo", "MKLog", "MKSaveImage", "MKLogBaseInfo","MKTypeCheck")
        return mutableListOf
    }



    /**
     * Entry point called from JavaScript, usually not on the main thread, which is why replies are
     * posted with runOnMainThread before evaluateJavascript. The outer try catches malformed JSON,
     * missing params and failed !! or cast checks and only prints the stack trace. An unknown type
     * falls through the when and does nothing.
     */
    @JavascriptInterface
     fun APP_INVOKE(para: String) {
        try {

            var paraJsonType = object : TypeToken<JsPara>(){}.type
            // Gson returns null for empty input, so paraJson.type then throws and the outer catch
            // absorbs it.
            var paraJson: JsPara = mGson.fromJson<JsPara>(para, paraJsonType)

            when (paraJson.type) {
                "MkVideoDownload" -> {
                    // Work continues only after the storage-permission result; on denial nothing
                    // is shown or sent back to the page.
                    requestPermissionsIfNecessary {

                        val permissionGranted = it
                        if (permissionGranted) {
                            val params = paraJson?.params
                            val downloadUrl = params?.get("download_url")?.asString
                            if (downloadUrl.isNullOrEmpty()) {
                                ToastUtil.show("下载链接为空")
                            } else {
                                mWebViewContainer?.activity?.apply {
                                    JumpUtil().showMessage(this, downloadUrl)
                                }
                            }
                        }

                    }

                }
                "MKTypeCheck"-> {
                    // Example: params {"check_type":"MKToast"} with jsCbFnName "cb" produce
                    // window.cb({"enable":"1"}), and check_type "MkVideoDownload" gives "0"
                    // because it is not in bridgeList.
                    var paraJsonType = object : TypeToken<CheckType>() {}.type
                    var checkParaJson = mGson.fromJson<CheckType>(paraJson.params, paraJsonType)
                    val checkType = checkParaJson.check_type
                    val bridgeListHave = checkType in bridgeList()
                    var enable = if (bridgeListHave) "1" else "0"
                    val callback = paraJson?.jsCbFnName ?: ""
                    val js = "window.$callback({\"enable\":\"$enable\"})"
                    // evaluateJavascript has to run on the WebView's main thread; the KITKAT check
                    // matches that method's API-19 availability on the platform WebView, so older
                    // devices get no reply.
                    MainThreadHelper.runOnMainThread(object : Runnable{
                        override fun run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                mWebViewContainer?.webView?.evaluateJavascript(js, null)
                            }
                        }
                    })
                }
                "MKLogBaseInfo" -> {
                    // Replies with a BaseInfo object: the log manager's base info plus a RefBean
                    // copied from RefTracker at the moment of the call.
                    val name = paraJson?.jsCbFnName ?: ""
                    val baseInfo = MakaLogManagerNew.getBaseInfo()
                    var baseJson = Gson().toJson(baseInfo)
                    baseJson = baseJson.trim()
                    // The reference fields are a snapshot, so later changes to RefTracker are not
                    // reflected in this reply.
                    val refBaseInfo = RefBean().apply {
                        ref_page_type = RefTracker.refPageType
                        ref_page_id = RefTracker.refPageId
                        ref_page_inst_id = RefTracker.refPageInstId

                        ref_object_type = RefTracker.refObjectType
                        ref_object_id = RefTracker.refObjectId
                        ref_object_inst_id = RefTracker.refObjectInstId

                        ref_event_id = RefTracker.refEventId
                    }
                    var info = BaseInfo()
                    info.base = baseInfo
                    info.ref = refBaseInfo

                    // Gson output is a valid JavaScript object literal, so it is placed directly
                    // as the callback argument without quoting.
                    var parse = Gson().toJson(info)
                    val js = "window.$name($parse)"
                    MainThreadHelper.runOnMainThread(object : Runnable{
                        override fun run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                mWebViewContainer?.webView?.evaluateJavascript(js, null)
                            }
                        }
                    })

                }
                "MKFeatureSupportList"->{
                    // Replies with a fixed four-entry string array, for example
                    // window.cb(["h5_preview_first","APPLETSV2","VideoDownload","APPLETSV2TimeLine"]).
                    val name = paraJson?.jsCbFnName ?: ""
                    val googleJson = Gson()
                    val jsonArray = JsonArray().apply {
                        add("h5_preview_first")
                        add("APPLETSV2")
                        add("VideoDownload")
                        add("APPLETSV2TimeLine")
                    }
                    var string = googleJson.toJson(jsonArray)
                    var js = "window."+ name +"("+ string +")"
                    MainThreadHelper.runOnMainThread(object : Runnable{
                        override fun run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                mWebViewContainer?.webView?.evaluateJavascript(js, null)
                            }
                        }
                    })
                }
                "MKLog" -> {
                    // The inner try keeps a bad log payload from reaching the outer catch.
                    // Example: {"event":"click","param":{...}} maps param onto MakaLogEventBean
                    // and sets event_type to "click". A missing event fails the !! and nothing is
                    // reported.
                    try {
                        val h5LogEvent = paraJson.params.get("event")
                        val h5LogParam = paraJson.params.get("param")
                        var h5DLogParam = object : TypeToken<MakaLogEventBean>(){}.type
                        val logEventBean = mGson.fromJson<MakaLogEventBean>(h5LogParam, h5DLogParam)
                        logEventBean.event_type = h5LogEvent!!.asString

                        LogEventReporter.reportEvent(logEventBean)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                "MKRouter" -> {
                    val routerParaJsonType = object : TypeToken<RoutePara>() {}.type
                    val currentRoute = mGson.fromJson<RoutePara>(paraJson.params, routerParaJsonType).url
                    currentRoute?.let { routeUrl ->
                        val tempUri = Uri.parse(routeUrl)
                        when ("${tempUri.host}${tempUri.path}") {
                            "main/mainActivity" -> {
                                mWebViewContainer?.activity?.apply { JumpUtil().openHome(this)}
                                // Each return leaves APP_INVOKE entirely; nothing follows the
                                // when, so it only stops further branch work.
                                return
                            }

                            "test5.maka.im/mk-store-7/activityManage/detail","mk-store-7/activityManage" -> {
                                mWebViewContainer?.activity?.apply {
                                    JumpUtil().showMessage(this,routeUrl)
                                }
                                return
                            }
                            "home/market/marketActivity" -> {
                                //打开应用市场
                                mWebViewContainer?.activity?.apply {
                                    JumpUtil().showMessage(this,routeUrl)
                                }
                                return
                            }
                            "home/template/detailActivity" -> {
                                // A missing template_id sends an empty id to createWork.
                                val templateId = tempUri.getQueryParameter("template_id")?:""
                                createWork(templateId)
                                return
                            }
                            "store/site" -> {
                                val alias = tempUri.getQueryParameter("alias")?:""
                                val type = tempUri.getQueryParameter("type")?:""
                                val title = tempUri.getQueryParameter("title")?:""
                                // Uses the container's context rather than its activity; absent
                                // query values become empty strings.
                                mWebViewContainer?.context?.apply { CategoryNewActivity.start(this, title, alias, "", "",type) }
                                return
                            }
                            "home/works/worksActivity" -> {
                                //跳转到作品列表
                                mWebViewContainer?.activity?.apply {
                                    // From PosterShareActivity a toast says video generation
                                    // continues in the background, then JumpUtil().logout is
                                    // called with the activity.
                                    if (mWebViewContainer?.activity is PosterShareActivity){
                                        ToastUtils.showShort("后台继续生成视频")
                                    }
                                    JumpUtil().logout(this)
                                }
                                return
                            }
                            "home/activity/activityPage" -> { //跳转到活动首页
                                mWebViewContainer?.activity?.apply {
                                    if (mWebViewContainer?.activity is PosterShareActivity){
                                        ToastUtils.showShort("后台继续生成视频")
                                    }
                                    JumpUtil().logout(this)
                                }
                                return
                            }
                            "posterShare" -> {
                                val workId = tempUri.getQueryParameter("workId")?:""
                                posterShare(workId)
                                return
                            }
                            "home/newSearch" -> { //跳转搜索页
                                val keywords = tempUri.getQueryParameter("keywords")?:""
                                // The query key read is "searchForm", and its value is passed
                                // under the "bundle_from" extra.
                                val searchFrom = tempUri.getQueryParameter("searchForm")?:""
                                RouterManager.getInstance().build("/search/newSearch").withString("bundle_from",searchFrom).withString("keywords",keywords).navigation()
                                return
                            }
                            "h5Share" -> {
                                val workId = tempUri.getQueryParameter("workId")?:""
                                shareFromPosterShare(workId)
                                return
                            }
                            "home/vip/vipActivity" -> {
                                //打开会员页
                                val isSenior = tempUri.getQueryParameter("is_senior")?:"true"
                                val forwardPageName = tempUri.getQueryParameter("forward_page_name")?:""
                                val forwardModule = tempUri.getQueryParameter("forward_module")?:""
                                val payWorkId = tempUri.getQueryParameter("work_id")?:""
                                val openVipPageKey = tempUri.getQueryParameter("vip_page_alias")
                                ClickTracker.forwardModule = forwardModule
                                ClickTracker.forwardPageName = forwardPageName
                                ClickTracker.isSenior = isSenior
                                val pageType = tempUri.getQueryParameter("parent_page_type")?:""
                                val pageId = tempUri.getQueryParameter("ref_page_id")?:""
                                ClickTracker.parentPageType = pageType
                                ClickTracker.refPageId = pageId

                                mWebViewContainer?.activity?.apply {
                                    if (openVipPageKey.isNullOrEmpty()){
                                        JumpUtil().openWebPageWithFlags(mWebViewContainer?.activity,isSenior=="true","",false,null,100,payWorkId)
                                    }else{
                                        JumpUtil().openWebPageWithJson(mWebViewContainer?.activity,openVipPageKey,"",false,null,100,payWorkId)
                                    }
                                }
                                return
                            }
                            "workbench/fission" ->{
                                // Opens PremoteInfoActivity with the workId extra, which is empty
                                // when the query lacks it.
                                val payWorkId = tempUri.getQueryParameter("workId")?:""
                                mWebViewContainer?.activity?.apply {
                                    val intent = Intent()
                                    intent.setClass(this,PremoteInfoActivity::class.java)
                                    intent.putExtra("workId",payWorkId)
                                    startActivity(intent)
                                }
                                return
                            }
                            "materialShoppingList"-> {
                                // Builds the payment popup URL on the configured web host,
                                // inserting the values as received. An entryChannel equal to the
                                // single literal compared below gives works_type=h5, and any other
                                // value, including empty, gives poster. hideExport "1" gives 1,
                                // anything else gives 0. is_full_screen and isStatusBarHidden are
                                // always 1.
                                val projectId = tempUri.getQueryParameter("workId")?:""
                                val entryChannel = tempUri.getQueryParameter("templateType")?:""
                                val downType = tempUri.getQueryParameter("hideExport")?:""
                                val onlyShowMaterial = tempUri.getQueryParameter("showPosterWatermark")?:""
                                val share_panel_title = tempUri.getQueryParameter("share_panel_title")?:""
                                val share_with_wm_btn_text = tempUri.getQueryParameter("share_with_wm_btn_text")?:""
                                val up_to_vip_btn_text = tempUri.getQueryParameter("up_to_vip_btn_text")?:""
                                val parent_page_type = tempUri.getQueryParameter("parent_page_type")?:""
                                val ref_page_id = tempUri.getQueryParameter("ref_page_id")?:""

                                mWebViewContainer?.context?.apply { NewCommonWebViewActivity.open(this,
                                    AppConfig.ServerConfig.getInstance().webHost + "mk-web-store-v7/mobile/paymentpopup" +
                                             "?share_panel_title=" + share_panel_title + "" +
                                             "&up_to_vip_btn_text=" + up_to_vip_btn_text + "" +
                                             "&share_with_wm_btn_text=" + share_with_wm_btn_text + "" +
                                             "&showPosterWatermark=" + onlyShowMaterial + "" +
                                             "&works_id=" + projectId + "" +
                                             "&works_type=" + (if (entryChannel == "maka") "h5" else "poster") + "" +
                                             "&hideExport=" + (if (downType=="1") 1 else 0) + "" +
                                             "&is_full_screen=" + 1 + "" +
                                             "&isStatusBarHidden=" + 1 + "" +
                                             "&parent_page_type=" + parent_page_type + "" +
                                             "&ref_page_id=" + ref_page_id + ""
                                   , false) }
                            }
                            else -> {
                                // 其他http链接在内置编辑器页面中打开
                                if (!routeUrl.contains("https") && !routeUrl.contains("http")) {
                                    return
                                }
                                var url = URLDecoder.decode(routeUrl)
                                if (url.contains("?")) {
                                    if (!url.contains("appid=maka")) {
                                        url = url + "&appid=maka"
                                    }
                                } else {
                                    url = url + "?appid=maka"
                                }
                                var showTitleBar = true
                                runCatching {
                                    // lastIndexOf returns -1 when the key is absent, giving start
                                    // 14, which fails the check against 15. Example:
                                    // "…?is_full_screen=1&x=2" puts start at the '1', so the title
                                    // bar is hidden. runCatching absorbs any substring failure,
                                    // and the check reads the undecoded routeUrl.
                                    val start = routeUrl.lastIndexOf("is_full_screen=") + 15
                                    if (start >= 15 && start < routeUrl.length) {
                                        if (routeUrl.substring(start, start + 1) == "1") {
                                            showTitleBar = false
                                        }
                                    }
                                }
                                // With isStatusBarHidden=1 the undecoded routeUrl goes to
                                // showMessage with only the tracking parameters appended; the
                                // appid URL built above is not used.
                                if (routeUrl.contains("isStatusBarHidden=1")) {
                                    mWebViewContainer?.activity?.apply {
                                        JumpUtil().showMessage(this, routeUrl + "&parent_page_type=" + ClickTracker.parentPageType + "&ref_page_id=" + ClickTracker.refPageId)
                                    }
                                    return
                                }
                                mWebViewContainer?.context?.apply {
                                    // After the appid step url always contains "?", so appending
                                    // the tracking pair with "&" keeps the query well formed.
                                    NetEditorActivity.open(this, url + "&parent_page_type=" + ClickTracker.parentPageType + "&ref_page_id=" + ClickTracker.refPageId, "", showTitleBar)
                                }
                            }
                        }
                    }
                }

                "MKBack" -> {
                    mWebViewContainer?.activity?.apply { finish() }
                }
                "MKPageClose"->{
                    // Closes nothing itself; it only posts PageCloseEvent on the app EventBus for
                    // subscribers.
                    EventBus.getInstance().post(PageCloseEvent())
                }
                "MkOpenAppKefu"->{

                    // If the WX app is installed and reports a supported API level at or above the
                    // fixed threshold, a customer-service chat request is sent. Its URL is read
                    // from SPUtils key "app_open_wx_chat_url", with a built-in default. In every
                    // other case ShowServiceDialogFragment is shown with the tag
                    // "ShowServiceDialog".
                    val WX_APP_ID = "YOUR_WX_APP_ID"
                    val CORPID = "YOUR_WX_CORP_ID"
                    val api = WXAPIFactory.createWXAPI(SampleApplication.getInstance(), WX_APP_ID)
                    if(api.isWXAppInstalled){
                        if (api.wxAppSupportAPI >= 671090490){

                            val req = WXOpenCustomerServiceChat.Req()
                            req.corpId = CORPID
                            req.url = SPUtils.getInstance().getString("app_open_wx_chat_url", "https://work.weixin.qq.com/kfid/YOUR_KF_ID")
                            api.sendReq(req)

                        }else{
                            mWebViewContainer?.activity?.let { activity ->
                                activity.getSupportFragmentManager()?.apply {
                                    ShowServiceDialogFragment().show(this,"ShowServiceDialog")
                                }
                            }
                        }
                    }else{

                        mWebViewContainer?.activity?.let { activity ->
                            activity.getSupportFragmentManager()?.apply {
                                ShowServiceDialogFragment().show(this,"ShowServiceDialog")
                            }
                        }

                    }
                }
                "MKReloadUserInfo"-> {
                    // Posts PageCloseEvent on the app bus, then a ToastMessageEvent on the core
                    // bus. Its message is null when params lack toastMsg or parse to null.
                    var paraJsonType = object : TypeToken<SetPreferenceInfo>(){}.type
                    var preferenceInfo = mGson.fromJson<SetPreferenceInfo>(paraJson?.params, paraJsonType)

                    EventBus.getInstance().post(PageCloseEvent())
                    com.garlanex.core.EventBus.CoreEventBus.getInstance().post(ToastMessageEvent(preferenceInfo?.toastMsg))
                }
                "MKShare" -> {
                    var paraJsonType = object : TypeToken<ShareInfo>(){}.type
                    var shareInfo = mGson.fromJson<ShareInfo>(paraJson?.params, paraJsonType)

                    if (shareInfo.type == "wechat") {
                    }
                }
                "MKToast" -> {

                    var paraJsonType = object : TypeToken<ToastPara>(){}.type
                    var toastPara = mGson.fromJson<ToastPara>(paraJson?.params, paraJsonType)

                    // A missing message shows an empty toast rather than failing.
                    ToastUtil.show(toastPara.message?:"")
                }
                "MKUserInfo" -> {

                    // Without VIP records the reply carries only nickname and uid. Otherwise it
                    // adds the VIP entrance chosen by the "vip_position" and
                    // "vip_strengthen_monthly_price" config flags. Gson omits null fields by
                    // default, so absent values do not appear in the reply.
                    var mUserInfo:UserInfo? = null

                    val vipParams = DefaultUserRepo.getInstance().userVips
                    if (vipParams.isEmpty()) {
                        val nickName = UserManager.getInstance().nickName
                        val uid = UserManager.getInstance().userId
                        mUserInfo = UserInfo(nickName, uid).copy()
                    }else {
                        val nickName = UserManager.getInstance().nickName
                        val uid = UserManager.getInstance().userId
                        val vipInfo = DefaultUserRepo.getInstance().getVipEntrance(MakaConfigUtils.isEnabled("vip_position"),MakaConfigUtils.isEnabled("vip_strengthen_monthly_price")).copy()
                        mUserInfo = UserInfo(nickName, uid ,vipInfo)
                    }

                    val callback = paraJson?.jsCbFnName ?: ""
                    val js = "window.$callback(${mGson.toJson(mUserInfo)})"
                    MainThreadHelper.runOnMainThread(object : Runnable{
                        override fun run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                mWebViewContainer?.webView?.evaluateJavascript(js, null)
                            }
                        }
                    })
                }
                "MKAppVersion" -> {


                    val callback = paraJson?.jsCbFnName ?: ""

                    // Example reply: window.cb({"version":"3.2.1"}), with the version name placed
                    // inside the quotes as returned.
                    val js = "window.${callback}({\"version\":\"${AppInfoUtils.getVersionName(mWebViewContainer?.context)}\"})"
                    MainThreadHelper.runOnMainThread(object : Runnable{
                        override fun run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                mWebViewContainer?.webView?.evaluateJavascript(js, null)
                            }
                        }
                    })
                }
                "MKLifecycle" -> {
                }
                "MKVibrate" -> {
                    var paraJsonType = object : TypeToken<VibratePara>(){}.type
                    var vibratePara = mGson.fromJson<VibratePara>(paraJson?.params,  paraJsonType)
                    // A missing time defaults to 50 ms; params that parse to null fail the !! and
                    // reach the outer catch.
                    VibrateUtil.vibrate(mWebViewContainer?.activity, vibratePara!!.time?:50L)
                }
                "MKSaveImage"-> {
                    // Expects a data URL such as "data:image/png;base64,AAAA"; splitting at ","
                    // and taking index 1 leaves "AAAA". A value without a comma throws
                    // IndexOutOfBounds, which the outer catch absorbs.
                    var paraJsonType = object : TypeToken<SaveImage>(){}.type
                    var saveImage = mGson.fromJson<SaveImage>(paraJson?.params,paraJsonType)
                    var base64 = saveImage?.url
                    base64?.let {

                        saveBase64Image(it.split(",")[1])
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE and reports the outcome to block. The container context must
     * be a Fragment or an Activity, because the requests cast it to one of the two. When the
     * permission is missing, an explanatory LoadingDialog is shown first and dismissed on either
     * result. When it is already held, the same library call is still made and is relied on to
     * report it as granted.
     */
    private fun requestPermissionsIfNecessary(block: (Boolean) -> Unit) {
        mWebViewContainer?.context?.apply {
             // The cast through Any is needed because a Context-typed value cannot be checked
             // directly against Fragment.
             if ((this as Any) is Fragment){
                if (!com.anthonycr.grant.PermissionsManager.getInstance().hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    val permissionDialog = LoadingDialog(this)
                    permissionDialog.show("ExampleApp申请文件写入权限,以便您能够将图片、多媒体内容、文件下载保存到本地以防丢失，拒绝或取消权限不影响其他服务")

                    com.anthonycr.grant.PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this as Any as Fragment, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : com.anthonycr.grant.PermissionsResultAction() {
                        override fun onGranted() {
                            permissionDialog.dismissTip()
                            block(true)
                        }

                        override fun onDenied(permission: String) {
                            permissionDialog.dismissTip()
                            block(false)
                        }
                    })
                } else {
                    com.anthonycr.grant.PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this as Any as Fragment, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : com.anthonycr.grant.PermissionsResultAction() {
                        override fun onGranted() {
                            block(true)
                        }

                        override fun onDenied(permission: String) {
                            block(false)
                        }
                    })
                }

            } else if (!com.anthonycr.grant.PermissionsManager.getInstance().hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                val permissionDialog = LoadingDialog(this)
                permissionDialog.show("ExampleApp申请文件写入权限,以便您能够将图片、多媒体内容、文件下载保存到本地以防丢失，拒绝或取消权限不影响其他服务")

                com.anthonycr.grant.PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this as Activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : com.anthonycr.grant.PermissionsResultAction() {
                    override fun onGranted() {
                        permissionDialog.dismissTip()
                        block(true)
                    }

                    override fun onDenied(permission: String) {
                        permissionDialog.dismissTip()
                        block(false)
                    }
                })
            } else {
                com.anthonycr.grant.PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this as Activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : com.anthonycr.grant.PermissionsResultAction() {
                    override fun onGranted() {
                        block(true)
                    }

                    override fun onDenied(permission: String) {
                        block(false)
                    }
                })
            }

        }
    }

    /**
     * Runs only when the container has an activity. The detail fetch's success and failure both
     * just dismiss the LoadingDialog created here, so the page receives no reply.
     */
    fun shareFromPosterShare(workId: String) {


        mWebViewContainer?.activity?.let { activity ->

                val mLoadingDialog = LoadingDialog(activity)
                mLoadingDialog.setOnCancelListener {
                }


                var block = { _: Any ->
                    mLoadingDialog.dismiss()
                }

                var cancel = {
                    mLoadingDialog.dismiss()
                }


            getProjectModelByWorkId(workId, block, cancel)
        }
    }

    /**
     * 保存base64图片到下载目录
     */
    private fun saveBase64Image(base64Data: String) {
        // The target is the public Downloads directory. If it is still missing after mkdirs, a
        // RuntimeException with the localized save-failed text is thrown and ends in APP_INVOKE's
        // catch. On grant the decoded bytes are written there by BitmapUtils; on denial an error
        // toast is shown. A context that is neither a Fragment nor an Activity matches no branch,
        // so nothing is saved.
        val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        var file = File(downloadDir.absolutePath)
        if (!file.exists()) {
            if (!file.mkdirs()) {
                file = downloadDir
            }
        }
        if (!file.exists()) {
            throw RuntimeException(mWebViewContainer?.context?.getString(R.string.msg_error_save_to_gallery))
        }else{
            if ((mWebViewContainer?.context as Any?) is Fragment){

                if (!com.anthonycr.grant.PermissionsManager.getInstance().hasPermission(mWebViewContainer?.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    val permissionDialog = LoadingDialog(mWebViewContainer?.context)
                    permissionDialog.show("ExampleApp申请文件写入权限,以便您能够将图片、多媒体内容、文件下载保存到本地以防丢失，拒绝或取消权限不影响其他服务")
                    com.anthonycr.grant.PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mWebViewContainer?.context as Any as Fragment, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : com.anthonycr.grant.PermissionsResultAction() {
                        override fun onGranted() {
                            permissionDialog.dismissTip()
                            BitmapUtils.saveBase64ToFile(mWebViewContainer?.context, base64Data, file.absolutePath)

                        }

                        override fun onDenied(permission: String) {
                            permissionDialog.dismissTip()
                            ToastUtil.showError( "保存失败！因为没有读写SD卡权限\n请在系统权限设置中找到ExampleApp开启存储权限")
                        }

                    })
                }else {
                    com.anthonycr.grant.PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mWebViewContainer?.context as Any as Fragment, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : com.anthonycr.grant.PermissionsResultAction() {
                        override fun onGranted() {
                            BitmapUtils.saveBase64ToFile(mWebViewContainer?.context, base64Data, file.absolutePath)
                        }

                        override fun onDenied(permission: String) {
                            ToastUtil.showError( "保存失败！因为没有读写SD卡权限\n请在系统权限设置中找到ExampleApp开启存储权限")
                        }

                    })
                }


            }else if (mWebViewContainer?.context is Activity){

                if (!com.anthonycr.grant.PermissionsManager.getInstance().hasPermission(mWebViewContainer?.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    val permissionDialog = LoadingDialog(mWebViewContainer?.context)
                    permissionDialog.show("ExampleApp申请文件写入权限,以便您能够将图片、多媒体内容、文件下载保存到本地以防丢失，拒绝或取消权限不影响其他服务")
                    com.anthonycr.grant.PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mWebViewContainer?.context as Activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : com.anthonycr.grant.PermissionsResultAction() {
                        override fun onGranted() {
                            permissionDialog.dismissTip()
                            BitmapUtils.saveBase64ToFile(mWebViewContainer?.context, base64Data, file.absolutePath)

                        }

                        override fun onDenied(permission: String) {
                            permissionDialog.dismissTip()
                            ToastUtil.showError( "保存失败！因为没有读写SD卡权限\n请在系统权限设置中找到ExampleApp开启存储权限")
                        }

                    })
                }else {
                    com.anthonycr.grant.PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mWebViewContainer?.context as Activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : com.anthonycr.grant.PermissionsResultAction() {
                        override fun onGranted() {
                            BitmapUtils.saveBase64ToFile(mWebViewContainer?.context, base64Data, file.absolutePath)
                        }

                        override fun onDenied(permission: String) {
                            ToastUtil.showError( "保存失败！因为没有读写SD卡权限\n请在系统权限设置中找到ExampleApp开启存储权限")
                        }

                    })
                }
            }
        }
    }

    /**
     * Produces window._onNativeMessage&&window._onNativeMessage('name',json); the && guard keeps
     * the call from throwing when the page defines no handler. A null jsonObject becomes the
     * literal null. The Boolean callback is true only when the evaluated result string is exactly
     * "true", so an absent handler or one returning nothing yields false. evaluateJavascript needs
     * the WebView's thread, so callers must already be on it.
     */
    private fun sendMessageImpl(name: String, jsonObject: JSONObject?, valueCallback: ValueCallback<Boolean>?,webView:WebView?) {
        if (webView == null) {
            return
        }
        val json = jsonObject?.toString() ?: "null"
        val javascript = String.format("window._onNativeMessage&&window._onNativeMessage('%s',%s)", name, json)

        webView?.evaluateJavascript(javascript, ValueCallback<String> { value ->
            valueCallback?.onReceiveValue("true" == value)
        })
    }


    private var mHandler: Handler = Handler()


    /**
     * Closes the container's dialog, notifies subscribers of the membership change and a full
     * project-list refresh, then queues pay_result with code 0 and the success text.
     */
    override fun onPaySuccess() {
        mWebViewContainer?.hideDialog()
        EventBus.getInstance().post(MemberEvent(true))
        EventBus.getInstance().post(ProjectListRefreshEvent(null, "all"))
        sendJsMessage("pay_result",0,"支付成功",null, ValueCallback<Boolean> { })
    }

    /**
     * Queues pay_result with code 1 and the payment flow's message; no refresh events are posted.
     */
    override fun onPayError(msg: String?) {
        mWebViewContainer?.hideDialog()
        sendJsMessage("pay_result",1,msg,null, ValueCallback<Boolean> { })
    }
    /**
     * Sends no payload, so the page handler receives null as its second argument.
     */
    fun sendJsMessage(name: String, valueCallback: ValueCallback<Boolean>) {
        sendJsMessage(name,valueCallback,null)
    }
    fun setHideShareBtnBoolean(hideShareBtn:Boolean){
        this.hideShareBtn = hideShareBtn
    }


    /**
     * The wrapper follows org.json rules: put with a null value drops the key. For example,
     * onPaySuccess produces {"code":0,"message":"…"} with no data key. A JSONException only prints
     * and sends nothing.
     */
    fun sendJsMessage(name: String, code: Int, message: String?, data: JSONObject?, valueCallback: ValueCallback<Boolean>) {
        var holder = JSONObject()
        try {
            holder.put("code",code)
            holder.put("message",message)
            holder.put("data",data)
            sendJsMessage(name,valueCallback,holder)
        }catch(e: JSONException) {
            e.printStackTrace()
        }

    }



    /**
     * The message is handed to the container's addPageLoadFinishTask as a
     * WebViewJSInterface.SendMessageTask, and the container decides when it runs. The WebView
     * reference is captured now, when the task is queued.
     */
    private fun sendJsMessage(name: String, valueCallback: ValueCallback<Boolean>?, jsonObject: JSONObject?) {
        if (mWebViewContainer == null) {
            return
        }
        mWebViewContainer?.addPageLoadFinishTask(WebViewJSInterface.SendMessageTask( name, valueCallback, jsonObject, mWebViewContainer?.webView))
    }

    /**
     * Sends at once only when the container reports the page loaded and returns that flag, so a
     * false result lets the caller fall back to the queued sendJsMessage. The return value
     * reflects load state even if building the JSON fails. No thread switch happens here.
     */
    fun sendJsMessageImmediate(name: String, code: Int, message: String?, data: JSONObject?, valueCallback: ValueCallback<Boolean>?):Boolean {
        if (mWebViewContainer == null) {
            return false
        }
        val isLoaded = mWebViewContainer?.isLoaded!!
        if (isLoaded) {
            var holder = JSONObject()
            try {
                holder.put("code",code)
                holder.put("message",message)
                holder.put("data",data)
                sendMessageImpl(name,holder,valueCallback,mWebViewContainer?.webView)
            }catch(e: JSONException) {
                e.printStackTrace()
            }
        }
        return isLoaded
    }

    /**
     * Same load check as the overload above, but with no payload, so the page handler receives
     * null.
     */
    fun sendJsMessageImmediate(name: String, valueCallback: ValueCallback<Boolean>?):Boolean {
        if (mWebViewContainer == null) {
            return false
        }
        val isLoaded = mWebViewContainer?.isLoaded!!
        if (isLoaded) {
            sendMessageImpl(name,null,valueCallback,mWebViewContainer?.webView)
        }
        return isLoaded
    }

}
