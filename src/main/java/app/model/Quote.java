/*
 * Holds one quote, its author and a day number, mapped by Gson's SerializedName from the JSON keys
 * quote, author and day. Quotes wraps a list of these and delegates parceling to writeToParcel and
 * CREATOR here, so the field order written below is also part of the Quotes parcel layout.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class Quote implements Parcelable {

    @SerializedName("quote")
    public String quote;

    @SerializedName("author")
    public String author;

    @SerializedName("day")
    public final int dayOfYear;

    // Constructor for instantiating a Quote object
    public Quote(String quote, String author, int dayOfYear)
    {
        this.quote = quote;
        this.author = author;
        this.dayOfYear = dayOfYear;
    }

    /**
     * The no-argument form gives null texts and a day of -1.
     */
    public Quote() {
        this.quote = null;
        this.author = null;
        this.dayOfYear = -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Quote)) {
            return false;
        }
        Quote other = (Quote) o;
        return (quote == null ? other.quote == null : quote.equals(other.quote))
                && (author == null ? other.author == null : author.equals(other.author))
                && dayOfYear == other.dayOfYear;
    }

    @Override
    public int hashCode() {
        int result = (quote == null ? 0 : quote.hashCode()) * 31;
        // For example, quote and author both null with dayOfYear 5 gives (0 * 31 + 0) * 31 + 5 =
        // 5.
        return (result + (author != null ? author.hashCode() : 0)) * 31 + dayOfYear;
    }

    @Override
    public String toString() {
        return new StringBuilder("Quote(quote=").append(quote).append(", author=").append(author)
                .append(", dayOfYear=").append(dayOfYear).append(')').toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes two strings, then an int. CREATOR reads them back in the same order, so the two
        // must change together.
        out.writeString(quote);
        out.writeString(author);
        out.writeInt(dayOfYear);
    }
    public static final Parcelable.Creator<Quote> CREATOR = new Parcelable.Creator<Quote>() {
        @Override
        public Quote createFromParcel(Parcel in) {
            return new Quote(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public Quote[] newArray(int size) {
            return new Quote[size];
        }
    };
}
