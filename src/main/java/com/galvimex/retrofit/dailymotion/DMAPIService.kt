package com.galvimex.retrofit.dailymotion

import com.galvimex.retrofit.dailymotion.model.VideoResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The Dailymotion REST calls: the videos of a playlist, one page at a time.
 */
interface DMAPIService {

    @GET("playlist/{id}/videos")
    fun getPlaylistById(
        @Path("id") id: String,
        @Query("page") page: String,
        @Query("limit") limit: String
    ): Single<VideoResponse>
}
