/*
 * Holds both club lists and the alert tags that AlertActivity's zip combines.
 */
package com.galvimex.andlnr.phone

import com.galvimex.data.Club

class AlertTagsAndClubsData(val top14Clubs: List<Club>, val prod2Clubs: List<Club>, val tags: List<String>)
