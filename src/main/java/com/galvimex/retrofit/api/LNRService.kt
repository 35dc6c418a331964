/*
 * Declares the HTTP endpoints as Retrofit methods. LNRApiManager and PipelineApiManager each
 * create instances against their own base URL, and relative paths resolve against that URL. @Path
 * values are put into the URL template, while @Query values are appended, and Retrofit leaves out
 * any query parameter whose value is null. A return type works only with an instance whose
 * converter can produce it: String needs the scalars converter, while ResponseBody comes back
 * unconverted.
 */
package com.galvimex.retrofit.api

import com.galvimex.data.Club
import com.galvimex.data.Competition
import com.galvimex.data.Match
import com.galvimex.data.MatchObject
import com.galvimex.data.News
import com.galvimex.data.NewsHome
import com.galvimex.data.Player
import com.galvimex.data.Shedule
import com.galvimex.data.Stats
import com.galvimex.data.Tab
import com.galvimex.data.Videos
import com.galvimex.data.mathes.Matches
import com.galvimex.data.ranking.Ranking
import com.galvimex.data.ranking.RankingLegends
import com.galvimex.data.ranking.RankingPlayersObject
import com.galvimex.data.ranking.RankingsPoule

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface LNRService {

    @GET("competition/shedule/{compId}")
    fun getSchedule(@Path("compId") cup: String): Single<Shedule>;

    /**
     * Uses the same path template as getRankingPoule. The two differ only in the element type Gson
     * builds from the response.
     */
    @GET("competition/ranking/{compId}")
    fun getRanking(@Path("compId") cup: String): Single<List<Ranking>>

    @GET("competition/ranking/{cat}")
    fun getRankingPoule(@Path("cat") cat: String): Single<List<RankingsPoule>>

    @GET("static-files.example/lnr/init/init.json")
    fun getRankingLegends(): Single<RankingLegends>

    @GET("news/list/mea")
    fun getHomeNews(): Single<NewsHome>

    /**
     * page and limit share one path segment, separated by a comma, so 1 and 20 give .../1,20.
     */
    @GET("news/list/{cat}/{page},{limit}")
    fun getNews(@Path("cat") cat: String, @Path("page") page: Int,
                @Path("limit") limit: Int): Single<List<News>>

    @GET("video/list")
    fun getVideos(@Query("offset") offset: Int,
                  @Query("limit") limit: Int,
                  @Query("id_competition") id_competition: String?,
                  @Query("id_club") id_club: String?,
                  @Query("type") type: String?): Single<List<Videos>>

    /**
     * The fixed lnr parameter in the path is kept, and the dynamic query parameters are appended
     * after it.
     */
    @GET("video/list?lnr")
    fun getVideosLNR(@Query("offset") offset: Int, @Query("limit") limit: Int,
                     @Query("id_club") id_club: String?,
                     @Query("type") type: String?): Single<List<Videos>>

    @GET("news/list/{cat}/mea")
    fun getTopNews(@Path("cat") cat: String): Single<List<News>>

    @GET("competition/clubs/{cat}")
    fun getClubs(@Path("cat") cat: String): Single<List<Club>>

    @GET("competition/clubs/{clubId}/roster")
    fun getPlayers(@Path("clubId") clubId: Int): Single<List<Player>>

    /**
     * Declared as returning String, so it only works through PipelineApiManager's calendar client,
     * which uses the scalars converter.
     */
    @GET("calendar/{type}/{id}")
    fun getCalendar(@Path("type") type: String?, @Path("id") id: Long?): Single<String>

    @GET("competition/players/{id}")
    fun getPlayerStats(@Path("id") id: Int): Single<Player?>

    @GET("stats/player/{playerId}/competition/{competitionId}")
    fun getPlayerStatsByCompetition(@Path("playerId") playerId: Int,
                                    @Path("competitionId") competitionId: Int): Single<Stats>

    @GET("competition/competitions")
    fun getAllCompetitions(): Single<List<Competition>>

    @GET("competition/matchs/{id}")
    fun getMathFullLive(@Path("id") id: String): Single<MatchObject>

    /**
     * The whole relative path comes from cat.
     */
    @GET("{cat}")
    fun getLiveScoreHome(@Path("cat") cat: String?,
                         @Query("resolve_ref") resolveRef: String?): Single<Matches>

    @GET("getActiveTab")
    fun getTabDefault(): Single<Tab>

    /**
     * Reuses video/list. When a Kotlin caller omits type, the default sends resume_match as the
     * type query parameter.
     */
    @GET("video/list")
    fun getVideoMatchDetails(@Query("id_match") idMatch: String,
                             @Query("type") type: String = "resume_match"): Single<ArrayList<Videos>>

    @GET("competition/shedule/club/{idClub}")
    fun getScheduleClub(@Path("idClub") idClub: Int): Single<List<Match>>


    @GET("competition/{cat}/ranking/players/{type}")
    fun getRankingPlayers(@Path("cat") cat: String?,
                          @Path("type") type: String?): Single<RankingPlayersObject>

    /**
     * The match days' statistics, read as raw JSON by the legacy bo.MatchDayStats constructors.
     */
    @GET("stats/matchdays/{cat}")
    fun getMatchDayStats(@Path("cat") cat: String): Single<ResponseBody>

}
