/*
 * Parcelable list of Category objects that supports lookup by id, copying and sorting by name.
 * items is a raw ArrayList, and findById and the comparator cast each element to Category. CREATOR
 * reads elements with Category's class loader, so Category instances are what the list is expected
 * to hold.
 */
package app.deadline;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressWarnings("unused")
public class DeadlineList implements Response, Parcelable, DbResult {

    /**
     * Reads elements with Category's class loader, matching writeList in writeToParcel.
     */
    public static final Creator<DeadlineList> CREATOR = new Creator<DeadlineList>() {
        @Override
        public DeadlineList createFromParcel(Parcel in) {
            @SuppressWarnings("unchecked")
            ArrayList<Category> items = in.readArrayList(Category.class.getClassLoader());
            return new DeadlineList(items);
        }

        @Override
        public DeadlineList[] newArray(int size) {
            return new DeadlineList[size];
        }
    };

    public ArrayList items;

    public DeadlineList() {
        items = new ArrayList();
    }

    public DeadlineList(ArrayList newItems) {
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
     * Scans in order and returns the first Category whose id matches. It returns null when none
     * matches or items is empty.
     */
    public Category findById(int id) {
        for (Object obj : items) {
            Category e = (Category)obj;
            if (e.id == id) {
                return e;
            }
        }

        return null;
    }

    /**
     * Returns a new list that holds the same Category objects.
     */
    public DeadlineList copy() {
        if (items == null) {
            return new DeadlineList();
        }
        else {
            return new DeadlineList(items);
        }
    }

    public enum SortOrder {
        Asc,
        Desc
    };

    /**
     * Sorts in place by name, ignoring case. Desc swaps the operands, and categories with equal
     * names keep their order because Collections.sort is stable.
     */
    public void sort(final SortOrder order) {

        Comparator comparator = new Comparator() {
            public int compareItems(Category o1, Category o2) {
                if (order == SortOrder.Asc) {
                    return o1.name.compareToIgnoreCase(o2.name);
                }
                else {
                    return o2.name.compareToIgnoreCase(o1.name);
                }
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareItems((Category)o1, (Category)o2);
            }
        };

        Collections.sort(items, comparator);
    }
}
