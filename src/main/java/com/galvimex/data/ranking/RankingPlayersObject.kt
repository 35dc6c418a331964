/*
 * Wraps a LinkedHashMap of RankingPlayers, which keeps entries in insertion order.
 */
package com.galvimex.data.ranking

import java.util.LinkedHashMap

class RankingPlayersObject(
    val map: LinkedHashMap<String, RankingPlayers>)
