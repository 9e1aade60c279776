/*
 * Holds a list of Quote objects and a string-to-string map of supported languages, matching the
 * JSON keys Gson reads through SerializedName, and parcels both for Android. writeToParcel writes
 * each part as a flag, followed by a size and items when present. Each Quote is written by its own
 * writeToParcel. Creator reads the list first and the map second, as they were written. The two
 * with blocks run in argument order, which keeps reads aligned with writes.
 */
package me.welvobex.models

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

import java.util.LinkedHashMap

data class Quotes(
    @SerializedName("quotes")
    val quotes: List<Quote>? = null,
    @SerializedName("supported_languages")
    val supportedLanguages: Map<String, String>? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // 1 marks a present collection followed by its size and items, 0 marks null
        quotes?.let {
            out.writeInt(1)
            out.writeInt(it.size)
            for (quote in it) {
                quote.writeToParcel(out, flags)
            }
        } ?: out.writeInt(0)
        supportedLanguages?.let {
            out.writeInt(1)
            out.writeInt(it.size)
            for (entry in it) {
                out.writeString(entry.key)
                out.writeString(entry.value)
            }
        } ?: out.writeInt(0)
    }

    class Creator : Parcelable.Creator<Quotes> {

        override fun createFromParcel(parcel: Parcel): Quotes {
            return Quotes(
                    with (parcel) {
                        if (readInt() != 0) {
                            val size = readInt()
                            // The size is known up front, so the list is allocated at its final
                            // capacity; a size of 0 yields an empty list, while flag 0 yields
                            // null.
                            val result = ArrayList<Quote>(size)
                            var i = 0
                            while (i < size) {
                                result.add(Quote.CREATOR.createFromParcel(this))
                                i += 1
                            }
                            result
                        } else {
                            null
                        }
                    },
                    with (parcel) {
                        if (readInt() != 0) {
                            val size = readInt()
                            val result = LinkedHashMap<String, String>(size)
                            var i = 0
                            while (i < size) {
                                // Kotlin evaluates the index before the assigned value, so the key
                                // is read first, matching the key-then-value writes.
                                result[readString()] = readString()
                                i += 1
                            }
                            result
                        } else {
                            null
                        }
                    }
            )
        }

        override fun newArray(size: Int): Array<Quotes?> {
            return arrayOfNulls(size)
        }

    }

    companion object {

        @JvmField
        val CREATOR = Creator()
    }
}
