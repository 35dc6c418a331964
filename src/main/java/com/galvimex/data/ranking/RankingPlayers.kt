/*
 * Holds one player's row in a player ranking, which Gson reads from JSON and Android passes
 * between components as a Parcelable. A parcel carries no field names, so writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order with the same types. The
 * nested RankingPlayer is written first through its own writeToParcel and read back first through
 * its own CREATOR. fullName builds a display name from the player's nom and prenom.
 */
package com.galvimex.data.ranking

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.annotations.SerializedName

class RankingPlayers(
    @SerializedName("player") val player: RankingPlayer,
    @SerializedName("position") val position: Int,
    @SerializedName("club") val club: String?,
    @SerializedName(value = "logo", alternate = ["url"]) val playerLogo: String?,
    @SerializedName("player_points") val pts_buteur: Int,
    @SerializedName("id_personne") val id_personne: Long,
    @SerializedName("id_journee") val id_journee: Int,
    @SerializedName("nb_matchs_played") val nb_matchs_joues: Int,
    @SerializedName("carton_double_jaune") val carton_double_jaune: Int,
    @SerializedName("carton_jaune") val carton_jaune: Int,
    @SerializedName("poste_le_plus_joue") val poste_le_plus_joue: Int,
    @SerializedName("date") val date: String?,
    @SerializedName("id_rencontre") val id_rencontre: Long,
    @SerializedName("penalites") val penalites: Int,
    @SerializedName("carton_blanc") val carton_blanc: Int,
    @SerializedName("id_competition") val id_competition: Int,
    @SerializedName("time_played") val temps_de_jeu: Int,
    @SerializedName("titularisations") val titularisations: Int,
    @SerializedName("id_somme_personnes_rencontres") val id_somme_personnes_rencontres: Int,
    @SerializedName("drops") val drops: Int,
    @SerializedName("carton_rouge") val carton_rouge: Int,
    @SerializedName("transformations") val transformations: Int,
    @SerializedName("poste_le_plus_joue2") val poste_le_plus_joue2: Int,
    @SerializedName("entrees_en_jeu") val entrees_en_jeu: Int,
    @SerializedName("points") val pts: Int,
    @SerializedName("tries") val essais: Int
) : Parcelable{
    override fun describeContents() = 0

    // Writes follow the constructor parameter order exactly; adding, removing or reordering a
    // field here without the same change in createFromParcel shifts every later read onto the
    // wrong value.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // RankingPlayer writes its fields inline with no length or marker, so createFromParcel
        // must call its CREATOR before reading position.
        player.writeToParcel(dest, flags)
        dest.writeInt(position)
        // writeString accepts null for club, playerLogo and date, and readString returns that null
        // on the way back.
        dest.writeString(club)
        dest.writeString(playerLogo)
        dest.writeInt(pts_buteur)
        // id_personne and id_rencontre are written as longs, so the matching reads must use
        // readLong.
        dest.writeLong(id_personne)
        dest.writeInt(id_journee)
        dest.writeInt(nb_matchs_joues)
        dest.writeInt(carton_double_jaune)
        dest.writeInt(carton_jaune)
        dest.writeInt(poste_le_plus_joue)
        dest.writeString(date)
        dest.writeLong(id_rencontre)
        dest.writeInt(penalites)
        dest.writeInt(carton_blanc)
        dest.writeInt(id_competition)
        dest.writeInt(temps_de_jeu)
        dest.writeInt(titularisations)
        dest.writeInt(id_somme_personnes_rencontres)
        dest.writeInt(drops)
        dest.writeInt(carton_rouge)
        dest.writeInt(transformations)
        dest.writeInt(poste_le_plus_joue2)
        dest.writeInt(entrees_en_jeu)
        dest.writeInt(pts)
        dest.writeInt(essais)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RankingPlayers> {
            // Kotlin evaluates constructor arguments left to right, so these reads run in the same
            // order as the writes in writeToParcel.
            override fun createFromParcel(source: Parcel) = RankingPlayers(
                RankingPlayer.CREATOR.createFromParcel(source),
                source.readInt(),
                source.readString(),
                source.readString(),
                source.readInt(),
                source.readLong(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readString(),
                source.readLong(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt()
            )

            // Returns an array of nulls for the framework to fill.
            override fun newArray(size: Int): Array<RankingPlayers?> = arrayOfNulls(size)
        }
    }

    // Computed on every access, not stored. For example, nom "Diaz" and prenom "Ana" give "Ana
    // Diaz"; if prenom is empty, the result is "Diaz".
    val fullName: String? get() {
        return if (!TextUtils.isEmpty(player.nom) && !TextUtils.isEmpty(player.prenom)) {
            player.prenom + " " + player.nom
        } else if (!TextUtils.isEmpty(player.nom)) {
            player.nom
        } else {
            player.prenom
        }
    }
}
