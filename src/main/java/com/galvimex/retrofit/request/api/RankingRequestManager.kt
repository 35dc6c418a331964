/*
 * Declares the three ranking lookups, each delivered as one RxJava Single of a list: by
 * competition, the legend list, and by category.
 */
package com.galvimex.retrofit.request.api

import com.galvimex.data.ranking.Legend
import com.galvimex.data.ranking.Ranking
import com.galvimex.data.ranking.RankingsPoule

import io.reactivex.Single

interface RankingRequestManager {

    fun getRanking(compId: String): Single<List<Ranking>>

    fun getRankingLegends(): Single<List<Legend>>

    fun getRankingPoule(cat: String): Single<List<RankingsPoule>>

}
