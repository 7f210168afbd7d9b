package com.garlanex.market.data.source.remote

import com.common.net.ApiClient
import com.garlanex.market.bean.RadarList
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * One page of the expert board, ranked by reads, shares or forms over a time range and a work, and
 * the sample board shown while the radar is closed.
 */
class ExpertBoardRepo private constructor(private val service: ExpertBoardService) {

    fun getExperts(rankType: String, beginTime: String, endTime: String, workId: String, page: Int): Observable<RadarList> =
        service.getExperts(rankType, beginTime, endTime, workId, page)

    fun getFakeExperts(): Observable<RadarList> = service.getFakeExperts()

    interface ExpertBoardService {
        @GET("https://api.service.example/radar/experts")
        fun getExperts(@Query("rank_type") rankType: String, @Query("begin_time") beginTime: String, @Query("end_time") endTime: String,
                       @Query("works_id") workId: String, @Query("page") page: Int): Observable<RadarList>

        @GET("https://api.service.example/radar/experts/sample")
        fun getFakeExperts(): Observable<RadarList>
    }

    companion object {
        @JvmStatic
        fun getInstance(): ExpertBoardRepo = ExpertBoardRepo(ApiClient.getInstance().create(ExpertBoardService::class.java))
    }
}
