/*
 * Loads the poule rankings of one category together with the ranking legends, and hands both to
 * the list and legend display it inherits. refresh zips the two requests, so data arrives only
 * when both succeed, and delivers it on the main thread. It disposes any earlier subscription
 * first, so only the latest request can update the screen.
 */
package com.galvimex.andlnr.fragments

import com.galvimex.andlnr.adapters.BaseRankingsAdapter
import com.galvimex.andlnr.adapters.RankingPouleAdapter
import com.galvimex.data.ranking.Legend
import com.galvimex.data.ranking.RankingsPoule
import com.galvimex.retrofit.request.api.RankingRequestManager
import com.galvimex.retrofit.request.imp.RankigRequestManagerImpl
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction

class RankingPouleFragment : BaseRankingFragment<RankingsPoule>() {

    private val rankingRequest: RankingRequestManager = RankigRequestManagerImpl()

    override fun createAdapter(): BaseRankingsAdapter<RankingsPoule> =
        RankingPouleAdapter(lifecycleActivity)

    override fun refresh() {
        super.refresh()

        val cat = arguments?.getString("category")
        // Disposing before resubscribing stops a slow earlier response from overwriting the result
        // of a newer request.
        disposable?.dispose()
        // Falls back to the fragment's own category when no argument is given
        val category = if (cat.isNullOrEmpty()) mCategory else cat

        // When neither the argument nor mCategory gives a category, no request is made and the
        // screen keeps whatever it showed.
        if (category != null) {
            // zip emits only once both singles succeed. If either fails, the whole result goes to
            // the error callback and neither rows nor legends are set.
            disposable = Single.zip(
                rankingRequest.getRankingPoule(category),
                rankingRequest.getRankingLegends(),
                BiFunction<List<RankingsPoule>, List<Legend>, RankingPouleData>
                { t1, t2 -> RankingPouleData(t1, t2) }
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Rows are set before legends, and both come from the same zipped response.
                    setData(it.rankingPoules)
                    setDataLegends(it.legends)
                }, {

                })
        }
    }
}
