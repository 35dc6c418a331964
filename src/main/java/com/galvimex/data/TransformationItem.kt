/*
 * Pairs two optional HighlightsItem values, essai and trans, and writes them to a Parcel in that
 * order. Each item sits behind a 0 or 1 presence flag, and createFromParcel reads the flags and
 * items back in the same order.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable

class TransformationItem(
    val essai: HighlightsItem?,
    val trans: HighlightsItem?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<TransformationItem> {
        override fun createFromParcel(parcel: Parcel): TransformationItem {
            return TransformationItem(
                if (parcel.readInt() == 0) null else HighlightsItem.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else HighlightsItem.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<TransformationItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null item writes only 0, so with both items present the Parcel holds 1, essai's
        // fields, 1, trans's fields.
        if (essai == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            essai.writeToParcel(parcel, flags)
        }

        if (trans == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            trans.writeToParcel(parcel, flags)
        }
    }
}
