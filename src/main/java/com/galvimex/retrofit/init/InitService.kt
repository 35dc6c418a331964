/*
 * Declares the Retrofit GET endpoints for the init config, animations and stadium config; each
 * takes its URL at call time and emits the Gson-parsed body as a Single.
 */
package com.galvimex.retrofit.init

import com.galvimex.data.init.InitConfig
import com.galvimex.data.init.animations.Animations
import com.galvimex.data.stadium.StadiumConfig
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

internal interface InitService {

    @GET
    fun loadInit(@Url url: String): Single<InitConfig>

    @GET
    fun loadInitAnimations(@Url url: String): Single<Animations>

    @GET
    fun loadStadium(@Url url : String): Single<StadiumConfig>

}
