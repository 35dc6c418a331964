/*
 * Holds menu visibility flags read by Gson from JSON; each raw flag is nullable, and the getters
 * below turn it into a plain Boolean.
 */
package com.galvimex.data.init

import com.google.gson.annotations.SerializedName

data class MenuWebItems(

        @SerializedName("show_joueur_du_week-end")
        val showJoueurDuWeekEnd: Boolean?,
        @SerializedName("show_my_rugby")
        val showMyRugby: Boolean?,
        @SerializedName("show_billetterie")
        val showBilletterie: Boolean?,
        @SerializedName("show_drop_your_drink")
        val showDropYourDrink: Boolean?
){
        /**
         * Null and false both give false, so a missing key hides the item.
         */
        val weekEnd: Boolean get() = this.showJoueurDuWeekEnd == true
        val myRugby: Boolean get() = this.showMyRugby == true
        val tickets: Boolean get() = this.showBilletterie == true
        val drink: Boolean get() = this.showDropYourDrink == true
}
