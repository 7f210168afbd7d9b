package com.garlanex.app.debug

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView
import com.common.base.utils.RxSchedulers
import com.common.net.ApiClient
import com.garlanex.app.push.PushApi

/**
 * For the debug screen: shows in [target] the push (JiGuang) identity that the push service keeps
 * for the signed-in user, the alias with its tags, and copies the alias to the clipboard.
 */
class JgIdHelper(private val context: Context, private val target: TextView) {

    fun show() {
        ApiClient.getInstance().getService(PushApi::class.java).getTagsAndAlias()
            .compose(RxSchedulers.ioToMain())
            .subscribe({ model ->
                val alias = model.alias ?: ""
                target.text = "极光ID：$alias\n标签：${model.tags?.joinToString(",") ?: ""}"
                (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                    .setPrimaryClip(ClipData.newPlainText("jgID", alias))
            }, { target.text = "极光ID：${it.message ?: ""}" })
    }
}
