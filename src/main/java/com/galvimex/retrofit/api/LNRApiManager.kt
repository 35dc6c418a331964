/*
 * Wraps two Retrofit clients built from the one LNRService interface and offers one method per
 * endpoint, many of which unpack an Android Bundle into typed arguments before delegating. Every
 * call goes through `api` except getRankingLegends, which uses `apiLegends` with a different base
 * URL taken from string resources. Both clients add AuthInterceptor first, so each request URL
 * carries the key query parameter before the next interceptor sees it. Both parse JSON with the
 * injected Gson. Returned Singles subscribe on the io scheduler through the call adapter, so
 * callers only choose where to observe.
 */
package com.galvimex.retrofit.api

import android.os.Bundle

import com.google.gson.Gson
import com.galvimex.data.Club
import com.galvimex.data.Competition
import com.galvimex.data.Match
import com.galvimex.data.MatchObject
import com.galvimex.data.News
import com.galvimex.data.NewsHome
import com.galvimex.data.Player
import com.galvimex.data.Shedule
import com.galvimex.data.Stats
import com.galvimex.data.Videos
import com.galvimex.data.ranking.Ranking
import com.galvimex.data.ranking.RankingLegends
import com.galvimex.data.ranking.RankingPlayersObject
import com.galvimex.data.ranking.RankingsPoule
import com.galvimex.andlnr.R
import com.galvimex.andlnr.bo.MatchDayStats
import com.galvimex.andlnr.helpers.AppHelper
import com.galvimex.signretrofit.NetcoCurlInterceptor

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import okhttp3.OkHttpClient
import org.json.JSONArray

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class LNRApiManager(private val gson: Gson) {

    /**
     * Built once, on first access. Kotlin's default lazy is synchronized, so concurrent first
     * callers share one instance.
     */
    private val api: LNRService by lazy {

        val emptyInterceptor = NetcoCurlInterceptor.Builder().enableBaseLogging(false).build()
        // Interceptors run in the order they are added, so AuthInterceptor rewrites the URL before
        // the second interceptor receives the request.
        val clientBuilder = OkHttpClient.Builder()
                .addInterceptor(AuthInterceptor())
                .addInterceptor(emptyInterceptor)

        val retrofit = Retrofit.Builder()
                .baseUrl(AppHelper.getContext().getString(R.string.lnr_api_url))
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
        retrofit.create(LNRService::class.java)
    }

    /**
     * Identical to `api` except for the base URL resource, so any change to the client setup has
     * to be made in both blocks.
     */
    private val apiLegends: LNRService by lazy {

        val emptyInterceptor = NetcoCurlInterceptor.Builder().enableBaseLogging(false).build()
        val clientBuilder = OkHttpClient.Builder()
                .addInterceptor(AuthInterceptor())
                .addInterceptor(emptyInterceptor)

        val retrofit = Retrofit.Builder()
                .baseUrl(AppHelper.getContext().getString(R.string.legends_base_url))
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
        retrofit.create(LNRService::class.java)
    }

    fun getSchedule(compId: String?): Single<Shedule> {
        // compId must not be null, because `!!` throws NullPointerException before any request is
        // built.
        return api.getSchedule(compId!!)
    }

    fun getRanking(compId: String): Single<List<Ranking>> {
        return api.getRanking(compId)
    }

    fun getRankingLegends(): Single<RankingLegends> {
        return apiLegends.getRankingLegends()
    }

    fun getRankingPoule(cat: String): Single<List<RankingsPoule>> {
        return api.getRankingPoule(cat)
    }

    fun getHomeNews(): Single<NewsHome> {
        return api.getHomeNews()
    }

    /**
     * A missing int key reads as 0 and a missing category as an empty string. For example,
     * category "x", page 2 and limit 10 give the path news/list/x/2,10.
     */
    fun getNews(bundle: Bundle): Single<List<News>> {
        val category = bundle.getString("category") ?: ""
        val page = bundle.getInt("page")
        val limit = bundle.getInt("limit")
        return api.getNews(category, page, limit)
    }

    fun getTopNews(bundle: Bundle): Single<List<News>> {
        val category = bundle.getString("category") ?: ""
        return api.getTopNews(category)
    }

    fun getVideos(bundle: Bundle): Single<List<Videos>> {
        val page = bundle.getInt("page")
        val limit = bundle.getInt("limit")
        val category = bundle.getString("category")
        val clubId: String?
        val index = bundle.getLong("index", -1L)
        // Only a positive index is sent as id_club, so 42 becomes "42". A missing key gives -1,
        // which like 0 leaves clubId null, and Retrofit then drops that query parameter.
        if (index > 0) {
            clubId = index.toString()
        } else {
            clubId = null
        }
        // An empty filter string is turned into null, so the type parameter is left out instead of
        // being sent empty.
        val videoTypeFilter = bundle.getString("video_type_filter").let { if (it.isNullOrEmpty()) null else it }
        // The "lnr" category goes to the endpoint that has no id_competition. Any other value,
        // including null, is sent as id_competition.
        if (category == "lnr") {
            return api.getVideosLNR(page, limit, clubId, videoTypeFilter)
        } else {
            return api.getVideos(page, limit, category, clubId, videoTypeFilter)
        }
    }

    fun getClubs(bundle: Bundle): Single<List<Club>> {
        val category = bundle.getString("category") ?: ""

        return api.getClubs(category)
    }

    fun getPlaers(bundle: Bundle): Single<List<Player>> {
        val clubId = bundle.getInt("clubid")

        return api.getPlayers(clubId)
    }

    fun getPlayerStats(bundle: Bundle): Single<Player?> {
        val playerId = bundle.getInt("player_id")

        return api.getPlayerStats(playerId)
    }

    fun getPlayerStatsByCompetition(bundle: Bundle): Single<Stats> {
        val playerId = bundle.getInt("player_id")
        val competitionId = bundle.getInt("competition_id")

        return api.getPlayerStatsByCompetition(playerId, competitionId)
    }

    fun getAllCompetitions(): Single<List<Competition>> {
        return api.getAllCompetitions()
    }

    fun getMatchFullLive(id: String): Observable<MatchObject> {
        // Any failure, whether network or parsing, completes the stream with no items instead of
        // emitting an error, so subscribers see a failure the same way as no data.
        return api.getMathFullLive(id).toObservable().onErrorResumeNext(Observable.empty())
    }

    fun getVideoMatchDetails(idMatch: String): Single<ArrayList<Videos>> {
        return api.getVideoMatchDetails(idMatch)
    }

    fun getScheduleClub(params: Bundle): Single<List<Match>>{
        // The club id is read as a Long and narrowed with toInt(), which keeps only the low 32
        // bits. A missing key gives 0.
        var clubId:Int = params.getLong("club").toInt()
        return api.getScheduleClub(clubId)
    }


    fun getRankingPlayers(params: Bundle) : Single<RankingPlayersObject> {

        val competitionId = params.getString("category")
        val type = params.getString("type")
        return api.getRankingPlayers(competitionId, type)
    }




    fun getMatchDayStats(cat: String): Single<List<MatchDayStats>> {
        // The body is read as text and parsed by hand, and each element of the top-level JSON
        // array becomes one MatchDayStats, in order. Malformed JSON throws inside map, and the
        // Single delivers that as an error.
        return api.getMatchDayStats(cat).map { body ->
            val days = JSONArray(body.string())
            (0 until days.length()).map { MatchDayStats(days.getJSONObject(it)) }
        }
    }
}
