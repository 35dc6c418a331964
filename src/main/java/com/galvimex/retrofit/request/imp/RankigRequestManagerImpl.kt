/*
 * Fetches rankings through the shared LNRApi.lnrApiManager client and turns any error into an
 * empty list, so subscribers never get onError.
 */
package com.galvimex.retrofit.request.imp

import com.galvimex.data.ranking.Legend
import com.galvimex.data.ranking.Ranking
import com.galvimex.data.ranking.RankingsPoule
import com.galvimex.retrofit.LNRApi
import com.galvimex.retrofit.request.api.RankingRequestManager

import io.reactivex.Single

class RankigRequestManagerImpl : RankingRequestManager {
    override fun getRanking(compId: String): Single<List<Ranking>> = LNRApi.lnrApiManager
            .getRanking(compId)
            .onErrorReturn { listOf() }

    /**
     * The response object is reduced to its legends field; a failure there is also swallowed by
     * the onErrorReturn that follows.
     */
    override fun getRankingLegends(): Single<List<Legend>> = LNRApi.lnrApiManager
            .getRankingLegends()
            .map { it.legends }
            .onErrorReturn { listOf() }

    override fun getRankingPoule(cat: String): Single<List<RankingsPoule>> = LNRApi.lnrApiManager
            .getRankingPoule(cat)
            .onErrorReturn { listOf() }
}
