/*
 * Holds the Top14 and ProD2 club lists that CalendarsActivity's zip combines.
 */
package com.galvimex.andlnr.phone

import com.galvimex.data.Club

class ClubsData(val top14Clubs: List<Club>, val prod2Clubs: List<Club>)
