package com.common.base.log

import com.common.base.MakaLogBeanNew
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The log server: a batch of the app's log events with the device and user they come from.
 */
interface LogService {
    @POST("log/v1/events")
    fun upload(@Body bean: MakaLogBeanNew): Observable<Any>
}
