/*
 * Holds one translated quote and its author, read from JSON by Gson and parceled for Android as
 * two strings. Creator reads them in the order writeToParcel writes them, and Quote's parceling
 * embeds these strings directly for each map value.
 */
package me.welvobex.models

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class Translation(
	@SerializedName("quote")
	val quote: String? = null,
	@SerializedName("author")
	val author: String? = null
) : Parcelable {

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(quote)
		out.writeString(author)
	}

	class Creator : Parcelable.Creator<Translation> {

		override fun createFromParcel(parcel: Parcel): Translation {
			return Translation(
				parcel.readString(),
				parcel.readString()
			)
		}

		override fun newArray(size: Int): Array<Translation?> {
			return arrayOfNulls(size)
		}

	}

	companion object {

		@JvmField
		val CREATOR = Creator()

	}
}
