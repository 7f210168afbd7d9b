package com.garlanex.app

import android.app.Activity
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The entry of the app's maka://home/... links (an intent with the link as its data, as
 * JumpUtil.showMessage sends them): ARouter opens the page routed under the link's path, with the
 * link's query parameters as string extras, as a web page's openUrl hands them on.
 */
class SchemeFilterActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.data?.let { uri ->
            val extras = Bundle()
            uri.queryParameterNames.forEach { extras.putString(it, uri.getQueryParameter(it)) }
            ARouter.getInstance().build(uri).with(extras).navigation(this)
        }
        finish()
    }
}
