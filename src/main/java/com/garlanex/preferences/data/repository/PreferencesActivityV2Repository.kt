/*
 * A pass-through over a Retrofit IndustryService. Its absolute URLs replace the client's base URL,
 * and each method returns the service's Observable unchanged. Because of that, callers such as
 * IndustryPresenter choose the schedulers, and nothing runs until they subscribe.
 */
package com.garlanex.preferences.data.repository

import com.common.net.ApiClient
import com.garlanex.preferences.domain.bean.PrimaryIndustry
import com.garlanex.preferences.domain.bean.SecondaryIndustryModel
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The industries a user can choose: the primary ones, and the secondary ones under a primary.
 */
class PreferencesActivityV2Repository private constructor(private val service: IndustryService) {

    fun getPrimaryIndustries(): Observable<List<PrimaryIndustry>> = service.getPrimaryIndustries()

    fun getSecondaryIndustries(primaryIndustryId: Int): Observable<SecondaryIndustryModel> =
        service.getSecondaryIndustries(primaryIndustryId)

    interface IndustryService {
        @GET("https://api.service.example/industries")
        fun getPrimaryIndustries(): Observable<List<PrimaryIndustry>>

        // Retrofit fills {id} from primaryIndustryId; for example, 3 gives the path
        // industries/3/children.
        @GET("https://api.service.example/industries/{id}/children")
        fun getSecondaryIndustries(@Path("id") primaryIndustryId: Int): Observable<SecondaryIndustryModel>
    }

    companion object {
        /**
         * Builds a new service and a new repository on each call, so two calls do not share one
         * instance.
         */
        @JvmStatic
        fun getInstance(): PreferencesActivityV2Repository =
            PreferencesActivityV2Repository(ApiClient.getInstance().create(IndustryService::class.java))
    }
}
