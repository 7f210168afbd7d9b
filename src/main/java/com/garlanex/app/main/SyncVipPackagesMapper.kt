/*
 * Ignores the VIP info list it receives and switches the sync stream to the repository's full VIP
 * packages observable, which syncUserVips then maps on to team detail.
 */
package com.garlanex.app.main

import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.vip.VipPackagesModel
import com.garlanex.user.db.bean.VipInfo
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object SyncVipPackagesMapper : Function<List<VipInfo>, ObservableSource<out VipPackagesModel>> {
    override fun apply(vipInfos: List<VipInfo>): ObservableSource<out VipPackagesModel> {
        return DefaultUserRepo.getInstance().allVipPackagesObservable
    }
}
