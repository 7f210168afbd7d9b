package com.garlanex.store.ui.search

import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter

/**
 * A page opened by its address (ARouter.build(uri), as a push or banner link opens it) gets the address itself
 * under ARouter.RAW_URI; its query parameters become extras here, where the caller has not put them already.
 */
internal fun Intent.putRoutedQuery() {
    val uri = getStringExtra(ARouter.RAW_URI)?.let { Uri.parse(it) } ?: return
    for (name in uri.queryParameterNames) {
        if (!hasExtra(name)) putExtra(name, uri.getQueryParameter(name))
    }
}
