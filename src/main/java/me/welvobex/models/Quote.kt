/*
 * Models one daily quote with its author, day number and optional translations keyed by string.
 * Gson fills it through the SerializedName keys, and it is carried between Android components as a
 * Parcel. writeToParcel writes the quote, author and day, then a flagged translation map in which
 * each Translation is written by its own writeToParcel. Creator reads the same sequence and hands
 * each map value to Translation.CREATOR.
 */
package me.welvobex.models

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

import java.util.LinkedHashMap

data class Quote(
	@SerializedName("quote")
	var quote: String? = null,
	@SerializedName("author")
	var author: String? = null,
	@SerializedName("day")
	val dayOfYear: Int = -1,
	@SerializedName("translations")
	val translations: Map<String, Translation>? = null
) : Parcelable {

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(quote)
		out.writeString(author)
		out.writeInt(dayOfYear)
		// 1 marks a present map followed by its size and entries, 0 marks null
		translations?.let {
			out.writeInt(1)
			out.writeInt(it.size)
			for (entry in it)
			{
				out.writeString(entry.key)
				entry.value.writeToParcel(out, flags)
			}
		} ?: out.writeInt(0)
	}

	class Creator : Parcelable.Creator<Quote> {

		override fun createFromParcel(parcel: Parcel): Quote {
			return Quote(
				parcel.readString(),
				parcel.readString(),
				parcel.readInt(),
				with (parcel) {
					if (readInt() != 0)
					{
						val size = readInt()
						// LinkedHashMap keeps the parceled entry order; a map of two entries reads
						// as flag 1, size 2, then a key and a Translation twice.
						val result = LinkedHashMap<String, Translation>(size)
						var i = 0
						while (i < size)
						{
							result[readString()] = Translation.CREATOR.createFromParcel(this)
							i++
						}
						result
					} else {
						null
					}
				}
			)
		}

		override fun newArray(size: Int): Array<Quote?> {
			return arrayOfNulls(size)
		}

	}

	companion object {

		@JvmField
		val CREATOR = Creator()

	}
}
