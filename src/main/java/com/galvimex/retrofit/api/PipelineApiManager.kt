/*
 * Builds two signed Retrofit clients against the same base URL and maps Bundle parameters onto
 * LNRService calls. `apiPipeline` decodes JSON through the customised Gson, while `apiCalendar`
 * returns raw text, so getCaendar gives back the calendar body as a String. Both clients add
 * NetcoSignInterceptor first, set up with the client id and secret key string resources. Both
 * subscribe on the io scheduler.
 */
package com.galvimex.retrofit.api

import android.content.Context
import android.os.Bundle

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.galvimex.andlnr.R
import com.galvimex.andlnr.bo.CalendarItem
import com.galvimex.data.Match
import com.galvimex.data.Tab
import com.galvimex.data.mathes.Matches
import com.galvimex.retrofit.api.deserializer.CompetitionDeserializer
import com.galvimex.retrofit.api.deserializer.IntTypeAdapter
import com.galvimex.signretrofit.NetcoCurlInterceptor
import com.galvimex.signretrofit.NetcoSignInterceptor

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class PipelineApiManager(val contex: Context) {

    private val BY_CLUB = "_by_club"
    private val BY_COMPETItION = "_by_competition"
    /**
     * Registers IntTypeAdapter for the type of Int? and CompetitionDeserializer for Match, so
     * every value of those types that apiPipeline decodes goes through these adapters.
     */
    val gson = GsonBuilder()
            .registerTypeAdapter(object : TypeToken<Int?>() {}.type, IntTypeAdapter())
            .registerTypeAdapter(Match::class.java, CompetitionDeserializer())
            .create()

    private val apiPipeline: LNRService by lazy {

        val emptyInterceptor = NetcoCurlInterceptor.Builder().enableBaseLogging(false).build()
        val clientBuilder = OkHttpClient.Builder()
                .addInterceptor(NetcoSignInterceptor.Builder(contex)
                        .setClientId(R.string.nsapi_client_id)
                        .setSecretKey(R.string.nsapi_secret)
                        .build())
                .addInterceptor(emptyInterceptor)

        val retrofit = Retrofit.Builder()
                .baseUrl(contex.getString(R.string.url_home) + "/")
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
        retrofit.create(LNRService::class.java)
    }

    // Returns raw response bodies as strings
    private val apiCalendar: LNRService by lazy {

        val emptyInterceptor = NetcoCurlInterceptor.Builder().enableBaseLogging(false).build()
        val clientBuilder = OkHttpClient.Builder()
                .addInterceptor(NetcoSignInterceptor.Builder(contex)
                        .setClientId(R.string.nsapi_client_id)
                        .setSecretKey(R.string.nsapi_secret)
                        .build())
                .addInterceptor(emptyInterceptor)

        val retrofit = Retrofit.Builder()
                .baseUrl(contex.getString(R.string.url_home) + "/")
                .client(clientBuilder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
        retrofit.create(LNRService::class.java)
    }


    fun getLiveScoreHome(bundle: Bundle): Single<Matches> {

        // score becomes the whole relative path of the request.
        val score = bundle.getString("score")
        // Four field references are sent together as one comma-separated resolve_ref query value.
        val chaps = "$.home_team_id,$.away_team_id,$.competition_id,$.round_id"

        return apiPipeline.getLiveScoreHome(score, chaps)

    }

    fun getTabDefault(): Single<Tab> {

        return apiPipeline.getTabDefault()

    }

    fun getCaendar(param: Bundle): Single<String> {

        // A missing calendarItem leaves both the type and the id null.
        val calendarItem = param.getParcelable<CalendarItem>("calendarItem")
        val ttt = calendarItem?.type
        // Type 3 selects "_by_club" and type 2 selects "_by_competition". Any other type, or a
        // missing item, gives null.
        val calendarType: String? = when (ttt) {
            3 -> {
                BY_CLUB
            }
            2 -> {
                BY_COMPETItION
            }
            else -> {
                null
            }
        }

        return apiCalendar.getCalendar(calendarType, calendarItem?.id)

    }

}
