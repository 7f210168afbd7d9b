/*
 * Reacts to a loaded project by opening the settings page in a mode for sharing it. The project
 * and the router index given at construction are passed to that page. Subscription and failure are
 * ignored, so a failed load opens nothing.
 */
package com.garlanex.app.materialstore.purchase

import android.os.Bundle
import com.common.base.net.ResponseObserver
import com.common.base.router.core.RouterManager
import com.common.base.template.bean.MyProjectModel
import io.reactivex.disposables.Disposable

class ProjectSettingObserver(private val routerIndex: Int) : ResponseObserver<MyProjectModel>() {

    override fun onSubscribe(d: Disposable) {
    }

    // Opens the project settings page in share mode
    override fun onNext(myProjectModel: MyProjectModel) {
        RouterManager.getInstance().build("/project/settingActivity")
            .with(Bundle().apply {
                this.putParcelable("data", myProjectModel)
                this.putBoolean("fromSetting", true)
                this.putInt("routerIndex", routerIndex)
                // The page opens with its share button hidden and a title for sharing the work.
                this.putBoolean("hideShareBtn", true)
                this.putString("title", "分享作品")
            })
            .withString("from", "")
            .navigation()
    }

    override fun onFailure(throwable: Throwable) {
    }
}
