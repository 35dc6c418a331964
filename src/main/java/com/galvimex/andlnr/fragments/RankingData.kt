/*
 * Holds one zipped ranking result: rankings plus legends.
 */
package com.galvimex.andlnr.fragments

import com.galvimex.data.ranking.Legend
import com.galvimex.data.ranking.Ranking

class RankingData(val rankings: List<Ranking>, val legends: List<Legend>)
