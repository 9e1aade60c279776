/*
 * Wraps the list of Quote objects found under the JSON key quotes and makes it parcelable. The
 * parcel layout is a presence flag, then the element count, then each Quote written inline by its
 * own writeToParcel. CREATOR reads this layout back in reverse.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class Quotes implements Parcelable {

    public Quotes() {
        quotes = null;
    }
    @SerializedName("quotes")
    public final List<Quote> quotes;

    public Quotes(List<Quote> quotes)
    {
        this.quotes = quotes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Quotes)) {
            return false;
        }
        Quotes other = (Quotes) o;
        return quotes == null ? other.quotes == null : quotes.equals(other.quotes);
    }

    @Override
    public int hashCode() {
        return quotes == null ? 0 : quotes.hashCode();
    }

    @Override
    public String toString() {
        return new StringBuilder("Quotes(quotes=").append(quotes).append(')').toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The 0/1 flag keeps a null list distinct from an empty one: null comes back as null, and
        // an empty list comes back as an empty ArrayList.
        if (quotes == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(quotes.size());
            // Elements carry no per-item flag, so a null element throws a NullPointerException
            // here.
            for (Quote i : quotes) {
                i.writeToParcel(out, flags);
            }
        }
    }

    public static final Parcelable.Creator<Quotes> CREATOR = new Parcelable.Creator<Quotes>() {
        public Quotes createFromParcel(Parcel parcel) {
            ArrayList<Quote> list = null;
            if (parcel.readInt() != 0) {
                final int n = parcel.readInt();
                // Sized to the count that writeToParcel wrote, then filled by reading that many
                // Quotes back in order.
                list = new ArrayList<>(n);
                for (int i = 0; i != n; ++i) {
                    list.add(Quote.CREATOR.createFromParcel(parcel));
                }
            }
            return new Quotes(list);
        }
        public Quotes[] newArray(int size) {
            return new Quotes[size];
        }
    };
}
