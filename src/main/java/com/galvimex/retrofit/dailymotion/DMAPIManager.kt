/*
 * Fetches Dailymotion playlists for video categories and flattens them into one list for display.
 * The lazy api builds a Retrofit service on first use with the injected Gson and an IO scheduler.
 * getVideos gathers every playlistId, requests each playlist, then rebuilds the order from the
 * input categories: a category header, then for each subcategory a header followed by that
 * playlist's videos. The Single delivers its result on the Android main thread.
 */
package com.galvimex.retrofit.dailymotion

import com.google.gson.Gson
import com.galvimex.data.stadium.Video
import com.galvimex.andlnr.R
import com.galvimex.andlnr.helpers.AppHelper
import com.galvimex.signretrofit.NetcoCurlInterceptor
import com.galvimex.stadium.videos.PlaylistsWithId
import com.galvimex.stadium.videos.VideoCategoryItem
import com.galvimex.stadium.videos.VideoSubcategoryItem
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class DMAPIManager(private val gson: Gson) {

    /**
     * Built once on first access; the base URL comes from the app context through AppHelper, which
     * must be available at that moment.
     */
    private val api by lazy {
        val debugInterceptor = NetcoCurlInterceptor.Builder()
            .enableBaseLogging(false)
            .build()
        val builder = OkHttpClient.Builder()
            .addInterceptor(debugInterceptor)

        Retrofit.Builder()
            .baseUrl(AppHelper.getContext().getString(R.string.dailymotion_api_url))
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())
            )
            .build().create(DMAPIService::class.java)
    }

    private fun getPlaylistById(id: String) = api.getPlaylistById(id, "1".toString(), "50")

    fun getVideos(videosCategories: List<Video>): Single<List<Any>> {
        val listVideos: MutableList<String> = mutableListOf()
        val result: MutableList<Any> = mutableListOf()
        videosCategories.forEach {
            it.listVideos?.forEach { it.playlistId?.let(listVideos::add) }
        }

        // flatMap merges the requests as they finish, so results may arrive out of input order and
        // are matched by id later, not by position.
        return Observable.fromIterable(listVideos)
            .subscribeOn(Schedulers.io())
            .flatMap { playListId ->
                getPlaylistById(playListId)
                    .toObservable()
                    .map { response ->
                        return@map PlaylistsWithId(
                            playListId,
                            response.list ?: emptyList()
                        )
                    }
                    .onErrorReturn {
                        // A failed request becomes an empty playlist, so one error doesn't fail
                        // the whole Single.
                        return@onErrorReturn PlaylistsWithId(playListId, emptyList())
                    }
            }
            .toList()
            .map { listVideos ->
                videosCategories.forEach { cat ->
                    result.add(VideoCategoryItem(cat.title ?: ""))
                    cat.listVideos?.forEach { subCat ->
                        result.add(VideoSubcategoryItem(subCat.playlistTitle ?: ""))
                        // Takes the first fetched playlist with a matching id; a subcategory with
                        // a null or unmatched playlistId gets only its header.
                        result.addAll(listVideos.firstOrNull { videos ->
                            videos.id == subCat.playlistId
                        }?.list ?: emptyList())
                    }
                }
                result.toList()
            }
            .observeOn(AndroidSchedulers.mainThread())
    }
}
