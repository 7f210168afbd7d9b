package com.garlanex.app.store.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlanex.app.MakaApplicationLike
import com.garlanex.app.R
import com.garlanex.app.neteditor.ShareInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/**
 * Holds the share panel's caption text and its list of share targets.
 */
class ShareDataModel : ViewModel() {
    val contentLiveData = MutableLiveData("已保存到相册，立即分享吧！")
    /**
     * Starts as an empty list so observers get a non-null value before initList posts.
     */
    val rv_data: MutableLiveData<List<ShareInfo>> = MutableLiveData(ArrayList())

    /**
     * Each call builds and posts a fresh list; repeat calls replace the value rather than append.
     */
    fun initList() {
        // Runs off the main thread, so results go out through postValue, not setValue.
        viewModelScope.launch(Dispatchers.IO) {
            val context = MakaApplicationLike.appContext
            // Emits exactly one list; the catch below swallows any failure, leaving rv_data at its
            // previous value.
            flow<ArrayList<ShareInfo>> {
                // local_icon carries the drawable resource id as a decimal string.
                arrayListOf(
                    ShareInfo(
                        _id = "wechat",
                        title = context.getString(R.string.text_share_wechat2),
                        local_icon = "${R.drawable.ic_neted_share_wechat}"
                    ),
                    ShareInfo(
                        _id = "wechat_friend",
                        title = context.getString(R.string.text_share_friend_circle),
                        local_icon = "${R.drawable.ic_neted_share_wechat_circle}"
                    ),
                    ShareInfo(
                        _id = "qq",
                        title = context.getString(R.string.text_share_qq2),
                        local_icon = "${R.drawable.ic_neted_share_qq}"
                    ),
                    ShareInfo(
                        _id = "qq_zone",
                        title = context.getString(R.string.text_share_qq_zone),
                        local_icon = "${R.drawable.ic_neted_share_qq_zone}"
                    ),
                    ShareInfo(
                        _id = "qr_code",
                        title = context.getString(R.string.text_qrcode),
                        local_icon = "${R.drawable.ic_neted_share_qrcode}"
                    ),
                    ShareInfo(
                        _id = "link",
                        title = context.getString(R.string.text_copy_link2),
                        local_icon = "${R.drawable.ic_neted_share_link}"
                    ),
                    ShareInfo(
                        _id = "more",
                        title = context.getString(R.string.text_more),
                        local_icon = "${R.drawable.ic_neted_share_more}"
                    )
                ).run {
                    emit(this)
                }
            }
                .flowOn(Dispatchers.IO)
                .catch { }
                .collect { rv_data.postValue(it) }
        }
    }
}
