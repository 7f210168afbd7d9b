/*
 * Supplies the market window model for a layout. It first replays a copy cached as Gson JSON in
 * the key-value store under the layout string, then fetches a fresh copy from the HTTP API. Every
 * emitted response is written back to that cache before it is transformed and unwrapped to its
 * data.
 */
package com.garlanex.app.store.model

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.garlanex.app.MakaApplicationLike
import com.garlanex.app.util.storage.KeyValueStore
import com.garlanex.app.util.gson.GsonProvider
import com.garlanex.app.util.http.transformer.ResponseTransformer2
import com.garlanex.app.util.model.BaseDataModel
import io.reactivex.Observable

object MemberPromoteModel {

    private const val FILE_MEMBER_PROMOTE = "file_member_promote"

    internal fun getMemberPromoteCache(key: String): BaseDataModel<MarketWindowModel>? {
        val memberPromoteModels = KeyValueStore.getString(key, "", FILE_MEMBER_PROMOTE)
        // Gson serializes a null model as the text "null", so that stored value counts as a miss,
        // like an empty or absent entry.
        return if (TextUtils.isEmpty(memberPromoteModels) || "null" == memberPromoteModels) {
            null
        } else {
            GsonProvider.gson().fromJson<BaseDataModel<MarketWindowModel>>(memberPromoteModels, object : TypeToken<BaseDataModel<MarketWindowModel>>() {

            }.type)
        }
    }

    internal fun saveMemberPromoteData(key: String, data: BaseDataModel<MarketWindowModel>?) {
        val cache = GsonProvider.gson().toJson(data)
        KeyValueStore.putString(key, cache, FILE_MEMBER_PROMOTE)
    }

    fun getMemberPromoteObservable(layout: String): Observable<MarketWindowModel> {
        val cacheObservable: Observable<BaseDataModel<MarketWindowModel>> = Observable.create<BaseDataModel<MarketWindowModel>>({ e ->
            val model = getMemberPromoteCache(layout)
            if (model != null) {
                e.onNext(model)
            }
            e.onComplete()
        })
        // concat subscribes to the network call only after the cache source completes, so
        // subscribers get the cached model first (if any) and then the fresh one. doOnNext also
        // rewrites the cached item unchanged.
        return Observable.concat(cacheObservable, MakaApplicationLike.getHttpApi().getMarketWindow(layout))
                .doOnNext {  saveMemberPromoteData(layout,it) }
            .compose(ResponseTransformer2<MarketWindowModel>()).map { it.data }
    }
}
