package com.galvimex.andlnr.fragments

import com.foxykeep.datadroid.adapter.ArrayListAdapter
import com.galvimex.andlnr.adapters.RankingAttackAdapter
import com.galvimex.data.ranking.Ranking

/**
 * The attack table: the defence page's ranking request and columns, with the scored totals.
 */
class RankingAttackFragment : RankingDefenseFragment() {

    override fun createAdapter(): ArrayListAdapter<Ranking> = RankingAttackAdapter(null)
}
