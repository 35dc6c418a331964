/*
 * Builds a match day either from a Round or from one round index across several phases. Matches go
 * into a date-sorted list or into per-phase poules. Every constructor delegates to the primary
 * one, whose init always starts matches as an empty list.
 */
package com.galvimex.data

import java.util.Collections

class MatchDay (id: Long, name: String) {
    var id: Int? = null
    var name: String? = null
    var matches: ArrayList<Match>? = null
    var poules: ArrayList<Poule>? = null
    var accr: String? = null
    var start: String? = null
    var finish: String? = null

    init {
        this.id = (id).toInt()
        this.name = name
        this.matches = ArrayList<Match>()
    }

    /**
     * Visits phases 0 to 4, so phases needs at least five entries and each non-null roundList at
     * least index+1 rounds. Here matches stays empty and only poules is filled.
     */
    constructor(phases: ArrayList<PhaseObject>?, index: Int) : this(0L, "") {
        this.poules = ArrayList<Poule>()
        if (phases != null) {
            this.name = phases[0].roundList?.get(index)?.name
            var i = 0
            var count = 1
            do {
                val p = phases[i]
                if (p.roundList != null) {
                    val round = p.roundList!![index]
                    if (round.matches != null) {
                        val s = ArrayList<Match>()
                        for (m in round.matches!!) {
                            if (m.match != null) {
                                // The live score replaces the match's stored score, even with null
                                // when liveData is null.
                                m.match!!.score = m.liveData?.score
                            }
                            m.match?.let { s.add(it) }
                        }
                        this.poules?.add(Poule(s))
                    }
                    // These are reassigned on every phase, so the last phase with a roundList
                    // decides start and finish.
                    this.start = round.start
                    this.finish = round.finish
                }
                i = count++
            } while (i <= 4)
        }
    }

    constructor(r: Round) : this(0, "") {
        val id = r.id
        this.id = id?.toInt()
        this.name = r.name
        this.poules = null
        this.accr = null
        this.start = r.start
        this.finish = r.finish
        addMatches(r.matches)

    }

    /**
     * Copies live status, score and minute onto each Match and maps null channel names to empty
     * strings. The list is re-sorted with DATE_COMPARATOR after each addition.
     */
    fun addMatches(matches: List<MatchObject>?) {
        if (matches != null) {
            for (m in matches) {
                val tab = matches[matches.indexOf(m)]
                m.match?.status = tab.liveData?.status
                m.match?.hasVideo = tab.hasvideo!!
                m.match?.score = tab.liveData?.score
                m.match?.matchMinutes = tab.liveData?.minute.toString()
                val s = ArrayList<String>()
                if (m.match?.channelsName != null) {
                    for (or in m.match!!.channelsName!!) s.add(or ?: "")
                }
                m.match?.channels = s
                m.match?.let { this.matches?.add(it) }
                Collections.sort(this.matches, Match.DATE_COMPARATOR)
            }
        }
    }
}
