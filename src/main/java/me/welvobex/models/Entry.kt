/*
 * Holds one stored entry with an id, three text fields and two date strings, and lets Android pass
 * it between components as a Parcel. writeToParcel writes the id and then the five strings, and
 * Creator reads them back in exactly that order, so both must change together.
 */
package me.welvobex.models

import android.os.Parcel
import android.os.Parcelable

data class Entry(
	val id: Int = -1,
	val entryOne: String? = null,
	val entryTwo: String? = null,
	val entryThree: String? = null,
	val createDate: String? = null,
	val justDate: String? = null,
) : Parcelable {

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeInt(id)
		out.writeString(entryOne)
		out.writeString(entryTwo)
		out.writeString(entryThree)
		out.writeString(createDate)
		out.writeString(justDate)
	}

	class Creator : Parcelable.Creator<Entry> {

		override fun createFromParcel(parcel: Parcel): Entry {
			return Entry(
				parcel.readInt(),
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				parcel.readString()
				)
		}

		override fun newArray(size: Int): Array<Entry?> {
			return arrayOfNulls(size)
		}

	}

	companion object {

		@JvmField
		val CREATOR = Creator()

	}
}
