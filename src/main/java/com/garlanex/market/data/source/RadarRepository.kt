/*
 * Each method forwards its arguments unchanged and returns the service's Observable. Scheduling
 * and error handling are left to RadarPresenter and ExpertBoardPresenter, which subscribe on the
 * io scheduler and observe on the main thread. The open tips, opening collection and the works
 * list have no wrapper here; they are reached through AppComponent.provideApi.
 */
package com.garlanex.market.data.source

import com.common.net.ApiClient
import com.garlanex.market.bean.CanUpgradeSuperVip
import com.garlanex.market.bean.Collecting
import com.garlanex.market.bean.RadarCollect
import com.garlanex.market.bean.RadarData
import com.garlanex.market.bean.RadarDialogOpenTips
import com.garlanex.market.bean.RadarDataConfig
import com.garlanex.market.bean.RadarNewCount
import com.garlanex.market.bean.RadarWorks
import com.garlanex.market.bean.TrySuperVip
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The radar's data: the user's radar settings (collection opened or not), whether visitors are being
 * collected, the super VIP trial and upgrade offers, the visitor events of the shared works and the
 * count of events newer than the last one seen.
 */
class RadarRepository private constructor(private val service: RadarService) {

    /**
     * Both presenters treat only isCollect equal to 1 as collection opened; a null config counts
     * as closed.
     */
    fun getConfig(): Observable<RadarDataConfig> = service.getConfig()

    fun getCollecting(): Observable<Collecting> = service.getCollecting()

    /**
     * Besides canTrialSvip, this answer carries needImprovePersonalInfo, which both presenters
     * read to decide whether the trial form is needed.
     */
    fun getTrySuperVip(): Observable<TrySuperVip> = service.getTrySuperVip()

    fun getCanUpgradeSuperVip(): Observable<CanUpgradeSuperVip> = service.getCanUpgradeSuperVip()

    /**
     * Each argument becomes one query parameter under a different name: workId is sent as
     * works_id, type as event_type and startDate as start_time. RadarPresenter passes empty
     * strings for unused filters, and Retrofit still sends those as empty values because it drops
     * only null ones.
     */
    fun getEvents(pageSize: Int, workId: String, type: String, startDate: String, endDate: String,
                  timestamp: String, direction: String): Observable<RadarData> =
        service.getEvents(pageSize, workId, type, startDate, endDate, timestamp, direction)

    fun getFakeEvents(): Observable<RadarData> = service.getFakeEvents()

    /**
     * Takes the same filters as getEvents so the count matches the list on screen;
     * RadarPresenter.checkNewEvents reports it only when it is above zero.
     */
    fun getNewCount(timestamp: String, workId: String, type: String, startDate: String, endDate: String): Observable<RadarNewCount> =
        service.getNewCount(timestamp, workId, type, startDate, endDate)

    interface RadarService {
        @GET("https://api.service.example/radar/config")
        fun getConfig(): Observable<RadarDataConfig>

        @GET("https://api.service.example/radar/collecting")
        fun getCollecting(): Observable<Collecting>

        @GET("https://api.service.example/radar/svip/trial")
        fun getTrySuperVip(): Observable<TrySuperVip>

        @GET("https://api.service.example/radar/svip/upgrade")
        fun getCanUpgradeSuperVip(): Observable<CanUpgradeSuperVip>

        @GET("https://api.service.example/radar/events")
        fun getEvents(@Query("page_size") pageSize: Int, @Query("works_id") workId: String, @Query("event_type") type: String,
                      @Query("start_time") startDate: String, @Query("end_time") endDate: String,
                      @Query("timestamp") timestamp: String, @Query("direction") direction: String): Observable<RadarData>

        @GET("https://api.service.example/radar/events/sample")
        fun getFakeEvents(): Observable<RadarData>

        @GET("https://api.service.example/radar/events/new_count")
        fun getNewCount(@Query("timestamp") timestamp: String, @Query("works_id") workId: String, @Query("event_type") type: String,
                        @Query("start_time") startDate: String, @Query("end_time") endDate: String): Observable<RadarNewCount>

        @GET("https://api.service.example/radar/open_tips")
        fun getOpenTips(): Observable<RadarDialogOpenTips>

        @POST("https://api.service.example/radar/collect")
        fun openCollect(): Observable<RadarCollect>

        @GET("https://api.service.example/radar/works")
        fun getWorks(@Query("page") page: Int, @Query("page_size") pageSize: Int): Observable<RadarWorks>
    }

    companion object {
        /**
         * Creates a new repository on each call; ExpertBoardPresenter calls this itself, while
         * RadarPresenter is handed one.
         */
        @JvmStatic
        fun getInstance(): RadarRepository = RadarRepository(ApiClient.getInstance().create(RadarService::class.java))
    }
}
