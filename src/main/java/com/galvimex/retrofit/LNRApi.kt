/*
 * Process-wide singleton that builds one shared Gson with custom adapters and lazily creates the
 * API managers and the init-config persister on first access. init must run first: the persister
 * and the managers taking a context read the lateinit context, and touching them earlier throws.
 * lnrApiManager and dmApiManager need only Gson and work before init. config reads the persisted
 * init configuration through the persister.
 */
package com.galvimex.retrofit

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.galvimex.data.PhaseObject
import com.galvimex.data.Player
import com.galvimex.data.init.InitConfig
import com.galvimex.data.ranking.RankingPlayersObject
import com.galvimex.data.stadium.Category
import com.galvimex.retrofit.api.LNRApiManager
import com.galvimex.retrofit.api.PipelineApiManager
import com.galvimex.retrofit.api.deserializer.IntTypeAdapter
import com.galvimex.retrofit.api.deserializer.PhaseObjectDeserializer
import com.galvimex.retrofit.api.deserializer.PlayerDeserializer
import com.galvimex.retrofit.api.deserializer.RankingPlayersDesrializer
import com.galvimex.retrofit.api.deserializer.StadiumCategoryDeserializer
import com.galvimex.retrofit.dailymotion.DMAPIManager
import com.galvimex.retrofit.init.InitApiManager
import com.galvimex.retrofit.init.InitConfigPersister
import com.galvimex.retrofit.nsapi.NSAPIManager
import kotlin.jvm.JvmStatic

object LNRApi {

    /**
     * Holds the application context, set only by init; read lazily by the persister and
     * context-taking managers.
     */
    private lateinit var context: Context

    // Persister keyed by the installed app's version code
    private val initConfigPersister: InitConfigPersister by lazy {
        InitConfigPersister(
            context,
            GSON,
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        )
    }

    /**
     * Built eagerly when the object loads; the Int? adapter, and the ones for Player, PhaseObject,
     * RankingPlayersObject and Category, apply wherever this instance parses.
     */
    val GSON: Gson = GsonBuilder()
        .registerTypeAdapter(object : TypeToken<Int?>() {

        }.type, IntTypeAdapter())
        .registerTypeAdapter(Player::class.java, PlayerDeserializer())
        .registerTypeAdapter(
            PhaseObject::class.java, PhaseObjectDeserializer()
        )
        .registerTypeAdapter(
            RankingPlayersObject::class.java, RankingPlayersDesrializer()
        )
        .registerTypeAdapter(
            Category::class.java, StadiumCategoryDeserializer()
        )
        .create()

    @JvmStatic
    val initApiManager by lazy { InitApiManager(context, GSON, initConfigPersister) }

    @JvmStatic
    val lnrApiManager by lazy { LNRApiManager(GSON) }

    val nsApiManager by lazy { NSAPIManager(context) }

    val pipelineApiManager by lazy { PipelineApiManager(context) }

    @JvmStatic
    val dmApiManager by lazy { DMAPIManager(GSON) }

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    val config: InitConfig
        get() = initConfigPersister.config!!

    const val GALVIMEX = "http://media-studio.example/"
}
