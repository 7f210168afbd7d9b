package com.garlanex.market

import com.garlanex.market.bean.FormData
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The endpoint of a visitor's submitted form, as FormDialogFragment asks the ApiClient for it.
 */
interface LoadingCapable {
    @GET("https://api.service.example/radar/forms/{formId}")
    fun getFormData(@Path("formId") formId: String): Observable<FormData>
}
