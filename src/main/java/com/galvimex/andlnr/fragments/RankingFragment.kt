/*
 * Fills the ranking screen of BaseRankingFragment with team rankings and their legends, fetched
 * together by one zipped request. refresh lets the base class run first, then cancels any pending
 * request and starts a new one. Rows and legends are set together on the main thread, and
 * onDestroyView cancels anything still running.
 */
package com.galvimex.andlnr.fragments

import com.galvimex.andlnr.adapters.BaseRankingsAdapter
import com.galvimex.andlnr.adapters.RankingAdapter
import com.galvimex.data.ranking.Legend
import com.galvimex.data.ranking.Ranking
import com.galvimex.retrofit.LNRApi
import com.galvimex.retrofit.request.api.RankingRequestManager
import com.galvimex.retrofit.request.imp.RankigRequestManagerImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction

class RankingFragment : BaseRankingFragment<Ranking>() {

    private val rankingRequest: RankingRequestManager = RankigRequestManagerImpl()

    override fun refresh() {
        super.refresh()

        // The category (argument or setCategory) wins, then the configured test competition id,
        // then an empty string.
        val categoryId = mCategory ?: LNRApi.config.stadeTestCompetitionId ?: ""

        disposable?.dispose()

        // zip emits only after both calls succeed; if either one fails, the error handler runs
        // instead and neither setData nor setDataLegends is called.
        disposable = Single.zip(
            rankingRequest.getRanking(categoryId),
            rankingRequest.getRankingLegends(),
            BiFunction<List<Ranking>, List<Legend>, RankingData> { ranking, legends ->
                RankingData(ranking, legends)
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                setData(it.rankings)
                setDataLegends(it.legends)
            }, {

            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
    }

    override fun createAdapter(): BaseRankingsAdapter<Ranking> {
        // The adapter is built with the hosting activity as its context.
        return RankingAdapter(lifecycleActivity)
    }
}
