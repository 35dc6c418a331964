/*
 * Shows the club history HTML carried in the "club" argument, rendered with Html.fromHtml, or the
 * common error text when there is none.
 */
package com.galvimex.andlnr.fragments

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDataFragment
import com.galvimex.data.Club

/**
 * The club's history (HTML from the club data), or the no-data text when there is none.
 */
class ClubHistoryFragment : NetcoDataFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fgt_club_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any missing link in the chain (no arguments, no club, no extra) gives null, which the
        // blank check below turns into the error text.
        val history = arguments?.getParcelable<Club>("club")?.extra?.club?.histoireClub
        view.findViewById<TextView>(R.id.text).text =
            if (history.isNullOrBlank()) getString(R.string.error_common) else Html.fromHtml(history)
    }
}
