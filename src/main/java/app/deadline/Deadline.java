/*
 * Holds one deadline record as public fields and moves it between Android components through a
 * Parcel. CREATOR rebuilds an instance by reading values in exactly the order writeToParcel writes
 * them and passing them to the full constructor, so these two must change together. equals
 * compares every field, including the extra. getHour and getMinute split the "hh:mm" time string
 * through parseTime.
 */
package app.deadline;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.Strings;

import mellalix.it.quavovel.model.ExtraModel.Extra;

@SuppressWarnings("unused")
public class Deadline implements Response, Parcelable {

    /**
     * Reads the 18 values in writeToParcel's order. Booleans arrive as ints, where 1 means true,
     * and the Extra is read with its own class loader.
     */
    public static final Creator<Deadline> CREATOR = new Creator<Deadline>() {
        @Override
        public Deadline createFromParcel(Parcel in) {
            return new Deadline(
                    in.readInt(),
                    in.readInt() == 1,
                    in.readString(),
                    in.readString(),
                    in.readInt(),
                    in.readInt(),
                    in.readInt(),
                    in.readInt(),
                    in.readString(),
                    in.readInt(),
                    in.readInt(),
                    in.readInt(),
                    in.readString(),
                    in.readInt() == 1,
                    in.readString(),
                    in.readString(),
                    in.readInt(),
                    in.<Extra>readParcelable(Extra.class.getClassLoader()));
        }

        @Override
        public Deadline[] newArray(int size) {
            return new Deadline[size];
        }
    };

    public int id;
    public boolean notifyEnabled;
    public String firstDueDate;
    public String subject;
    public int daysLeft;
    public int dueDay;
    public int deadlineId;
    public int dueMonth;
    public String name;
    public int priority;
    public int noticeDays;
    public int userId;
    public String description;
    public boolean archived;
    public String lastDueDate;
    public String time;
    public int categoryId;
    public Extra extra;

    public Deadline() {
    }

    /**
     * Assigns every field from its argument. A non-null extra is wrapped in a new Extra built from
     * it rather than stored as given, while null stays null.
     */
    public Deadline(
            int _id,
            boolean _notifyEnabled,
            String _firstDueDate,
            String _subject,
            int _daysLeft,
            int _dueDay,
            int _deadlineId,
            int _dueMonth,
            String _name,
            int _priority,
            int _noticeDays,
            int _userId,
            String _description,
            boolean _archived,
            String _lastDueDate,
            String _time,
            int _categoryId,
            Extra _extra
    ) {
        id = _id;
        notifyEnabled = _notifyEnabled;
        firstDueDate = _firstDueDate;
        subject = _subject;
        daysLeft = _daysLeft;
        dueDay = _dueDay;
        deadlineId = _deadlineId;
        dueMonth = _dueMonth;
        name = _name;
        priority = _priority;
        noticeDays = _noticeDays;
        userId = _userId;
        description = _description;
        archived = _archived;
        lastDueDate = _lastDueDate;
        time = _time;
        categoryId = _categoryId;
        extra = _extra == null ? null : new Extra(_extra);
    }

    /**
     * Takes each field from other. Unlike the full constructor, it assigns the same Extra
     * reference, so both deadlines point at one Extra object.
     */
    public Deadline(Deadline other) {
        id = other.id;
        notifyEnabled = other.notifyEnabled;
        firstDueDate = other.firstDueDate;
        subject = other.subject;
        daysLeft = other.daysLeft;
        dueDay = other.dueDay;
        deadlineId = other.deadlineId;
        dueMonth = other.dueMonth;
        name = other.name;
        priority = other.priority;
        noticeDays = other.noticeDays;
        userId = other.userId;
        description = other.description;
        archived = other.archived;
        lastDueDate = other.lastDueDate;
        time = other.time;
        categoryId = other.categoryId;
        extra = other.extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two null extras count as equal, and a null paired with a non-null counts as unequal.
     * Otherwise the result comes from Extra.equals.
     */
    private boolean sameExtra(Extra t, Extra o) {
        if (t == null) {
            return o == null;
        }
        else {
            return t.equals(o);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // Deadline.
        if (getClass() != obj.getClass())
            return false;

        final Deadline other = (Deadline)obj;
        return
            other.id == id &&
            other.notifyEnabled == notifyEnabled &&
            Strings.equalsNullSafe(other.firstDueDate, firstDueDate) &&
            Strings.equalsNullSafe(other.subject, subject) &&
            other.daysLeft == daysLeft &&
            other.dueDay == dueDay &&
            other.deadlineId == deadlineId &&
            other.dueMonth == dueMonth &&
            Strings.equalsNullSafe(other.name, name) &&
            other.priority == priority &&
            other.noticeDays == noticeDays &&
            other.userId == userId &&
            Strings.equalsNullSafe(other.description, description) &&
            other.archived == archived &&
            Strings.equalsNullSafe(other.lastDueDate, lastDueDate) &&
            Strings.equalsNullSafe(other.time, time) &&
            other.categoryId == categoryId &&

            sameExtra(other.extra, extra);
    }

    /** Hashes the fields that equals compares, bar the extra, so equal deadlines hash alike. */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, notifyEnabled, firstDueDate, subject, daysLeft, dueDay, deadlineId, dueMonth, name, priority,
                noticeDays, userId, description, archived, lastDueDate, time, categoryId);
    }

    /**
     * Splits time at the colon into {hour, minute}, so "07:45" gives {7, 45}. Without a colon both
     * slots stay -1. A non-numeric part makes Integer.parseInt throw NumberFormatException.
     * Callers check time for null before calling.
     */
    private int[] parseTime() {
        int[] res = new int[]{-1, -1};

        // Expected format is hh:mm
        if (time.contains(":")) {
            String[] parts = time.split(":");
            res[0] = Integer.parseInt(parts[0]);
            res[1] = Integer.parseInt(parts[1]);
        }

        return res;
    }

    /**
     * Returns -1 when no time is set. Otherwise it returns the hour from parseTime, which is also
     * -1 when the string has no colon.
     */
    public int getHour() {
        if (time == null) {
            return -1;
        }
        else {
            return parseTime()[0];
        }
    }

    /**
     * Works like getHour but returns the minute slot, for example 45 for "07:45".
     */
    public int getMinute() {
        if (time == null) {
            return -1;
        }
        else {
            return parseTime()[1];
        }
    }

    /**
     * Writes fields in the order CREATOR reads them, with booleans as 1 or 0. Adding or moving a
     * field needs the same change in CREATOR.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(notifyEnabled ? 1 : 0);
        out.writeString(firstDueDate);
        out.writeString(subject);
        out.writeInt(daysLeft);
        out.writeInt(dueDay);
        out.writeInt(deadlineId);
        out.writeInt(dueMonth);
        out.writeString(name);
        out.writeInt(priority);
        out.writeInt(noticeDays);
        out.writeInt(userId);
        out.writeString(description);
        out.writeInt(archived ? 1 : 0);
        out.writeString(lastDueDate);
        out.writeString(time);
        out.writeInt(categoryId);

        // The flags are passed on so that Extra's own parcelling receives them.
        out.writeParcelable(extra, flags);
    }
}
