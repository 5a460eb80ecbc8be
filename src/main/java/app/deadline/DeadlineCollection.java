/*
 * Keeps an ArrayList of Deadline objects that can be parcelled, sorted in place, and split into
 * new collections. sort picks one of four comparators from the SortField and SortDirection. The
 * date comparator asks DeadlineCalculator for each item's next due date, measured from now or from
 * fixedDate, and passes the pair to compareDeadlines. compareDeadlines ranks one-time and ended
 * deadlines first, then falls back to dates and then times. The code helpers translate the enums
 * to and from 1-based integers. The filters return fresh collections that hold the same Deadline
 * objects.
 */
package app.deadline;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.DeadlineCalculator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

// Collections and sorting of deadlines
@SuppressWarnings("unused")
public class DeadlineCollection implements Response, Parcelable {

    /**
     * Reads the list with Deadline's class loader and hands it to the list constructor, which puts
     * the references into a new ArrayList.
     */
    public static final Creator<DeadlineCollection> CREATOR = new Creator<DeadlineCollection>() {
        @Override
        public DeadlineCollection createFromParcel(Parcel in) {
            @SuppressWarnings("unchecked")
            ArrayList<Deadline> items = in.readArrayList(Deadline.class.getClassLoader());
            return new DeadlineCollection(items);
        }

        @Override
        public DeadlineCollection[] newArray(int size) {
            return new DeadlineCollection[size];
        }
    };

    public ArrayList<Deadline> items;

    public DeadlineCollection() {
        items = new ArrayList();
    }

    /**
     * Calls this() first so that items exists before addAll. The new list holds the same element
     * objects as newItems, not copies of them.
     */
    public DeadlineCollection(ArrayList newItems) {
        this();
        items.addAll(newItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeList(items);
    }

    /**
     * Sets useFixedDate back to false on this collection, so its later date sorts measure from the
     * current time. The returned collection gets a new list holding the same Deadline objects.
     */
    public DeadlineCollection copy() {
        useFixedDate = false;

        if (items == null) {
            return new DeadlineCollection();
        }
        else {
            return new DeadlineCollection(items);
        }
    }

    /**
     * The integer codes for these constants are fixed explicitly in sortFieldFromCode and
     * codeOfSortField, not taken from declaration order.
     */
    public enum SortField {
        IdScadenza,         // Id
        NomeScadenza,       // Name
        DataProssimaScadenza, // Next due date
        DataUltimoAvviso,   // Last reminder
    }

    public enum SortDirection {
        Asc,
        Desc
    }

    // Unknown codes fall back to the default value
    public static SortField sortFieldFromCode(int code) {
        // Codes 1 to 4 follow the declaration order, so 3 gives DataProssimaScadenza, while 0 or 5
        // gives IdScadenza.
        switch (code) {
            case 1:
                return SortField.IdScadenza;

            case 2:
                return SortField.NomeScadenza;

            case 3:
                return SortField.DataProssimaScadenza;

            case 4:
                return SortField.DataUltimoAvviso;
        }

        return SortField.IdScadenza;
    }

    /**
     * Inverse of sortFieldFromCode, so codeOfSortField(sortFieldFromCode(c)) returns c for c from
     * 1 to 4. Every constant returns inside the switch, so none reaches the final return. A null
     * argument throws NullPointerException at the switch.
     */
    public static int codeOfSortField(SortField e) {
        switch (e) {
            case IdScadenza:
                return 1;

            case NomeScadenza:
                return 2;

            case DataProssimaScadenza:
                return 3;

            case DataUltimoAvviso:
                return 4;
        }

        return 1;
    }

    /**
     * Maps 1 to Asc and 2 to Desc. Any other code, such as 0, yields Asc.
     */
    public static SortDirection sortDirectionFromCode(int code) {
        switch (code) {
            case 1:
                return SortDirection.Asc;

            case 2:
                return SortDirection.Desc;
        }

        return SortDirection.Asc;
    }

    /**
     * Inverse of sortDirectionFromCode. Both constants return inside the switch.
     */
    public static int codeOfDirection(SortDirection e) {
        switch (e) {
            case Asc:
                return 1;

            case Desc:
                return 2;
        }

        return 1;
    }

    /**
     * When true, the date comparator measures next due dates from fixedDate instead of the current
     * time. copy resets it to false.
     */
    private boolean useFixedDate = false;
    private Date fixedDate;

    /**
     * Sorts items in place with Collections.sort, which is stable, so items that compare equal
     * keep their previous relative order. All four comparators capture direction, and each handles
     * Desc by swapping its operands rather than negating its result.
     */
    public void sort(final SortField orderBy, final SortDirection direction) {

        // This comparator is chosen for IdScadenza and orders by id.
        Comparator comparator = new Comparator() {
            // Subtracts ids. With ids 3 and 7 in Asc, the result is -4, so 3 sorts first.
            public int compareItems(Deadline o1, Deadline o2) {
                // Note that o1/o2 are opposite with ASC/DESC ordering
                if (direction == SortDirection.Asc) {
                    return o1.id - o2.id;
                }
                else {
                    return o2.id - o1.id;
                }
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareItems((Deadline)o1, (Deadline)o2);
            }
        };

        // Orders by name, ignoring case, so "alpha" and "Alpha" compare equal and keep their prior
        // order.
        Comparator comparatorNome = new Comparator() {
            public int compareItems(Deadline o1, Deadline o2) {
                // Note that o1/o2 are opposite with ASC/DESC ordering
                if (direction == SortDirection.Asc) {
                    return o1.name.compareToIgnoreCase(o2.name);
                }
                else {
                    return o2.name.compareToIgnoreCase(o1.name);
                }
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareItems((Deadline)o1, (Deadline)o2);
            }
        };

        // Orders by subject, ignoring case. sort selects this comparator for DataUltimoAvviso.
        Comparator comparatorSubject = new Comparator() {
            public int compareItems(Deadline o1, Deadline o2) {
                // Note that o1/o2 are opposite with ASC/DESC ordering
                if (direction == SortDirection.Asc) {
                    return o1.subject.compareToIgnoreCase(o2.subject);
                }
                else {
                    return o2.subject.compareToIgnoreCase(o1.subject);
                }
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareItems((Deadline)o1, (Deadline)o2);
            }
        };

        // When useFixedDate is false, a new Date is taken on each comparison and used for both
        // items' next due dates.
        Comparator comparatorData = new Comparator() {

            public int compareItems(Deadline o1, Deadline o2) {
                final Date now;
                if (useFixedDate) {
                    now = fixedDate;
                }
                else {
                    now = new Date();
                }

                final Date dt1 = DeadlineCalculator.nextDueDate(o1, now);
                final Date dt2 = DeadlineCalculator.nextDueDate(o2, now);

                // True if either deadline's priority counts as one-time for DeadlineCalculator. It
                // only gates the first check in compareDeadlines.
                boolean oneTime =
                        DeadlineCalculator.isOneTime(o1.priority) ||
                        DeadlineCalculator.isOneTime(o2.priority);

                return compareDeadlines(o1, o2, dt1, dt2, oneTime, direction);
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareItems((Deadline)o1, (Deadline)o2);
            }
        };

        // Each of the four constants has its own case, so no constant reaches the default. A null
        // orderBy throws NullPointerException at the switch.
        Comparator comp;
        switch (orderBy) {
            case IdScadenza:
                comp = comparator;
                break;

            case NomeScadenza:
                comp = comparatorNome;
                break;

            case DataProssimaScadenza:
                comp = comparatorData;
                break;

            case DataUltimoAvviso: // Subject
                comp = comparatorSubject;
                break;

            default:
                comp = comparator;
                break;
        }

        Collections.sort(items, comp);
    }

    // Comparison between two deadlines given their next due date
    private int compareDeadlines(
            Deadline o1,
            Deadline o2,
            Date dt1,
            Date dt2,
            boolean oneTime,
            SortDirection direction)
    {
        // Note that o1/o2 are opposite with ASC/DESC ordering
        if (direction == SortDirection.Asc) {
            // In Asc, a deadline that is one-time and has a present subject sorts after one that
            // is not both. For example, if o1 qualifies and o2 doesn't, the result is 1 and o1
            // goes later. When both qualify or neither does, the checks fall through.
            if (oneTime) {
                if (DeadlineCalculator.isOneTime(o1.priority) && DeadlineCalculator.isPresent(o1.subject) &&
                    !(DeadlineCalculator.isOneTime(o2.priority) && DeadlineCalculator.isPresent(o2.subject))) {
                    return 1;
                }
                if (DeadlineCalculator.isOneTime(o2.priority) && DeadlineCalculator.isPresent(o2.subject) &&
                    !(DeadlineCalculator.isOneTime(o1.priority) && DeadlineCalculator.isPresent(o1.subject))) {
                    return -1;
                }
            }

            // Ended deadlines sort last in Asc. When both have ended, neither branch returns and
            // the due dates decide.
            if (DeadlineCalculator.isEndReached(o1) || DeadlineCalculator.isEndReached(o2)) {
                if (DeadlineCalculator.isEndReached(o1) && !DeadlineCalculator.isEndReached(o2)) {
                    return 1;
                }
                else if (!DeadlineCalculator.isEndReached(o1)) {
                    return -1; // Goes to the bottom
                }
            }

            // When the next due dates are equal, the time strings break the tie, and an untimed
            // deadline comes before a timed one.
            if ((dt1.compareTo(dt2) == 0)) {
                return compareTimes(o1, o2); // Order by time, if any
            }

            return dt1.compareTo(dt2);
        }
        else {
            // Desc mirrors the Asc branch with every sign flipped. Qualifying one-time deadlines
            // and ended deadlines move to the front, and later dates come first.
            if (oneTime) {
                if (DeadlineCalculator.isOneTime(o1.priority) && DeadlineCalculator.isPresent(o1.subject) &&
                    !(DeadlineCalculator.isOneTime(o2.priority) && DeadlineCalculator.isPresent(o2.subject))) {
                    return -1;
                }
                if (DeadlineCalculator.isOneTime(o2.priority) && DeadlineCalculator.isPresent(o2.subject) &&
                    !(DeadlineCalculator.isOneTime(o1.priority) && DeadlineCalculator.isPresent(o1.subject))) {
                    return 1;
                }
            }

            if (DeadlineCalculator.isEndReached(o1) || DeadlineCalculator.isEndReached(o2)) {
                if (DeadlineCalculator.isEndReached(o1) && !DeadlineCalculator.isEndReached(o2)) {
                    return -1;
                }
                else if (!DeadlineCalculator.isEndReached(o1)) {
                    return 1;
                }
            }

            // compareTimes gets swapped operands here, so in Desc a timed deadline comes before an
            // untimed one on the same date.
            if ((dt2.compareTo(dt1) == 0)) {
                return compareTimes(o2, o1); // Order by time, if any
            }

            return dt2.compareTo(dt1);
        }
    }

    /**
     * Untimed deadlines rank below timed ones. Two timed deadlines compare as strings, so "08:30"
     * ranks below "14:00".
     */
    private int compareTimes(Deadline o1, Deadline o2) {
        if (o1.time == null && o2.time == null) {
            return 0;
        }
        if (o1.time == null) {
            return -1;
        }
        if (o2.time == null) {
            return 1;
        }
        return o1.time.compareTo(o2.time);
    }

    /**
     * Converts to minutes since midnight, for example 9:30 gives 570, so clock times compare as
     * single ints.
     */
    private int toMinutes(int hour, int minute) {
        return hour * 60 + minute;
    }

    // Returns the timed deadlines at or before the given time; the later ones are added to remainder
    // (nothing is collected when remainder is null)
    public DeadlineCollection splitByTime(int hour, int minute, final DeadlineCollection remainder) {
        // With hour 9 and minute 30 the limit is 570. A deadline at "10:15" (615) goes to
        // remainder. One at "09:30" (570) stays in the first part, because the bound is inclusive.
        final int limit = toMinutes(hour, minute);

        DeadlineCollection firstPart = new DeadlineCollection();

        if (remainder != null) {
            for (Object o : items) {
                Deadline e = (Deadline)o;

                // Deadlines with no time, or a time without a colon, go into neither collection.
                // withTime still includes a colon-less time.
                if (e.time == null || !e.time.contains(":")) {
                    continue;
                }

                // Both parts must be integers. Otherwise Integer.parseInt throws
                // NumberFormatException and the split stops partway, with some items already
                // placed.
                String[] parts = e.time.split(":");
                final int ref = toMinutes(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));

                if (ref <= limit) {
                    firstPart.items.add(e);
                }
                else {
                    remainder.items.add(e);
                }
            }
        }

        return firstPart;
    }

    /**
     * Keeps the deadlines whose time is non-null, in their current order. Together with
     * withoutTime, this splits items into two disjoint collections.
     */
    public DeadlineCollection withTime() {
        DeadlineCollection result = new DeadlineCollection();
        for (Object obj : items) {
            Deadline e = (Deadline)obj;
            if (e.time != null) {
                result.items.add(e);
            }
        }
        return result;
    }

    /**
     * Keeps only the deadlines with a null time, in their current order.
     */
    public DeadlineCollection withoutTime() {
        DeadlineCollection result = new DeadlineCollection();
        for (Object obj : items) {
            Deadline e = (Deadline)obj;
            if (e.time == null) {
                result.items.add(e);
            }
        }
        return result;
    }
}
