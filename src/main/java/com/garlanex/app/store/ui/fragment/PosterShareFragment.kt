/*
 * Runs the screen where a user edits a work's share title and description, changes its cover, and
 * sends the work to share channels, copies its link, shares a QR code or exports a video. onCreate
 * reads the arguments and initViews binds views, starts a background music preload and builds the
 * presenters. A click passes through onViewClicked and, for "maka" and "video" works outside
 * settings mode, waits on the bound upload service in checkUploadState. It then goes through
 * saveIfChanged and realClick to switchView, which builds a ShareAction and holds it behind phone
 * binding (isActionDone) and content verification (verifyState). clickedView, pendingAction and
 * bindClickView carry the click across these asynchronous hops, and onProjectSaved and the
 * activity results replay it.
 */
package com.garlanex.app.store.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.VerifyListener
import com.anthonycr.grant.PermissionsManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.common.base.MakaLogManagerNew
import com.common.base.VerifyUtil as PhoneBindTimer
import com.common.base.net.ResponseObserver
import com.common.base.router.core.Router
import com.common.base.router.services.templates.MaterialPurchase
import com.common.base.router.services.webview.JumpProvider
import com.common.base.LogIdProvider.InstanceIdHelper as PageInstanceManager
import com.common.base.template.bean.MyProjectModel
import com.common.base.utils.RxSchedulers
import com.common.core.toast.ToastUtils2 as ToastHelper
import com.bumptech.glide.Glide as ImageLoader
import com.common.net.ApiClient
import com.garlanex.app.R
import com.garlanex.app.ShareFlags
import com.garlanex.app.adapter.PosterShareNewListAdapter
import com.garlanex.app.base.BaseFragment
import com.garlanex.app.common.dialog.ProgressDialog
import com.garlanex.app.common.imageloader.glide.tranform.RoundedCornersTransform
import com.garlanex.app.common.webview.NewCommonWebViewActivity
import com.garlanex.app.h5editor.utils.EventTracker
import com.garlanex.app.home.HomeNavigator as HomeLauncher
import com.garlanex.app.materialstore.purchase.FontPurchaseActivity
import com.garlanex.app.model.createproject.ToCutModel
import com.garlanex.app.neteditor.ShareInfo
import com.garlanex.app.newvideo.VideoExportPresenter
import com.garlanex.app.permiss.PermissionUtil
import com.garlanex.app.share.view.PosterShareView
import com.garlanex.app.share.view.ShareView as ShareExportView
import com.garlanex.app.share.presenter.PosterSharePresenter
import com.garlanex.app.share.presenter.SharePresenter as ShareExportPresenter
import com.garlanex.app.postereditor.api.ApiUrl
import com.garlanex.app.postereditor.api.ResponseResult
import com.garlanex.app.postereditor.api.ResultCallback
import com.garlanex.app.postereditor.editor.base.EditorHelper
import com.garlanex.app.postereditor.mission.MyProjectDataMission
import com.garlanex.app.postereditor.service.UploadProjectService
import com.garlanex.app.postereditor.ui.activity.PhotoSelectActivity
import com.garlanex.app.postereditor.ui.fragment.SaveBottomDialogFragment
import com.garlanex.app.postereditor.ui.fragment.VerifyBottomDialog
import com.garlanex.app.postereditor.ui.fragment.VerifyResultDialog
import com.garlanex.app.store.event.ProjectListRefreshEvent as WorkUpdatedEvent
import com.garlanex.app.store.ui.activity.BindPhoneActivity
import com.garlanex.app.store.ui.activity.CommonWebViewActivity
import com.garlanex.app.store.ui.activity.PosterShareActivity
import com.garlanex.app.store.ui.view.MakaToolbar
import com.garlanex.app.util.ActivityUtil as ActivityUtils
import android.text.InputFilter.LengthFilter as LengthInputFilter
import com.garlanex.app.util.TrackUtil
import com.garlanex.app.util.io.stream.StreamCopier as FileUtils
import com.garlanex.app.util.log.core.Logger as LogUtils
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.app.util.http.HttpApi
import com.garlanex.app.util.http.HttpDownloader as HttpUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.garlanex.app.util.remind.ToastUtil as ToastUtils
import com.garlanex.app.util.event.EventBus as RxBus
import com.common.base.utils.RxUtils
import com.garlanex.app.video.export.ExportFileFactory as VideoExportHelper
import com.garlanex.app.view.createproject.view.MakaBgImage
import com.garlanex.app.view.editor.ClearEditText
import com.garlanex.core.config.ServerConfig
import com.garlanex.store.bean.FeedbackGuideInfo
import com.garlanex.store.ui.dialog.HomePopupGate as ExitFeedbackDialog
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.vip.VipService
import com.garlanex.user.db.bean.VipInfo
import com.garlanex.work.CannotEditDialogFragment
import com.garlanex.work.WorkContract
import com.garlanex.work.VerifyTokenCallback as WorkPresenter
import com.garlanex.works.domain.repository.RepositoryProvider as WorkRepositoryFactory
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.smtt.sdk.WebView
import com.umeng.socialize.UMShareAPI
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import com.common.base.log.EventTracker as TrackHelper
import java.io.File
import java.io.FileOutputStream
import java.util.LinkedHashMap
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * 编辑分享页
 */
class PosterShareFragment : BaseFragment(), PosterShareView, View.OnTouchListener, ShareExportView,
    WorkContract.View {

    private val logTag = "PosterShareFragment"
    /**
     * Argument keys read in onCreate: the parcelable project, the settings-mode flag and the image
     * Uri.
     */
    private val dataArgKey = "data"
    private val fromSettingArgKey = "fromSetting"
    private val positionArgKey = "position"
    private val imageArgKey = "image"

    /**
     * Every lateinit view below is assigned by findViewById in initViews, so reading one earlier
     * throws; only setToolbarVisible checks isInitialized first.
     */
    lateinit var toolbar: MakaToolbar

    lateinit var imageView: MakaBgImage

    lateinit var changeImageView: TextView

    lateinit var charactersView: TextView

    lateinit var titleEditText: ClearEditText

    lateinit var contentLayout: RelativeLayout

    lateinit var contentEditText: EditText

    lateinit var fontInfoViewStub: ViewStub

    lateinit var videoWebView1: WebView

    lateinit var videoWebView2: WebView

    lateinit var sharePreview: TextView

    lateinit var userGuideLayout: LinearLayout

    lateinit var promoteImageView: ImageView

    lateinit var promoteContainer: LinearLayout

    lateinit var shareTipsContainer: LinearLayout

    lateinit var vipTipLayout: LinearLayout

    lateinit var vipNameView: TextView

    lateinit var noSuperView: TextView

    lateinit var shareTipsView: TextView

    /**
     * Set true when a refresh starts in onDefaultAction or onFinish, and reset by onLoadFailed.
     */
    private var isLoading = false

    /**
     * Derived in onCreate: "maka" when there is no project, "maka" also for "danye640", otherwise
     * the project's type or "" when that is null. It decides the share gating, the share list and
     * which buttons are hidden.
     */
    private var type: String? = null

    var cutModel: ToCutModel? = null

    /**
     * Filled by the bitmap callback in showCutImage.
     */
    private var coverBitmap: Bitmap? = null

    private var projectModel: MyProjectModel? = null

    private var imageUri: Uri? = null

    /**
     * When true, onViewClicked skips the upload-service check and goes straight to saveIfChanged.
     */
    private var fromSettingFlag = false

    /**
     * Both presenters are created in initPresenters; the many !! uses of them assume initViews has
     * already run.
     */
    private var presenter: PosterSharePresenter? = null
    private var shareHelper: ShareExportPresenter? = null

    /**
     * progressDialog is created lazily by showDialog for detail loading; saveProgressDialog is
     * created in initViews and shows the export percentage.
     */
    private var progressDialog: ProgressDialog? = null
    private var saveProgressDialog: ProgressDialog? = null

    private val handler = Handler()

    /**
     * Dismissed by onLogoRemoved before the project is refreshed.
     */
    private var logoDialog: LogoDialogFragment? = null

    /**
     * Set true by the two WeChat actions and pushed into ShareFlags. switchView pushes the current
     * value on every call, so after one WeChat share the flag stays true for later clicks in this
     * fragment.
     */
    private var isShareEnabled = false

    // 是否在导出视频
    private var isExporting = false

    /**
     * Attached and loaded in initPresenters, used by PhoneBindCallback to bind a number, and
     * detached in onDestroy.
     */
    private var dataPresenter: WorkPresenter? = null

    /**
     * The last action switchView built, overwritten on every call, including with null. A non-null
     * value tells onBindPhoneSuccess and the request-100 result to replay bindClickView.
     */
    private var pendingAction: ShareAction? = null

    /**
     * Phone-binding gate for "maka" works: while false, switchView starts the login flow instead
     * of running the action. onNoticeClick, onBindPhoneSuccess, setActionDone and the bind-page
     * result set it.
     */
    private var isActionDone = false

    /**
     * Storage-permission request from startOneClickLogin, disposed in onDestroy.
     */
    private var permissionSubscription: Disposable? = null

    private var rxPermissions: RxPermissions? = null

    /**
     * Per-wait listener from checkUploadState; it is disposed and replaced each time a new wait
     * starts.
     */
    private var uploadEventSubscription2: Disposable? = null

    /**
     * Long-lived listener from initViews that reloads the project detail when this work's upload
     * reaches 100.
     */
    private var uploadEventSubscription: Disposable? = null

    /**
     * Created in onCreate only when arguments are present, like jumpProvider. It holds the network
     * subscriptions and is cleared in onDestroy.
     */
    private var compositeDisposable: CompositeDisposable? = null

    /**
     * Looked up through Router in onCreate; initViews and most click paths call it without a
     * check.
     */
    private lateinit var jumpProvider: JumpProvider

    // 0:未审核，1:通过，-1:未通过
    private var verifyState = "0"

    /**
     * Toolbar title override from the "title" argument; when it is empty, setTitleOfToolbar falls
     * back to the per-mode default.
     */
    private var title: String? = null
    /**
     * Baseline texts: they start as the project's values in initViews and become the submitted
     * texts after a verification passes. Any edit away from them forces a new verification.
     */
    private var originalTitle = ""
    private var originalDescription = ""

    private var videoExportPresenter: VideoExportPresenter? = null
    /**
     * From the "share_visibility" argument, default true; false hides the share containers for
     * "maka" works.
     */
    private var isShareVisible = true
    /**
     * Set true in onCreate whenever arguments exist, so "maka" works get the grid share list
     * instead of the old rows.
     */
    private var isShareListEnabled = false
    private var isToolbarVisible = true
    private var uploadService: UploadProjectService? = null
    private var saveBottomDialog: SaveBottomDialogFragment? = null
    /**
     * isServiceBound turns true only after the connection arrives. isServiceBindRequested turns
     * true as soon as bindService is called, so onDestroy unbinds even if the connection never
     * came.
     */
    private var isServiceBound = false
    private var isServiceBindRequested = false
    /**
     * The "from" argument; "web_editor" skips the font-purchase lookup and loadWorkDetail in
     * initPresenters.
     */
    private var fromSource = ""
    /**
     * On connect it stores the service and runs checkUploadState right away, so the click that
     * caused the bind continues without a second tap.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val binder = service as UploadProjectService.LocalBinder
            uploadService = binder.service
            checkUploadState()
            isServiceBound = true
        }

        override fun onServiceDisconnected(name: ComponentName) {
            isServiceBound = false
        }
    }
    /**
     * The view whose click is in progress. realClick replays it after a save or upload wait, and
     * switchView, a save error or a verification outcome clears it.
     */
    private var clickedView: View? = null
    /**
     * The view to replay through switchView once phone binding succeeds.
     */
    private var bindClickView: View? = null

    /**
     * Fetches a fresh copy of the project detail and hands it to shareHelper.exportVideo with
     * saveProgressDialog; a failure only hides the loading dialog.
     */
    private fun exportVideo() {
        val api = ApiClient.getInstance().create(HttpApi::class.java)
        api.getProjectDetail(projectModel!!.uid, projectModel!!.workId)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : ResponseObserver<MyProjectModel>() {
                override fun onFailure(throwable: Throwable) {
                    hideDialog()
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable!!.add(d)
                }

                override fun onNext(data: MyProjectModel) {
                    // Only the fresh copy gets the 8192000 bit rate; the fragment's projectModel
                    // keeps its own value.
                    data.bitRate = 8192000
                    shareHelper!!.exportVideo(data, requireActivity(), videoExportPresenter, saveProgressDialog)
                    TrackUtil.trackClick(data, "下载/导出分享", "编辑器", "MP4-HD")
                }
            })
    }

    /**
     * Empty builder, passed as the second config to setCustomUIWithConfig next to the custom one.
     */
    private fun buildDefaultVerifyConfig(): JVerifyUIConfig {
        val builder = JVerifyUIConfig.Builder()
        return builder.build()
    }

    /**
     * Builds the one-click login screen for the JVerification SDK: a centered animated loading
     * view and a close icon pinned top-right with 24 right and top margins. Sizes, offsets and
     * colors are passed to the SDK builder as raw numbers, and the string paths name drawable
     * resources.
     */
    private fun buildVerifyUiConfig(): JVerifyUIConfig {
        val builder = JVerifyUIConfig.Builder()

        val loadingView = ImageView(requireActivity())
        loadingView.setImageResource(R.drawable.umcsdk_load_dot_white)
        val loadingParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        loadingView.layoutParams = loadingParams
        val animation =
            AnimationUtils.loadAnimation(requireActivity(), R.anim.umcsdk_anim_loading)

        val closeView = ImageView(requireActivity())
        closeView.setImageResource(R.mipmap.work_ic_close_jverification)
        val closeParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        closeParams.setMargins(0, 24, 24, 0)
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        closeView.layoutParams = closeParams

        builder.setNavHidden(true)
        builder.setNavTransparent(true)
        builder.setStatusBarColorWithNav(true)
        builder.setStatusBarDarkMode(true)

        builder.setLogoImgPath("work_img_logo")
        builder.setLogoWidth(147)
        builder.setLogoHeight(55)
        builder.setLogoHidden(false)
        builder.setLogoOffsetY(84)

        builder.setNumberColor(-14540254)
        builder.setNumberSize(29)
        builder.setNumFieldOffsetY(216)

        builder.setSloganTextColor(-6710887)
        builder.setSloganTextSize(11)
        builder.setSloganOffsetY(253)

        builder.setLogBtnImgPath("work_shape_jverification_login")
        builder.setLogBtnText("本机号码一键登录")
        builder.setLogBtnTextColor(Color.WHITE)
        builder.setLogBtnOffsetY(300)
        builder.setLogBtnWidth(311)
        builder.setLogBtnHeight(48)

        builder.setAppPrivacyColor(
            -6710887,
            -15235585
        ).setPrivacyText("同意", "并授权Postera获取本机号码\n国家网络安全法规定，内容发布需绑定实名手机号")

        builder.setCheckedImgPath("umcsdk_check_image")
        builder.setUncheckedImgPath("umcsdk_uncheck_image")
        builder.setPrivacyTextCenterGravity(true)
        // The privacy box starts unchecked, so the user must tick it before the login button takes
        // effect.
        builder.setPrivacyState(false)
        builder.setPrivacyOffsetY(28)
        builder.setLoadingView(loadingView, animation)

        // The close icon is added as a custom view with its layout params set above, so it keeps
        // the top-right placement.
        builder.addCustomView(closeView, true, null)

        return builder.build()
    }

    /**
     * Requires a non-null projectModel because the work presenter is built from its
     * secondaryCategoryId. Each presenter is attached before its first load call. Sources other
     * than "web_editor" load the detail in mode 1, which also checks font purchases, and also load
     * the work detail.
     */
    private fun initPresenters() {
        presenter = PosterSharePresenter(requireActivity(), this)
        shareHelper = ShareExportPresenter(requireActivity(), this)
        dataPresenter = WorkPresenter(
            WorkRepositoryFactory.provideWorkRepository(),
            projectModel!!.secondaryCategoryId
        )
        dataPresenter?.attach(this)
        rxPermissions = RxPermissions(this)
        dataPresenter?.loadData()
        presenter?.attachView(this)
        presenter?.initProject(projectModel)
        presenter?.initMode(projectModel, fromSettingFlag)
        presenter?.checkVipState(projectModel)
        shareHelper?.init()
        isExporting = false
        if (fromSource != "web_editor") {
            loadProjectDetail(1)
            presenter!!.loadWorkDetail(projectModel)
        } else {
            loadProjectDetail(0)
        }
        presenter?.loadShareConfig()
    }

    /**
     * Called from the failed-verification dialog. "danye" works hand the work id to
     * jumpProvider.saveUserId and stop there. Non-editable works get CannotEditDialogFragment with
     * notSupportCopywriting, and the rest open in the editor.
     */
    private fun openEditor() {
        if (type == "danye") {
            jumpProvider.saveUserId(requireActivity(), projectModel!!.workId)
            return
        }
        if (!projectModel!!.isEditable) {
            CannotEditDialogFragment.newInstance(projectModel!!.notSupportCopywriting)
                .show(childFragmentManager, "CannotEditDialogFragment")
        } else {
            jumpProvider.openProject(requireActivity(), projectModel, "work_preview", "work_edit", false, false)
        }
    }

    /**
     * rxPermissions is null until initPresenters runs, and then the manual bind page opens at
     * once. Otherwise storage permission decides: granted tries one-click login, while a denial or
     * an error opens the manual page.
     */
    private fun startOneClickLogin() {
        val rxPermissions = this.rxPermissions
        if (rxPermissions == null) {
            openBindPhone()
            return
        }
        permissionSubscription = rxPermissions.request(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe({ isGranted: Boolean ->
            if (isGranted) {
                loginWithVerify()
            } else {
                openBindPhone()
            }
        }) { _: Throwable? ->
            openBindPhone()
        }
    }

    /**
     * Uses the SDK only when it initialized and reports verification as available; otherwise, or
     * on any Throwable from the SDK calls, it falls back to the manual bind page. The start time
     * is recorded before loginAuth so the bind duration can be measured from it.
     */
    private fun loginWithVerify() {
        // 避免SDK不可用的情况
        try {
            if (JVerificationInterface.isInitSuccess() && JVerificationInterface.checkVerifyEnable(
                    requireActivity()
                )
            ) {
                val uiConfig = buildVerifyUiConfig()
                val defaultUiConfig = buildDefaultVerifyConfig()
                // The position comes from a tracked property and falls back to "unknown"; it is
                // sent with the show event and later passed to bindPhone.
                val position = TrackHelper.getProperty("phone_binding_position", "unknown") as String

                try {
                    val properties = JSONObject()
                    properties.put("position", position)
                    properties.put("info_type", "极光")
                    TrackHelper.track("phone_bound_show", properties)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                PhoneBindTimer.getInstance().setStartTime(System.currentTimeMillis())

                JVerificationInterface.setCustomUIWithConfig(uiConfig, defaultUiConfig)
                JVerificationInterface.loginAuth(
                    requireActivity(),
                    PhoneBindCallback(position, this)
                )
            } else {
                openBindPhone()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            openBindPhone()
        }
    }

    /**
     * Started for result from the activity, so the result reaches this fragment only through
     * handleActivityResult, which matches request code 100, sets isActionDone and replays
     * bindClickView.
     */
    private fun openBindPhone() {
        BindPhoneActivity.startForResult(requireActivity(), 4, 100)
    }

    /**
     * Shows a preview of the share card built from the current edited text, without saving it.
     */
    private fun showShareDialog() {
        val dialog = AppCompatDialog(requireActivity(), R.style.dialog)
        val rootView = View.inflate(requireActivity(), R.layout.dialog_share_preview, null)

        val titleView = rootView.findViewById<TextView>(R.id.title)
        val desView = rootView.findViewById<TextView>(R.id.des)
        val iconView = rootView.findViewById<ImageView>(R.id.icon)

        // trim with it <= ' ' strips spaces and control characters at both ends, like Java's
        // String.trim; every text comparison in this class uses the same rule, so the compared
        // values stay consistent.
        val title = titleEditText.text.toString().trim { it <= ' ' }
        val desc = contentEditText.text.toString().trim { it <= ' ' }

        titleView?.text = title
        desView?.text = desc
        // The presenter's cover URL wins; when it is empty the project's firstImage is used.
        var url = presenter!!.getCoverUrl()
        if (TextUtils.isEmpty(url)) {
            url = projectModel!!.firstImage
        }
        ImageLoader.with(requireActivity()).load(ApiUrl.getImageUrl(url, -1))
            .transform(RoundedCornersTransform(3))
            .into(iconView)
        rootView.findViewById<View>(R.id.fg_tv_start_edit_title)?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(rootView)
        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * Decides how a click continues once the upload service is known. If the service holds a model
     * for this work, that model is adopted and saveIfChanged runs. If an upload for it is still
     * queued, the save dialog shows and the flow waits for progress 100. Otherwise the project is
     * saved first, unless the texts are unchanged, in which case the click is replayed at once.
     */
    private fun checkUploadState() {
        val service = uploadService ?: return
        val model = service.getProjectModel(projectModel!!.workId)
        if (model == null) {
            if (uploadService?.isEventQueued(projectModel!!.workId) == true) {
                showSaveDialog()
                RxUtils.dispose(uploadEventSubscription2)
                // Drops any earlier wait so only one progress listener is active, and events for
                // other works are ignored.
                uploadEventSubscription2 = RxBus.getInstance().subscribe(
                    UploadProjectService.UploadProgressEvent::class.java,
                    Consumer { event ->
                        if (projectModel!!.workId == event.eventId) {
                            val progress = event.progress
                            // Progress below 100 only updates the dialog. For example 40 shows 40,
                            // while 100 dismisses the dialog, reloads the model from the service
                            // and continues with saveIfChanged.
                            if (progress < 100) {
                                updateSaveProgress(progress)
                            } else {
                                dismissSaveDialogIfShowing()
                                projectModel = uploadService?.getProjectModel(projectModel!!.workId)
                                saveIfChanged()
                            }
                        }
                    })
                return
            }
            val title = titleEditText.text.toString().trim { it <= ' ' }
            val desc = contentEditText.text.toString().trim { it <= ' ' }
            // Unchanged texts need no save, so the click goes straight to realClick.
            if (projectModel!!.title == title && projectModel!!.description == desc) {
                realClick(clickedView)
                return
            }
            presenter!!.saveProject(
                projectModel,
                object : ResultCallback<MyProjectModel> {
                    override fun onSuccess(data: MyProjectModel): ResponseResult? {
                        // The saved model replaces the local one, and saveIfChanged then compares
                        // the edited texts against it again.
                        projectModel = data
                        saveIfChanged()
                        return null
                    }

                    override fun onError(msg: String, resultCode: Int): ResponseResult? {
                        // A failed save drops the pending click, so the user has to tap again.
                        clickedView = null
                        ToastUtils.show(msg)
                        return null
                    }
                })
            return
        }
        projectModel = model
        saveIfChanged()
    }

    /**
     * Copies the trimmed texts into the model only when they are non-empty, then passes exit to
     * updateProjectInfo; onProjectSaved receives an exit flag of the same name. For example "
     * Spring " becomes "Spring", while a field of only spaces leaves the old title in place.
     */
    fun saveProjectInfo(exit: Boolean) {
        val title = titleEditText.text.toString().trim { it <= ' ' }
        if (!TextUtils.isEmpty(title))
            projectModel!!.title = title

        val desc = contentEditText.text.toString().trim { it <= ' ' }
        if (!TextUtils.isEmpty(desc))
            projectModel!!.description = desc
        presenter!!.updateProjectInfo(projectModel, exit)
    }

    /**
     * Safe to call before the view exists: the value is stored and initViews applies it when it
     * binds the toolbar.
     */
    fun setToolbarVisible(visible: Boolean) {
        isToolbarVisible = visible
        if (this::toolbar.isInitialized) {
            toolbar.visibility = if (isToolbarVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Clears the phone-binding gate, so later "maka" shares skip the login step.
     */
    override fun onNoticeClick() {
        isActionDone = true
    }

    override fun onFinish() {
        isLoading = true
    }

    /**
     * Turns on editing for both text fields and the toolbar's right text.
     */
    override fun onCreateToolbarMode() {
        val color = resources.getColor(R.color.black)
        toolbar.setRightTextColor(R.color.uikit_primary_color)
        toolbar.setRightTextClickable(true)
        titleEditText.setTextColor(color)
        titleEditText.isEnabled = true
        contentEditText.setTextColor(color)
        contentEditText.isEnabled = true
    }

    /**
     * Errors from dismiss are caught and ignored, so a closing window cannot crash the callback.
     */
    override fun hideDialog() {
        try {
            if (progressDialog != null && progressDialog?.isShowing == true) {
                progressDialog?.dismiss()
            }
        } catch (t: Throwable) {
        }
    }

    /**
     * Needs projectModel and jumpProvider from onCreate, because both are used without checks. It
     * binds the views, wires the listeners, starts the music preload and builds the presenters,
     * and the share grid is set up only after initPresenters.
     */
    override fun initViews() {
        super.initViews()

        this.toolbar = mView.findViewById(R.id.fg_toolbar)
        this.imageView = mView.findViewById(R.id.fg_iv_poster_share_image)
        this.changeImageView = mView.findViewById(R.id.fg_tv_poster_share_change_image)
        this.charactersView = mView.findViewById(R.id.fg_tv_poster_content_characters)
        this.titleEditText = mView.findViewById(R.id.fg_et_poster_title_edit)
        this.contentLayout =
            mView.findViewById(R.id.fg_rl_poster_share_edit_content_layout)
        this.contentEditText = mView.findViewById(R.id.fg_et_poster_content_edit)
        this.fontInfoViewStub = mView.findViewById(R.id.fg_font_info_view_stub)
        this.videoWebView1 = mView.findViewById(R.id.fg_wv_video_1)
        this.videoWebView2 = mView.findViewById(R.id.fg_wv_video_2)
        this.sharePreview = mView.findViewById(R.id.fg_share_preview)
        this.userGuideLayout = mView.findViewById(R.id.fg_ll_user_guide)
        this.promoteImageView = mView.findViewById(R.id.fg_iv_promote_container)
        this.promoteContainer = mView.findViewById(R.id.fg_ll_promote_container)
        this.shareTipsContainer =
            mView.findViewById(R.id.fg_ll_container_share_tips)
        this.vipTipLayout = mView.findViewById(R.id.fg_ll_vip_tip)
        this.vipNameView = mView.findViewById(R.id.fg_tv_vip_name_content)
        this.noSuperView = mView.findViewById(R.id.fg_tv_no_super)
        this.shareTipsView = mView.findViewById(R.id.fg_tv_share_tips)
        changeImageView.setOnClickListener { onViewClicked(changeImageView) }
        mView.findViewById<View>(R.id.fg_tv_buy_super_vip).setOnClickListener { view ->
            if (view != null) {
                onViewClicked(view)
            }
        }
        changeImageView.setOnClickListener { onViewClicked(changeImageView) }
        titleEditText.setOnClickListener { onViewClicked(titleEditText) }
        contentEditText.setOnClickListener { onViewClicked(contentEditText) }

        toolbar.visibility = if (isToolbarVisible) View.VISIBLE else View.GONE
        // When the show flag is set, an upgrade label and an overlay appear above the share area;
        // the label opens a dialog whose confirm button opens the "busi" page.
        jumpProvider.addActivityShowListener("works", projectModel!!.workId, object : JumpProvider.ActivityShowListener {
            override fun booleanShow(b: VipService.ActivityShowBean) {
                if (b.show) {
                    mView.findViewById<View>(R.id.fg_tv_update_member).visibility = View.VISIBLE
                    mView.findViewById<View>(R.id.fg_view_unable).visibility = View.VISIBLE
                    // The empty listener makes the overlay consume taps, so the share items under
                    // it cannot be clicked.
                    mView.findViewById<View>(R.id.fg_view_unable).setOnClickListener { }
                    mView.findViewById<View>(R.id.fg_tv_update_member).setOnClickListener {
                        jumpProvider.showDialogWithButtons(
                            requireActivity(),
                            b.title,
                            b.message,
                            "再想想",
                            View.OnClickListener { },
                            View.OnClickListener {
                                jumpProvider.openPageWithData(requireActivity(), "busi", fromSource, null, null)
                            }
                        )
                    }
                    // In the video layout, the overlay's top margin is set to the top of the row
                    // two parents above the WeChat-moments item, so it starts at that row.
                    if (layoutId == R.layout.activity_poster_share_video) {
                        val shareRow = mView.findViewById<View>(R.id.fg_item_share_to_wechat_circle)
                            .parent.parent as View
                        (mView.findViewById<View>(R.id.fg_view_unable).layoutParams as RelativeLayout.LayoutParams)
                            .setMargins(0, shareRow.top, 0, 0)
                    }
                } else {
                    mView.findViewById<View>(R.id.fg_tv_update_member).visibility = View.GONE
                    mView.findViewById<View>(R.id.fg_view_unable).visibility = View.GONE
                }
            }
        })
        mView.findViewById<View>(R.id.fg_tv_vip_name_content).visibility = View.GONE
        mView.findViewById<View>(R.id.view_gray_line).visibility = View.GONE
        if ("new_video" == type) {
            mView.findViewById<View>(R.id.fg_item_save_hd_video).visibility = View.GONE
        }
        toolbar.setRightText("我的作品")
        toolbar.rightTitle?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        toolbar.rightTitle?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))

        this.saveProgressDialog = ProgressDialog(requireActivity())
        // Both fields are capped at 40 characters. The counter updates only up to 40, so it always
        // matches the filter; for example 12 typed characters show "12/40".
        contentEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(40))
        titleEditText.filters = arrayOf<InputFilter>(LengthInputFilter(40))

        titleEditText.setText(projectModel?.title ?: "")
        originalTitle = projectModel?.title ?: ""
        titleEditText.setSelection(titleEditText.length())

        originalDescription = projectModel?.description ?: ""
        contentEditText.setText(projectModel?.description ?: "")
        contentEditText.setSelection(contentEditText.length())

        contentEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val length = s.length
                if (length <= 40) {
                    charactersView.text = "$length/40"
                }
            }
        })

        // 内容输入框与外层滚动的touch事件冲突
        contentEditText.setOnTouchListener(this)

        // Once the upload service reports 100 or more for this work, the detail is reloaded in
        // mode 1 so the screen shows the uploaded version.
        uploadEventSubscription = RxBus.getInstance().subscribe(
            UploadProjectService.UploadProgressEvent::class.java,
            Consumer { event ->
                if (projectModel!!.workId == event.eventId && event.progress >= 100) {
                    loadProjectDetail(1)
                }
            })

        this.sharePreview.setOnClickListener {
            showShareDialog()
        }

        this.userGuideLayout.setOnClickListener {
            val host = ServerConfig.getInstance().getH5Host()
            CommonWebViewActivity.open(requireActivity(), host + "nwap/auditCriteria", false)
        }

        // The two WebViews and the progress listener are handed to VideoExportPresenter. current
        // is a fraction, so 0.37 shows "37%" and keeps isExporting true, while exactly 1 shows
        // "100%" and clears it.
        videoExportPresenter = VideoExportPresenter(
            requireActivity(),
            videoWebView1,
            videoWebView2,
            object : VideoExportPresenter.OnProgressListener {
                override fun progress(current: Float) {
                    var exporting = true
                    if (current != 1f) {
                        saveProgressDialog?.setMessage("${(current * 100).toInt()}%")
                    } else {
                        saveProgressDialog?.setMessage("${(current * 100).toInt()}%")
                        exporting = false
                    }
                    isExporting = exporting
                }

                // On finish the dialog closes and the saved file is passed to
                // PosterShareActivity.onVideoExported; mSavedFile is read with !!, so the
                // presenter must have set it by this point.
                override fun finish(duration: Float) {
                    saveProgressDialog?.setMessage("${(duration * 100).toInt()}%")
                    saveProgressDialog?.dismiss()
                    ToastUtils.show("导出完成")
                    val savedFile = videoExportPresenter!!.mSavedFile!!
                    PosterShareActivity.onVideoExported(savedFile)
                    isExporting = false
                }
            },
            projectModel!!
        )
        // Only "video" works prepare their viewer URL in the WebViews.
        if ("video" == projectModel!!.type) {
            videoExportPresenter?.prepare(projectModel!!.viewerUrl)
        }

        // 预加载背景音乐，导出视频时需要音频
        val preloadModel = projectModel!!
        // Runs on a plain thread because it does blocking network and file I/O; any exception ends
        // it silently, and then no audio path is set.
        Thread {
            try {
                val jsonObject = if (preloadModel.pdata == null) {
                    val workId = preloadModel.workId
                    val jsonUrl = preloadModel.jsonUrl
                    // Without pdata the JSON comes from jsonUrl or, when that is empty, from a
                    // path built from the model. For example uid "u1", workId "w9" and version 3
                    // give "user/u1/event/w9/w9_v3.json" before getFullUrl.
                    val url = if (!TextUtils.isEmpty(jsonUrl)) jsonUrl else ApiUrl.getFullUrl(
                        String.format(
                            Locale.ENGLISH,
                            "user/%s/event/%s/%s_v%d.json",
                            preloadModel.uid,
                            workId,
                            workId,
                            preloadModel.version
                        )
                    )
                    val json = HttpUtils.getString(url, 10)
                    // The response wraps the page data as a string under data.pdata, so it is
                    // parsed twice.
                    JSONObject(JSONObject(json).optJSONObject("data").optString("pdata"))
                } else {
                    MyProjectDataMission.getMyProjectJsonDataToMyProjectModel(
                        preloadModel, true
                    )
                    JSONObject(preloadModel.pdata)
                }

                // 解析背景音乐，下载到本地
                val music = jsonObject.getJSONObject("music")
                // The music's "url" is used, falling back to its "id" when "url" is absent.
                val url = ApiUrl.getFullUrl(music.optString("url", music.optString("id")))
                if (!TextUtils.isEmpty(url)) {
                    val musicFile = VideoExportHelper.getMusicFile(url)
                    // A cached file skips the download. Otherwise the data is written to a ".tmp"
                    // file and renamed, so the final path only appears once the copy has
                    // completed.
                    if (!musicFile.exists()) {
                        val stream = HttpUtils.getStream(url, 30)
                        val tmp = File(musicFile.absolutePath + ".tmp")
                        FileUtils.copy(stream, FileOutputStream(tmp))
                        tmp.renameTo(musicFile)
                    }
                    videoExportPresenter?.setAudioPath(musicFile.absolutePath)
                }
            } catch (e: Exception) {
            }
        }.start()

        // For "maka" works whose share area is hidden by argument, the tip and both share
        // containers are removed.
        if ("maka" == type && !isShareVisible) {
            mView.findViewById<View>(R.id.fg_ll_container_share_tips).visibility = View.GONE
            mView.findViewById<View>(R.id.fg_ll_share_container_top).visibility = View.GONE
            mView.findViewById<View>(R.id.fg_ll_share_container_bottom).visibility = View.GONE
        }
        initPresenters()

        // Five-column grid of share entries. isLowerSuper uses the same retry-count threshold of 4
        // as showVipInfo, and the presenter builds the list from it.
        if ("maka" == type && isShareListEnabled) {
            val isLowerSuper = jumpProvider.getRetryCount() >= 4

            mView.findViewById<View>(R.id.fg_ll_old_share_container).visibility = View.GONE
            mView.findViewById<RecyclerView>(R.id.fg_rv_share_list).apply {
                visibility = View.VISIBLE
                layoutManager = GridLayoutManager(requireActivity(), 5)
                adapter = PosterShareNewListAdapter(
                    requireActivity(),
                    presenter!!.getShareInfoList(isLowerSuper)
                ).apply {
                    setOnItemClickListener(object : PosterShareNewListAdapter.OnItemClickListener2 {
                        override fun onItemClick(shareInfo: ShareInfo) {
                            // Each grid item is mapped to the matching view of the old share rows
                            // and routed through onViewClicked, so upload, save, permission and
                            // verification gating stay the same. Unknown types are ignored.
                            val layoutId = mapOf<String, Int>(
                                "wechat" to R.id.fg_item_share_to_wechat_friend,
                                "qq" to R.id.fg_item_share_to_qq_friend,
                                "link" to R.id.fg_item_share_to_link,
                                "more" to R.id.fg_item_share_more,
                                "qq_zone" to R.id.fg_item_share_to_qzone,
                                "qr_code" to R.id.fg_item_share_to_qr,
                                "wechat_friend" to R.id.fg_item_share_to_wechat_circle,
                            )[shareInfo.type]
                            layoutId?.let {
                                mView?.findViewById<View>(it)?.also {
                                    onViewClicked(it)
                                }
                            }
                        }
                    })
                }
                // Added only when no decoration exists, so running initViews again does not stack
                // the bottom spacing.
                if (this.itemDecorationCount == 0)
                    addItemDecoration(object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(
                            outRect: Rect,
                            view: View,
                            parent: RecyclerView,
                            state: RecyclerView.State
                        ) {
                            outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.sw_px_12)
                        }
                    })
            }
        }

        // Back passes true and the right text passes false to onLeavePage; the outcome returns
        // through onLeaveCheck.
        toolbar.setOnBackListener {
            presenter!!.onLeavePage("work_share_page", true)
        }
        toolbar.setOnRightTextListener {
            presenter!!.onLeavePage("work_share_page", false)
        }
    }

    /**
     * Hides the keyboard for both fields before the activity handles back.
     */
    fun onBackPressed() {
        KeyboardUtils.hideSoftInput(titleEditText)
        KeyboardUtils.hideSoftInput(contentEditText)
        requireActivity().onBackPressed()
    }

    /**
     * Arguments are read before super.onCreate so the state is ready for the base class. Without
     * arguments, projectModel, jumpProvider and compositeDisposable stay unset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            projectModel = it.getParcelable(dataArgKey)
            type = if (projectModel == null) "maka" else projectModel?.type ?: ""
            if ("danye640" == type) {
                type = "maka"
            }
            fromSettingFlag = it.getBoolean(fromSettingArgKey)
            isShareVisible = it.getBoolean("share_visibility", true)
            imageUri = it.getParcelable(imageArgKey)

            title = it.getString("title")
            fromSource = it.getString("from", "")
            jumpProvider =
                Router.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
            isShareListEnabled = true
            compositeDisposable = CompositeDisposable()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    companion object {
        /**
         * The bundle may be null, and then onCreate leaves its state unset.
         */
        fun newInstance(bundle: Bundle? = null): PosterShareFragment? {
            return PosterShareFragment().apply { arguments = bundle }
        }
    }

    /**
     * Releases the presenters and subscriptions. It unbinds only when a bind was requested,
     * because unbindService on a connection that was never bound throws IllegalArgumentException.
     */
    override fun onDestroy() {
        presenter!!.detachView()
        shareHelper!!.release()

        this.dataPresenter!!.detach()
        compositeDisposable!!.clear()
        RxUtils.dispose(uploadEventSubscription2)
        RxUtils.dispose(uploadEventSubscription)
        permissionSubscription?.dispose()

        if (isServiceBindRequested) {
            requireActivity().unbindService(serviceConnection)
            isServiceBindRequested = false
            isServiceBound = false
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        shareHelper?.onPause()
    }

    /**
     * Forwards results to PermissionsManager so requests made through it can finish.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults)
    }

    /**
     * The result is reported only while some activity is on top.
     */
    override fun onShareFail(msg: String?) {
        LogUtils.d(logTag, "Poster Share Fail")
        if (ActivityUtils.getTopActivity() != null) {
            EventTracker.getInstance()
                .reportShareResult(type, projectModel!!.workId, false, msg)
        }
    }

    override fun onShareSuccess() {
        LogUtils.d(logTag, "Poster Share Success")
        if (ActivityUtils.getTopActivity() != null) {
            EventTracker.getInstance()
                .reportShareResult(type, projectModel!!.workId, true, "")
        }
    }

    /**
     * While the content field can scroll, the parent is told not to intercept the gesture, and it
     * may intercept again on ACTION_UP. Returning false lets the EditText handle the event as
     * usual.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (v.id) {
            R.id.fg_et_poster_content_edit -> if (canScrollText(contentEditText)) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                if (event.action == MotionEvent.ACTION_UP) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return false
    }

    @OnClick(
        2131296928, 2131296927, 2131296969, 2131296966, 2131296938, 2131296939, 2131296934, 2131296936,
        2131296937, 2131296932, 2131296933, 2131296935, 2131296931
    )
    /**
     * Entry point for every share and edit click. For "maka" and "video" works outside settings
     * mode, the upload must be settled first: with a bound service it checks now, otherwise it
     * binds and onServiceConnected continues the check. Other cases go straight to saveIfChanged.
     */
    fun onViewClicked(view: View) {
        clickedView = view
        if (!fromSettingFlag &&
            ("maka" == type || "video" == type)
        ) {
            if (uploadService != null && isServiceBound) {
                checkUploadState()
            } else {
                val serviceIntent = Intent(requireContext(), UploadProjectService::class.java)
                requireActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
                isServiceBindRequested = true
            }
        } else {
            saveIfChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Creates the dialog lazily. It is cancelable only when a listener is given, so
     * loadProjectDetail's null makes it non-cancelable.
     */
    override fun showDialog(onCancelListener: DialogInterface.OnCancelListener?) {
        try {
            if (progressDialog == null) {
                progressDialog = ProgressDialog(requireActivity())
            }
            progressDialog?.setCancelable(onCancelListener != null)
            progressDialog?.setOnCancelListener(onCancelListener)
            progressDialog?.show()
        } catch (t: Throwable) {
        }
    }

    /**
     * Marks loading and asks the presenter to refresh the current project.
     */
    override fun onDefaultAction() {
        this.isLoading = true
        this.presenter!!.refreshProject(projectModel)
    }

    /**
     * Allows state loss because it can run from an event callback after the state has been saved.
     */
    fun dismissSaveDialogIfShowing() {
        if (saveBottomDialog?.dialog?.isShowing == true) saveBottomDialog?.dismissAllowingStateLoss()
    }

    /**
     * If the trimmed texts equal the model's, the click is replayed through realClick. Otherwise
     * both texts, even empty ones, are written into the model and saved, and onProjectSaved
     * replays the click. For example a model title "A" with field "B" is saved as "B" first.
     */
    fun saveIfChanged() {
        if (projectModel == null) return

        val title = titleEditText.text.toString().trim { it <= ' ' }
        val desc = contentEditText.text.toString().trim { it <= ' ' }

        if (projectModel!!.title == title && projectModel!!.description == desc)
            realClick(clickedView)
        else {
            projectModel!!.title = title
            projectModel!!.description = desc
            saveProjectInfo(false)
        }
    }

    /**
     * Replaces any earlier reference; updateSaveProgress and dismissSaveDialogIfShowing act on the
     * newest dialog.
     */
    fun showSaveDialog() {
        saveBottomDialog = SaveBottomDialogFragment.newInstance()
        saveBottomDialog?.showDialog(
            "分享准备中",
            "分享需要上传作品至服务器，预计30S左右，请耐心等待",
            childFragmentManager
        ) {
        }
    }

    /**
     * A non-empty title argument always wins over the per-mode default.
     */
    private fun setTitleOfToolbar(defaultTitle: String) {
        if (TextUtils.isEmpty(this.title)) {
            toolbar.setTitle(defaultTitle)
        } else {
            toolbar.setTitle(this.title)
        }
    }

    /**
     * Maps the channel label to a scene key for reporting; labels not listed, such as "复制链接" or
     * "其他", report an empty string. For example "QQ空间" gives "qzone".
     */
    private fun trackShareChannel(channel: String) {
        TrackUtil.trackClick(projectModel, "在线分享", "编辑器", channel)
        EventTracker.getInstance().setShareWork(projectModel)
        val channelScene = when (channel) {
            "微信朋友圈" -> "wechat_moment"
            "微信好友" -> "wechat_friend"
            "QQ好友" -> "qq"
            "QQ空间" -> "qzone"
            "新浪微博" -> "weibo"
            else -> ""
        }
        EventTracker.getInstance().reportShareType(channelScene)
    }

    override fun showPromoteImage(url: String?) {
        Glide.with(this).load(url).into(promoteImageView)
    }

    override fun onLoadFailed(msg: String?) {
        isLoading = false
    }

    override fun showShareTitle(title: String?) {
        setTitleOfToolbar(getString(R.string.text_share_works))
        titleEditText.setText(title)
        titleEditText.setSelection(titleEditText.length())
    }

    /**
     * Each tap registers a fresh BooleanCallback. Without busi access the upgrade dialog opens,
     * and with it the URL opens, which must then be non-null.
     */
    override fun setFissionEntryJumpClickListener(url: String?) {
        promoteContainer.setOnClickListener {
            jumpProvider.addBooleanCallback(object : JumpProvider.BooleanCallback {
                override fun onBooleanResult(isBusi: Boolean) {
                    if (!isBusi) {
                        jumpProvider.showDialogWithButtons(
                            requireActivity(),
                            "升级会员？",
                            "创建推广，您需要升级到商业版会员以上",
                            "再想想",
                            View.OnClickListener { },
                            View.OnClickListener {
                                jumpProvider.openPageWithData(requireActivity(), "busi", fromSource, null, null)
                            }
                        )
                    } else {
                        NewCommonWebViewActivity.open(requireActivity(), url!!)
                    }
                }
            })
        }
    }

    /**
     * Posts the update event with the current project before handing off to jumpProvider.logout.
     */
    override fun openMyWorks() {
        KeyboardUtils.hideSoftInput(titleEditText)
        KeyboardUtils.hideSoftInput(contentEditText)
        RxBus.getInstance().post(WorkUpdatedEvent(projectModel, type))
        jumpProvider.logout(requireActivity())
    }

    override fun onBindPhoneFailed() {
        ToastHelper.show(requireContext(), "手机号绑定失败，请重试", 0)
    }

    /**
     * Closes the logo dialog and reloads the project.
     */
    override fun onLogoRemoved() {
        logoDialog?.dismissAllowingStateLoss()
        onDefaultAction()
    }

    /**
     * Progress is dropped when the save dialog is not showing.
     */
    fun updateSaveProgress(progress: Int) {
        if (saveBottomDialog?.dialog?.isShowing == true) {
            saveBottomDialog?.updateProgress(progress)
        }
    }

    /**
     * Replays bindClickView only when a share action was waiting for the bind.
     */
    override fun onBindPhoneSuccess() {
        ToastHelper.show(requireContext(), "绑定成功", 0)
        isActionDone = true
        if (pendingAction != null) switchView(bindClickView)
    }

    override fun setActionDone(done: Boolean) {
        isActionDone = done
    }

    /**
     * Level 0 shows the no-VIP tips, with team and config variants, and level 8 shows the member
     * name with the removed part highlighted; other levels skip both branches. The shared part
     * below then sets the tips by retry count, where 4 or more replaces the VIP tips with a
     * "removed" message.
     */
    override fun showVipInfo(level: Int) {
        var tipView: TextView? = null
        val vipNameContent1 = mView?.findViewById<TextView>(R.id.fg_tv_vip_name_content1)
        if (MakaConfigUtils.isEnabled("vip_position") && vipNameContent1 != null) {
            vipNameContent1.text = "商家版会员特权"
        }
        if (level == 0) {
            if (DefaultUserRepo.getInstance().isInTeam() && MakaConfigUtils.isEnabled("vip_strengthen_monthly_price")) {
                mView?.findViewById<View>(R.id.fg_tv_vip_name_content2)?.visibility = View.GONE
                mView?.findViewById<View>(R.id.fg_tv_vip_name_content3)?.visibility = View.GONE
                vipNameContent1?.text = "企业旗舰VIP特权"
                val noSuper = mView?.findViewById<TextView>(R.id.fg_tv_no_super)
                noSuper?.text = "您不是企业旗舰VIP，只能使用带有Logo和尾页的作品"
            }
            tipView = mView?.findViewById(R.id.fg_tv_no_super)
            mView?.findViewById<View>(R.id.fg_iv_remove_ad)?.visibility = View.VISIBLE
            tipView?.visibility = View.VISIBLE
            if (MakaConfigUtils.isEnabled("vip_position") && tipView != null) {
                tipView.text = resources.getString(R.string.share_no_merchant_vip)
            }
            mView?.findViewById<View>(R.id.fg_ll_vip_tip)?.visibility = View.GONE
        } else if (level == 8) {
            mView?.findViewById<View>(R.id.fg_cv_super_vip)?.visibility = View.GONE
            mView?.findViewById<View>(R.id.fg_ll_vip_tip)?.visibility = View.VISIBLE
            mView?.findViewById<View>(R.id.fg_tv_no_super)?.visibility = View.GONE
            tipView = mView?.findViewById(R.id.fg_tv_vip_name_content)
            tipView?.visibility = View.VISIBLE
            val highestUserVip: VipInfo? = DefaultUserRepo.getInstance().highestUserVip
            if (highestUserVip != null) {
                val customerVipName = highestUserVip.customerVipName
                // "maka" works name the end page as the removed part, other works the watermark.
                val removedPart = if ("maka" == type) "尾页" else "水印"
                val text = String.format(
                    resources.getString(R.string.share_delogo),
                    customerVipName,
                    removedPart
                )
                val builder = SpannableStringBuilder(text)
                // The highlight covers the member name's first occurrence; for example the name
                // "Gold" starting at index 5 colors characters 5 to 8.
                val start = text.indexOf(customerVipName)
                val end = customerVipName.length + start
                builder.setSpan(ForegroundColorSpan(Color.parseColor("#FFB300")), start, end, 34)
                tipView?.text = builder
            }
        }
        shareTipsContainer.visibility = View.VISIBLE
        if (jumpProvider.getRetryCount() >= 4) {
            vipNameView.visibility = View.GONE
            noSuperView.visibility = View.GONE
            vipTipLayout.visibility = View.GONE
            shareTipsView.visibility = View.VISIBLE
            shareTipsView.text = "已为您去除水印和广告"
        } else {
            vipNameView.visibility = View.GONE
            noSuperView.visibility = View.VISIBLE
            vipTipLayout.visibility = View.VISIBLE
            mView?.findViewById<View>(R.id.fg_iv_remove_ad)?.visibility = View.VISIBLE
            mView?.findViewById<View>(R.id.fg_tv_share_tips)?.visibility = View.VISIBLE
            shareTipsView.text = "立即分享"
            noSuperView.text = "当前H5作品含有广告，建议升级会员"
            mView?.findViewById<View>(R.id.fg_iv_remove_ad)?.setOnClickListener {
                presenter?.buySuperVip("maka" != type, projectModel?.workId ?: "")
            }
        }
    }

    /**
     * Does nothing without a project. Otherwise it shows a non-cancelable dialog and replaces
     * projectModel with the server copy, where mode 1 also checks font purchases. It then logs a
     * click event that carries the editor page's instance id as both page and parent.
     */
    private fun loadProjectDetail(mode: Int) {
        if (projectModel == null) {
            return
        }
        showDialog(null)
        val api = ApiClient.getInstance().create(HttpApi::class.java)
        api.getProjectDetail(projectModel!!.uid, projectModel!!.workId)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : ResponseObserver<MyProjectModel>() {
                override fun onFailure(throwable: Throwable) {
                    hideDialog()
                }

                override fun onNext(data: MyProjectModel) {
                    hideDialog()
                    if (mode == 1) {
                        loadFontPurchasesFor(data)
                    }
                    projectModel = data
                    val map = LinkedHashMap<String, String>()
                    map["event_type"] = "click"
                    map["object_type"] = "editor_to_preview_share_btn"
                    map["object_id"] = data.workId
                    map["parent_type"] = "editor_page"
                    map["parent_id"] = ""
                    map["page_type"] = "editor_page"
                    map["page_id"] = ""
                    map["page_inst_id"] = PageInstanceManager.getInstance().getInstanceId("editor_page")
                    map["object_inst_id"] = ""
                    map["parent_inst_id"] = PageInstanceManager.getInstance().getInstanceId("editor_page")
                    map["event_id"] = ""
                    MakaLogManagerNew.logNew(map)
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable!!.add(d)
                }
            })
    }

    override fun showSettingTitle(title: String?) {
        setTitleOfToolbar(getString(R.string.text_setting))
        titleEditText.setText(title)
        titleEditText.setSelection(titleEditText.length())
    }

    override fun showSettingCoverOnly(title: String?) {
        setTitleOfToolbar(getString(R.string.text_setting))
        changeImageView.visibility = View.GONE
        contentLayout.visibility = View.GONE
        titleEditText.setText(title)
        titleEditText.setSelection(titleEditText.length())
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
    }

    /**
     * Writes the trimmed title into the model even when view is null. It maps the view to a
     * deferred ShareAction; buy-VIP, change-image and hide-logo act at once and yield null. A
     * non-null action needs phone binding for "maka" works and content verification for every
     * type.
     */
    private fun switchView(view: View?) {
        val shareTitle = titleEditText.text.toString().trim { it <= ' ' }
        projectModel!!.title = shareTitle
        if (view == null) return

        val action: ShareAction? = when (view.id) {
            R.id.fg_et_poster_content_edit, R.id.fg_et_poster_title_edit -> {
                null
            }

            R.id.fg_item_save_hd_video, R.id.tv_save_hd_video -> {
                ShareAction {
                    if (!isExporting) {
                        exportVideo()
                    }
                }
            }

            R.id.fg_item_share_more -> {
                ShareAction {
                    // Only "poster" and "video" works use the system share for "more"; other types
                    // share a QR code instead.
                    if ("poster" != type && "video" != type) {
                        presenter!!.shareQrCode(projectModel)
                        trackShareChannel("扫码分享")
                    } else {
                        shareHelper!!.shareMore(shareTitle, projectModel)
                        trackShareChannel("其他")
                    }
                }
            }

            R.id.fg_item_share_to_link -> {
                ShareAction {
                    presenter!!.copyLink(projectModel)
                    trackShareChannel("复制链接")
                }
            }

            R.id.fg_item_share_to_qq_friend -> {
                ShareAction {
                    shareHelper!!.share(2, projectModel)
                    trackShareChannel("QQ好友")
                }
            }

            R.id.fg_item_share_to_qr -> {
                ShareAction {
                    presenter!!.shareQrCode(projectModel)
                    trackShareChannel("扫码分享")
                }
            }

            R.id.fg_item_share_to_qzone -> {
                ShareAction {
                    shareHelper!!.share(3, projectModel)
                    trackShareChannel("QQ空间")
                }
            }

            R.id.fg_item_share_to_sinaweibo -> {
                ShareAction {
                    shareHelper!!.share(4, projectModel)
                    trackShareChannel("新浪微博")
                }
            }

            R.id.fg_item_share_to_wechat_circle -> {
                ShareAction {
                    isShareEnabled = true
                    ShareFlags.setShareEnabled(isShareEnabled)
                    shareHelper!!.share(1, projectModel)
                    trackShareChannel("微信朋友圈")
                }
            }

            R.id.fg_item_share_to_wechat_friend -> {
                ShareAction {
                    isShareEnabled = true
                    ShareFlags.setShareEnabled(isShareEnabled)
                    shareHelper!!.share(0, projectModel)
                    trackShareChannel("微信好友")
                }
            }

            R.id.fg_tv_buy_super_vip -> {
                presenter!!.buySuperVip("maka" != type, projectModel!!.workId)
                null
            }

            // Requests a square crop for the cover; request 123 is handled in
            // handleActivityResult.
            R.id.fg_tv_poster_share_change_image -> {
                val pickerIntent = Intent(requireActivity(), PhotoSelectActivity::class.java)
                val intent = Intent()
                intent.putExtra("cropRatio", 1.0f)
                pickerIntent.putExtra("crop-intent", intent)
                requireActivity().startActivityForResult(pickerIntent, 123)
                null
            }

            R.id.ll_h5_hide_logo, R.id.ll_video_hide_logo -> {
                presenter!!.hideLogo()
                null
            }

            else -> null
        }
        // pendingAction is overwritten on every call, so a null action clears any earlier pending
        // share.
        ShareFlags.setShareEnabled(isShareEnabled)
        pendingAction = action
        if (action != null) {
            if (isActionDone || "maka" != type) {
                val title = titleEditText.text.toString().trim { it <= ' ' }
                val desc = contentEditText.text.toString().trim { it <= ' ' }

                // Texts unchanged since the last verification reuse its outcome: "1" runs the
                // action, "-1" shows the result dialog leading to openEditor, and auditStatus "1"
                // also runs it. Any other state, or edited text, falls through to a new check.
                if (title == originalTitle && desc == originalDescription) {
                    if (verifyState == "1") {
                        action.invoke()
                        clickedView = null
                        return
                    }
                    if (verifyState == "-1") {
                        clickedView = null
                        VerifyResultDialog.show(
                            requireActivity(),
                            projectModel!!.workId
                        ) {
                            openEditor()
                            0
                        }
                        return
                    }
                    if (projectModel!!.auditStatus == "1") {
                        action.invoke()
                        clickedView = null
                        return
                    }
                }

                val dialog = VerifyBottomDialog.show(requireActivity()) {
                }

                // Sends title and description joined together. A pass stores state "1" and the new
                // baseline, then runs the action; a fail stores "-1", so the next click with the
                // same text shows the result dialog. For example a first share with audit "0"
                // verifies, and a second one with the same text runs at once.
                presenter!!.verifyContent(projectModel, title + desc) { passed ->
                    dialog?.dismiss()
                    if (passed) {
                        verifyState = "1"
                        originalTitle = title
                        originalDescription = desc
                        action.invoke()
                    } else {
                        verifyState = "-1"
                    }
                }
            } else {
                // Not yet bound: the view is kept so the same click can be replayed after binding
                // succeeds.
                bindClickView = view
                startOneClickLogin()
            }
        }
        // Any path that reaches here ends the current click.
        clickedView = null
    }

    override fun setPromoteVisibility(visibility: Int) {
        promoteContainer.visibility = visibility
    }

    /**
     * A null observable means nothing to check. A non-empty list reveals the font notice, whose
     * tap opens FontPurchaseActivity with request code 1000, and failures are ignored.
     */
    private fun loadFontPurchasesFor(model: MyProjectModel) {
        val observable = EditorHelper.getPurchaseMaterialsByIds(null, model.templateId, model.workId) ?: return
        observable.compose(RxSchedulers.ioToMain())
            .subscribe(object : ResponseObserver<List<MaterialPurchase>>() {
                override fun onNext(list: List<MaterialPurchase>) {
                    if (list.isNotEmpty()) {
                        fontInfoViewStub.visibility = View.VISIBLE
                        val layout = mView.findViewById<View>(R.id.font_info_layout)
                        layout.setOnClickListener {
                            FontPurchaseActivity.start(requireActivity(), projectModel!!.workId, list, 1000)
                        }
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable!!.add(d)
                }

                override fun onFailure(throwable: Throwable) {
                }
            })
    }

    // 内容超出可见区域时才需要自己处理滚动
    private fun canScrollText(editText: EditText?): Boolean {
        // scrollRange is the text layout height minus the visible content height. For example
        // layout 300, view 120 and paddings 10 and 10 give 200, and scrollY 0 < 199 returns true.
        // A range of 0, or a short text with a negative range at scrollY 0, returns false.
        if (editText == null) {
            return false
        }
        val scrollY = editText.scrollY
        val scrollRange =
            editText.layout.height - (editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom)
        return scrollRange != 0 && (scrollY > 0 || scrollY < scrollRange - 1)
    }

    /**
     * switchView runs from the callback that PermissionUtil.requestWrite receives.
     */
    fun realClick(view: View?) {
        PermissionUtil.requestWrite(requireActivity()) {
            switchView(view)
        }
    }

    override fun showSettingInfo(title: String?, description: String?) {
        setTitleOfToolbar(getString(R.string.text_setting))
        changeImageView.visibility = View.VISIBLE
        titleEditText.setText(title)
        titleEditText.setSelection(titleEditText.length())
        contentEditText.setText(description)
        contentEditText.setSelection(contentEditText.length())
    }

    /**
     * Clears the placeholder background to transparent before loading the rounded cover.
     */
    override fun showCoverImage(url: String?) {
        imageView.setBackgroundColor(0)
        Glide.with(requireActivity()).load(url)
            .transform(RoundedCorners(resources.getDimensionPixelOffset(R.dimen.sw_px_6)))
            .into(imageView)
    }

    /**
     * Shows a placeholder, then keeps the bitmap that the image view hands back.
     */
    private fun showCutImage(model: ToCutModel) {
        imageView.setImageResource(R.drawable.maka_image_color_rect)
        val cacheKey = "image:" + model.url
        imageView.setImageView(model) { bitmap ->
            coverBitmap = bitmap
        }
    }

    /**
     * Must be called by the host activity. It forwards first to UMShareAPI and the video export
     * helper, then matches the request codes: 123 new cover, 100 phone bind, 1000 font purchase,
     * and 2002 with result 0 finishes the activity. Exceptions are caught and ignored.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            UMShareAPI.get(requireActivity()).onActivityResult(requestCode, resultCode, data)
            if (shareHelper?.getVideoExportHelper() != null) {
                shareHelper?.getVideoExportHelper()?.onActivityResult(requestCode, resultCode, data)
            }
            if (requestCode == 123 && resultCode == Activity.RESULT_OK && data != null) {
                val imageWidth = data.getIntExtra("imageWidth", 0)
                val imageHeight = data.getIntExtra("imageHeight", 0)
                val remotePath = data.getStringExtra("remote_path")
                val imageRect = data.getParcelableExtra<RectF>("imageRect") ?: RectF()
                val cropRect = data.getParcelableExtra<RectF>("cropRect") ?: RectF()
                val rect = EditorHelper.computeRectTransform(
                    imageWidth.toFloat(), imageHeight.toFloat(), cropRect.width(), cropRect.height(),
                    imageRect.left, imageRect.top, imageRect.width(), imageRect.height()
                )
                // The crop rect is truncated to ints. For example "p.jpg" with rect (10, 20, 300,
                // 300) gives "p.jpg?x-oss-process=image/crop,x_10,y_20,w_300,h_300/resize,w_200",
                // which both presenters receive before saveProjectInfo stores it.
                val coverUrl = String.format(
                    Locale.ENGLISH,
                    "%s?x-oss-process=image/crop,x_%d,y_%d,w_%d,h_%d/resize,w_200",
                    remotePath,
                    rect.left.toInt(),
                    rect.top.toInt(),
                    rect.width().toInt(),
                    rect.height().toInt()
                )
                presenter!!.setCoverUrl(coverUrl)
                shareHelper!!.setCoverUrl(coverUrl)
                saveProjectInfo(false)
                ImageLoader.with(requireActivity()).load(ApiUrl.getImageUrl(coverUrl, -1))
                    .transform(RoundedCornersTransform(6))
                    .into(imageView)
            } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
                isActionDone = true
                if (pendingAction != null) switchView(bindClickView)
            } else if (requestCode == 1000 && resultCode == -1) {
                fontInfoViewStub.visibility = View.GONE
            } else {
                if (requestCode == 2002 && resultCode == 0) {
                    requireActivity().finish()
                }
            }
        } catch (t: Throwable) {
        }
    }

    /**
     * Shows the feedback dialog, or goes back, or saves with exit true so onProjectSaved goes
     * home.
     */
    override fun onLeaveCheck(showFeedback: Boolean, back: Boolean) {
        if (showFeedback) {
            ExitFeedbackDialog.show(requireActivity(), childFragmentManager, "work_share_page")
        } else if (back) {
            onBackPressed()
        } else {
            saveProjectInfo(true)
        }
    }

    override fun showShareCoverOnly(title: String?) {
        setTitleOfToolbar(getString(R.string.text_share_works))
        changeImageView.visibility = View.GONE
        contentLayout.visibility = View.GONE
        titleEditText.setText(title)
        titleEditText.setSelection(titleEditText.length())
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
    }

    override fun showShareInfo(title: String?, description: String?) {
        setTitleOfToolbar(getString(R.string.text_share_works))
        changeImageView.visibility = View.VISIBLE
        titleEditText.setText(title)
        titleEditText.setSelection(titleEditText.length())
        contentEditText.setText(description)
        contentEditText.setSelection(contentEditText.length())
    }

    /**
     * A non-null model is adopted and the pending click replayed. With exit it goes to the home
     * tab 0 and calls jumpProvider.logout, and the update event is always posted.
     */
    override fun onProjectSaved(model: MyProjectModel?, exit: Boolean) {
        if (model != null) {
            projectModel = model
            realClick(clickedView)
        }
        if (exit) {
            KeyboardUtils.hideSoftInput(titleEditText)
            KeyboardUtils.hideSoftInput(contentEditText)
            HomeLauncher.open(requireActivity(), 0)
            jumpProvider.logout(requireActivity())
        }
        RxBus.getInstance().post(WorkUpdatedEvent(projectModel, type))
    }

    /**
     * The empty callbacks from here on satisfy the implemented view interfaces and do nothing on
     * this screen.
     */
    override fun onSaveStart() {}

    override fun onSaveComplete() {}

    override fun onDeleteSuccess() {}

    override fun showFeedbackGuide(info: FeedbackGuideInfo?) {}

    override fun onCountLoaded(count: Int?) {}

    override fun showTip(showText: String, show: Boolean) {}

    override fun onSaveStateChanged(saved: Boolean) {}

    override fun onLoadingStateChanged(loading: Boolean) {}

    override fun onProgress(progress: Int) {}

    override fun getLayoutId(): Int {
        return R.layout.fragment_poster_share
    }

    override fun onCopySuccess() {}

    override fun onCoverUploaded(url: String?) {}

    override fun onRenameSuccess() {}

    override fun onMovedToFolder(folderId: String) {}

    override fun onPublishSuccess() {}

    override fun onExportStart() {}

    override fun onExportComplete() {}

    override fun onShareCancel() {}

    fun refreshShareState() {}

    override fun onRefresh() {}

    /**
     * A fun interface so switchView can build actions as lambdas and run them later, once
     * verification or phone binding allows.
     */
    fun interface ShareAction {
        fun invoke()
    }

    /**
     * Holds the fragment for the SDK callback. Code 6000 passes content and position to bindPhone;
     * any other code opens the manual bind page.
     */
    private class PhoneBindCallback(
        private val position: String,
        private val fragment: PosterShareFragment
    ) : VerifyListener {
        override fun onResult(code: Int, content: String?, operator: String?) {
            if (code == 6000) {
                fragment.dataPresenter?.bindPhone(content, position)
            } else {
                fragment.openBindPhone()
            }
        }
    }
}
