/*
 * Sorts the match list once, at construction, with Match.DATE_COMPARATOR; count reports 0 for a
 * null list.
 */
package com.galvimex.data

import java.util.Collections

class Poule(var items: ArrayList<Match>?) {

    init {
        items?.let { Collections.sort(it, Match.DATE_COMPARATOR) }
    }

    val count: Int
        get() = if (items == null) 0 else items!!.size
}
