/*
 * Marks a Serializable section that has an integer position.
 */
package com.galvimex.data.stadium

import java.io.Serializable

interface StadiumSection : Serializable {

    val position: Int
}
