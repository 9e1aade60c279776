/*
 * Holds one stored entry as an immutable value: an id, three text fields, and the creation time
 * and day key as text. EntryDao builds these from database rows. equals and hashCode compare all
 * six fields, treating null as equal to null. The Parcelable methods write and read the fields in
 * one fixed order, so an Entry can be passed through a Parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class Entry implements Parcelable {

    // Data model for an entry object
    public final int id;
    public final String entryOne;
    public final String entryTwo;
    public final String entryThree;
    public final String createDate;
    public final String justDate;

    // Constructors
    public Entry()
    {
        // An id of -1 cannot collide with a row id from AUTOINCREMENT, because those ids are
        // positive.
        this(-1, null, null, null, null, null);
    }

    public Entry(int id, String entryOne, String entryTwo, String entryThree)
    {
        // Leaves createDate and justDate null, so such an Entry never equals one read from the
        // database with its dates set.
        this(id, entryOne, entryTwo, entryThree, null, null);
    }

    public Entry(int id, String entryOne, String entryTwo, String entryThree, String createDate, String justDate)
    {
        this.id = id;
        this.entryOne = entryOne;
        this.entryTwo = entryTwo;
        this.entryThree = entryThree;
        this.createDate = createDate;
        this.justDate = justDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Entry)) {
            return false;
        }
        Entry other = (Entry) o;
        return id == other.id
                && (entryOne == null ? other.entryOne == null : entryOne.equals(other.entryOne))
                && (entryTwo == null ? other.entryTwo == null : entryTwo.equals(other.entryTwo))
                && (entryThree == null ? other.entryThree == null : entryThree.equals(other.entryThree))
                && (createDate == null ? other.createDate == null : createDate.equals(other.createDate))
                && (justDate == null ? other.justDate == null : justDate.equals(other.justDate));
    }

    @Override
    public int hashCode() {
        // Folds in each field with multiplier 31, counting null as 0. For example, id 1 with all
        // five strings null gives 31, then 961, 29791, 923521 and 28629151. Overflow wraps
        // silently, which is harmless for a hash.
        int result = id * 31;
        result = (result + (entryOne == null ? 0 : entryOne.hashCode())) * 31;
        result = (result + (entryTwo == null ? 0 : entryTwo.hashCode())) * 31;
        result = (result + (entryThree == null ? 0 : entryThree.hashCode())) * 31;
        result = (result + (createDate == null ? 0 : createDate.hashCode())) * 31;
        return result + (justDate != null ? justDate.hashCode() : 0);
    }

    @Override
    public String toString() {
        return new StringBuilder("Entry(id=").append(id).append(", entryOne=").append(entryOne)
                .append(", entryTwo=").append(entryTwo).append(", entryThree=").append(entryThree)
                .append(", createDate=").append(createDate).append(", justDate=").append(justDate).append(')')
                .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes an int, then five strings. createFromParcel reads them back in exactly this
        // order, so adding or reordering a field means changing both methods.
        out.writeInt(id);
        out.writeString(entryOne);
        out.writeString(entryTwo);
        out.writeString(entryThree);
        out.writeString(createDate);
        out.writeString(justDate);
    }

    public static final Parcelable.Creator<Entry> CREATOR = new Parcelable.Creator<Entry>() {
        @Override
        public Entry createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the sequential reads line up with the
            // constructor parameters.
            return new Entry(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public Entry[] newArray(int size) {
            return new Entry[size];
        }
    };
}
