/*
 * Drives a designer profile screen. handleIntent reads the designer id, asks the view to build the
 * content pages, then fetches the profile and the statistics in parallel. The two results are
 * combined into one DesignerInfo, which fills the avatar, name, address, introduction, share data
 * and tab titles. The stored designerInfo is later read by the app bar offset handler to set the
 * toolbar title.
 */
package com.garlanex.app.newstore.designer.presenter

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.common.base.template.bean.DesignerInfo
import com.google.android.material.appbar.AppBarLayout
import com.garlanex.app.R
import com.garlanex.app.common.imageloader.ImageLoader
import com.garlanex.app.inject.qualifier.ContextQualifier
import com.garlanex.app.module.designer.data.DesignerModel
import com.garlanex.app.module.designer.ui.contract.DesignerBasePresenter
import com.garlanex.app.postereditor.api.ApiUrl
import com.garlanex.app.util.http.observer.HttpObserver
import com.common.base.utils.RxSchedulers
import com.garlanex.app.util.view.ShareDialog
import com.garlanex.app.util.view.ShareView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import javax.inject.Inject

class DesignerPresenter @Inject constructor(@ContextQualifier("Activity") private val context: Context) : DesignerBasePresenter() {

    @Inject
    lateinit var designerModel: DesignerModel
    /**
     * Page types by position. The tab titles built in next follow the same order, so index 0 (the
     * empty type) pairs with the total count and the others with makaNum, posterNum and videoNum.
     */
    private val tabTypes = arrayOf("", "maka", "poster", "video")
    private val tabTitles = ArrayList<String>()
    private var designerId: String = ""
    /**
     * Null until the combined request delivers; readers fall back to empty strings before then.
     */
    private var designerInfo: DesignerInfo? = null
    private val shareDialog by lazy { ShareDialog(context, false) }

    /**
     * zip waits for one item from each request before emitting their merge, so nothing reaches
     * next until both answer, and an error in either goes to error. The loading dialog appears on
     * subscription; cancelling it passes that subscription to removeDisposable.
     */
    private fun loadDesignerInfo() {
        val h5DesignerInfo = designerModel.loadInfo(designerId)
        val statisticsH5DesignerInfo = designerModel.loadStatistics(designerId)
        // Merges the profile request with the statistics request into one DesignerInfo
        Observable.zip(h5DesignerInfo, statisticsH5DesignerInfo, DesignerInfoMerger())
                .compose(RxSchedulers.ioToMain())
                .doOnSubscribe { disposable ->
                    view?.showDialog(DialogInterface.OnCancelListener { removeDisposable(disposable) })
                }.subscribe(object : HttpObserver<DesignerInfo>() {
                    override fun next(t: DesignerInfo) {
                        // Stored before buildShareData, which reads this field rather than t.
                        designerInfo = t
                        val options = ImageLoader.ImageOptions().apply {
                            overrideHeight = -1
                            placeholderResId = R.drawable.ic_avatar_default
                            fallbackResId = R.drawable.ic_avatar_default
                            model = ApiUrl.getImageUrl(t.thumb, 0)
                        }
                        view?.loadAvatar(options)
                        view?.setDesignerName(t.nickname ?: "")
                        // The address row is shown only when both province and city are non-empty,
                        // joined with a middle dot; province A and city B give "A·B".
                        if (!TextUtils.isEmpty(t.province) && !TextUtils.isEmpty(t.city)) {
                            view?.setDesignerAddress(t.province + "·" + t.city)
                            view?.setAddressVisibility(View.VISIBLE)
                        } else {
                            view?.setAddressVisibility(View.GONE)
                        }
                        view?.setIntroduction(if (TextUtils.isEmpty(t.description)) context.getString(R.string.designer_description_is_null) else t.description)
                        buildShareData()
                        // Four titles, each a label followed by its count in parentheses, in
                        // tabTypes order. The tab adapter draws the parenthesised part smaller.
                        tabTitles.add("全部(" + t.total + ")")
                        tabTitles.add("H5(" + t.makaNum + ")")
                        tabTitles.add("海报(" + t.posterNum + ")")
                        tabTitles.add("视频(" + t.videoNum + ")")
                        view?.showTabs(tabTitles)
                    }

                    // Completion and error both hide the loading dialog.
                    override fun completed() = view?.hideDialog() ?: Unit

                    override fun error(e: Throwable) {
                        e.printStackTrace()
                        view?.hideDialog()
                    }

                    override fun subscribe(d: Disposable) = addDisposable(d)
                })
    }

    private fun buildShareData() {
        val share = ShareView.Share().apply {
            image = designerInfo?.thumb
            title = designerInfo?.nickname + " - MAKA"
            content = designerInfo?.description
            if (TextUtils.isEmpty(content)) content = "MAKA设计师主页"
            url = designerInfo?.shareUrl
            qrCodeUrl = designerInfo?.thumb
        }
        shareDialog.setShareData(share)
    }

    /**
     * Copies every count field from the statistics result (t2) onto the profile result (t1) and
     * returns t1 itself, so fields such as nickname and thumb come only from the first request.
     */
    private class DesignerInfoMerger : BiFunction<DesignerInfo, DesignerInfo, DesignerInfo> {
        override fun apply(t1: DesignerInfo, t2: DesignerInfo): DesignerInfo {
            return t1.apply {
                total = t2.total
                makaNum = t2.makaNum
                posterNum = t2.posterNum
                videoNum = t2.videoNum
                commerceNum = t2.commerceNum
                weXinNum = t2.weXinNum
            }
        }
    }

    override fun showShareDialog() {
        shareDialog.show()
    }

    fun dismissShareDialog() {
        shareDialog.dismiss()
    }

    /**
     * designerId must be set before loadDesignerInfo reads it; a missing extra leaves it empty.
     */
    override fun handleIntent(intent: Intent) {
        designerId = intent.getStringExtra("designer_id") ?: ""
        view?.showPages(tabTypes, designerId)
        loadDesignerInfo()
    }

    /**
     * Only offsets of exactly 0 and 1 change the toolbar. 0 clears the title and unselects the
     * buttons; 1 shows the nickname (empty if not yet loaded) and selects them. Any other value
     * leaves the toolbar as it is.
     */
    override fun onOffsetChanged(layout: AppBarLayout?, verticalOffset: Int) {
        when (verticalOffset) {
            0 -> {
                view?.setToolbarTitle("")
                view?.setToolbarButtonsSelected(false)
            }
            1 -> {
                view?.setToolbarTitle(designerInfo?.nickname ?: "")
                view?.setToolbarButtonsSelected(true)
            }
            else -> {
            }
        }
    }

}
