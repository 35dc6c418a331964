/*
 * Loads the init config, animations and stadium config over HTTP through a Retrofit InitService
 * that is built on first use. getInitConfig is the source of truth: on success it hands the result
 * to InitConfigPersister, and on failure it falls back to whatever the persister holds. The other
 * two calls read their URLs from that persisted config. Calling getInitConfig first is therefore
 * what lets the other calls use fresh URLs.
 */
package com.galvimex.retrofit.init

import android.content.Context
import com.google.gson.Gson
import com.galvimex.andlnr.R
import com.galvimex.data.init.InitConfig
import com.galvimex.data.init.animations.Animations
import com.galvimex.data.stadium.StadiumConfig
import com.galvimex.signretrofit.NetcoCurlInterceptor
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class InitApiManager internal constructor(private val context: Context, private val gson: Gson, private val persister: InitConfigPersister) {

    private val initService: InitService by lazy {
        val logging = NetcoCurlInterceptor.Builder().enableBaseLogging(false).build()

        val builder = OkHttpClient.Builder().addInterceptor(logging)

        Retrofit.Builder().baseUrl("http://backend.example/").client(builder.build())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build().create(InitService::class.java)
    }


    fun getInitConfig(): Single<InitConfig> {
        return initService.loadInit(context.getString(R.string.init_url))
            .doOnSuccess { persister.config = it }
            .onErrorResumeNext { Single.defer { Single.just(persister.config) } }
    }

    fun getInitAnimations(): Single<Animations> {
        return initService.loadInitAnimations(persister.config?.animationsUrl ?: "")
    }

    fun getStadiumConfig() : Single<StadiumConfig> {
        // When the config has no netcoStadiumInit, the URL from the init_stadium_url string
        // resource is used instead.
        return initService.loadStadium(persister.config?.netcoStadiumInit ?: context.getString(R.string.init_stadium_url))
            .doOnSuccess {  }
    }
}
