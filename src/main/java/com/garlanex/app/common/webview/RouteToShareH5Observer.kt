/*
 * Takes a MyProjectModel from a response stream and routes to the settings screen with it. It
 * passes the share flag, the router index given at construction and a fixed title, and marks the
 * source as the new editor. Subscription and failure are both ignored, so an error leaves the user
 * on the current screen with no message.
 */
package com.garlanex.app.common.webview

import android.os.Bundle
import com.common.base.net.ResponseObserver
import com.common.base.router.core.RouterManager
import com.common.base.template.bean.MyProjectModel
import io.reactivex.disposables.Disposable

class RouteToShareH5Observer(private val routerIndex: Int) :
    ResponseObserver<MyProjectModel>() {

    override fun onSubscribe(d: Disposable) = Unit

    override fun onNext(myProjectModel: MyProjectModel) {
        RouterManager.getInstance()
            .build("/project/settingActivity")
            .with(Bundle().apply {
                putParcelable("data", myProjectModel)
                putBoolean("fromSetting", true)
                putInt("routerIndex", routerIndex)
                putString("title", "分享作品")
            })
            .withString("from", "new_editor")
            .navigation()
    }

    override fun onFailure(throwable: Throwable) = Unit

}
