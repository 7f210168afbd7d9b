/*
 * Supplies share-screen state to observers through two LiveData fields: a prompt message and the
 * list of share targets. initList builds seven fixed targets from app resources on the IO
 * dispatcher, emits them once through a flow and posts the list to rv_data. Observers see the
 * empty initial list until that post lands. The job runs in viewModelScope, so it is cancelled
 * when the ViewModel is cleared.
 */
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

class ShareDataModel : ViewModel() {
    /**
     * Starts with a fixed Chinese saved-to-album prompt; nothing in this class changes it
     * afterwards.
     */
    val contentLiveData = MutableLiveData("已保存到相册，立即分享吧！")
    /**
     * Begins as an empty list so observers get a non-null value before initList posts.
     */
    val rv_data: MutableLiveData<List<ShareInfo>> = MutableLiveData(ArrayList())

    fun initList() {
        // Uses the application context, not an Activity, to resolve labels; each call builds and
        // posts a fresh list.
        viewModelScope.launch(Dispatchers.IO) {
            val context = MakaApplicationLike.getAppContext()
            // Single-emission flow; collect runs off the main thread, hence postValue, and catch
            // swallows any failure, leaving rv_data unchanged.
            flow<ArrayList<ShareInfo>> {
                // thumb carries the drawable resource id as a decimal string.
                arrayListOf(
                    ShareInfo(
                        type = "wechat",
                        content = context.getString(R.string.text_share_wechat2),
                        thumb = "${R.drawable.ic_neted_share_wechat}"
                    ),
                    ShareInfo(
                        type = "wechat_friend",
                        content = context.getString(R.string.text_share_friend_circle),
                        thumb = "${R.drawable.ic_neted_share_wechat_circle}"
                    ),
                    ShareInfo(
                        type = "qq",
                        content = context.getString(R.string.text_share_qq2),
                        thumb = "${R.drawable.ic_neted_share_qq}"
                    ),
                    ShareInfo(
                        type = "qq_zone",
                        content = context.getString(R.string.text_share_qq_zone),
                        thumb = "${R.drawable.ic_neted_share_qq_zone}"
                    ),
                    ShareInfo(
                        type = "qr_code",
                        content = context.getString(R.string.text_qrcode),
                        thumb = "${R.drawable.ic_neted_share_qrcode}"
                    ),
                    ShareInfo(
                        type = "link",
                        content = context.getString(R.string.text_copy_link2),
                        thumb = "${R.drawable.ic_neted_share_link}"
                    ),
                    ShareInfo(
                        type = "more",
                        content = context.getString(R.string.text_more),
                        thumb = "${R.drawable.ic_neted_share_more}"
                    )
                ).run {
                    // Entries arrive in this fixed order: wechat, wechat_friend, qq, qq_zone,
                    // qr_code, link, more.
                    emit(this)
                }
            }
                .flowOn(Dispatchers.IO)
                .catch { }
                .collect { rv_data.postValue(it) }
        }
    }
}
