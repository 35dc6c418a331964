/*
 * Filters a list of competitions by season id, then by accr; getCompetition builds on
 * getCompetitionsBySeasonId and returns the first match, or null when none matches.
 */
package com.galvimex.data

class CompetitionsAll(val list: List<Competition>?) {

    fun getCompetition(accr: String, seasonId: Int): Competition? {
        for (comp in getCompetitionsBySeasonId(seasonId)) if (comp.accr == accr) return comp
        return null
    }

    fun getCompetitionsBySeasonId(seasonId: Int): List<Competition> {
        val competitions = ArrayList<Competition>()
        for (competition in list!!) {
            // A competition with a null season never matches.
            if (competition.season?.id == seasonId) competitions.add(competition)
        }
        return competitions
    }
}
