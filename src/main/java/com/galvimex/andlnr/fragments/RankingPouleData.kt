/*
 * Pairs the poule rankings with the legends fetched alongside them.
 */
package com.galvimex.andlnr.fragments

import com.galvimex.data.ranking.Legend
import com.galvimex.data.ranking.RankingsPoule

class RankingPouleData(val rankingPoules: List<RankingsPoule>, val legends: List<Legend>)
