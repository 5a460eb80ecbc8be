/*
 * Tests DeadlineCollection's numeric sort codes, its sorting by id, name, next due date and last
 * notice, and Deadline equality. The helper d builds one-time deadlines with no end date. ids
 * reads the collection's order back as a string of ids, so each sort is checked with one
 * assertion.
 */
package app.deadline;

import static org.junit.Assert.assertEquals;

import app.deadline.DeadlineCollection.SortDirection;
import app.deadline.DeadlineCollection.SortField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeadlineCollectionTest {

    private static Deadline d(int id, String name, String first, String time, String lastNotice) {
        Deadline d = new Deadline();
        d.id = id;
        d.name = name;
        d.firstDueDate = first;
        // -1 is the period code these tests use for a one-time deadline.
        d.priority = -1;
        d.time = time;
        // subject carries the last-notice date given as lastNotice.
        d.subject = lastNotice;
        // The deadlinesBothNotifiedOrBothEndedGoByDate test overwrites this to put deadlines past
        // their end.
        d.lastDueDate = "";
        return d;
    }

    private static String ids(DeadlineCollection c) {
        StringBuilder s = new StringBuilder();
        // Ids are single digits, so the joined string reads unambiguously, e.g. "4321".
        for (Deadline d : c.items) s.append(d.id);
        return s.toString();
    }

    @Test
    public void sortCodesRoundTripAndUnknownCodesFallBack() {
        // Every enum value must survive a trip to its numeric code and back.
        for (SortField f : SortField.values())
            assertEquals(f, DeadlineCollection.sortFieldFromCode(DeadlineCollection.codeOfSortField(f)));
        for (SortDirection dir : SortDirection.values())
            assertEquals(dir, DeadlineCollection.sortDirectionFromCode(DeadlineCollection.codeOfDirection(dir)));
        // Code 3 must read as DataProssimaScadenza, 9 falls back to IdScadenza, and 0 reads as
        // Asc.
        assertEquals(SortField.DataProssimaScadenza, DeadlineCollection.sortFieldFromCode(3));
        assertEquals(SortField.IdScadenza, DeadlineCollection.sortFieldFromCode(9));
        assertEquals(SortDirection.Asc, DeadlineCollection.sortDirectionFromCode(0));
    }

    /** One-time deadlines are due on their first date whatever today is. */
    @Test
    public void sortsByIdNameNextDateAndLastNotice() {
        // Deadlines 2 and 3 share a date and differ only by time; 4 has the oldest date but
        // already has a last-notice date.
        DeadlineCollection c = new DeadlineCollection(new ArrayList<>(Arrays.asList(
                d(1, "bollo", "20300101", null, ""),
                d(2, "Affitto", "20200101", null, ""),
                d(3, "canone", "20200101", "08:00", ""),
                d(4, "Dentista", "20100101", null, "20100101"))));

        c.sort(SortField.IdScadenza, SortDirection.Desc);
        assertEquals("4321", ids(c));
        c.sort(SortField.IdScadenza, SortDirection.Asc);
        assertEquals("1234", ids(c));
        c.sort(SortField.NomeScadenza, SortDirection.Asc);
        // Name order ignores case: Affitto, bollo, canone, Dentista gives 2134, where a
        // case-sensitive order would put both capitals first and give 2413.
        assertEquals("2134", ids(c));
        // Earlier first, a time after no time on the same day, a one-time deadline already notified last.
        c.sort(SortField.DataProssimaScadenza, SortDirection.Asc);
        // Ascending trace: 2 (20200101, no time), 3 (same day, 08:00), 1 (20300101), and 4,
        // already notified, after all of them.
        assertEquals("2314", ids(c));
        c.sort(SortField.DataProssimaScadenza, SortDirection.Desc);
        // Descending is the exact reverse of 2314, so the notified deadline 4 now comes first.
        assertEquals("4132", ids(c));
        c.sort(SortField.DataUltimoAvviso, SortDirection.Desc);
        // Only the head is checked, and 4 is the one deadline with a last-notice date.
        assertEquals(4, c.items.get(0).id);
    }

    /** Two one-time deadlines both notified, or both past their end, still go by date, whichever stands first. */
    @Test
    public void deadlinesBothNotifiedOrBothEndedGoByDate() {
        // The first pass has no end date, the second an end before both dates, so the deadlines
        // are notified in both passes and also ended in the second.
        for (String end : new String[] {"", "20100101"}) {
            Deadline march = d(5, "m", "20100301", null, "20100301"), feb = d(6, "f", "20100201", null, "20100201");
            march.lastDueDate = feb.lastDueDate = end;
            // Both input orders are tried, so the expected result cannot come from the sort
            // leaving the insertion order alone.
            for (Deadline first : new Deadline[] {march, feb}) {
                DeadlineCollection c = new DeadlineCollection(new ArrayList<>(Arrays.asList(first, first == march ? feb : march)));
                c.sort(SortField.DataProssimaScadenza, SortDirection.Asc);
                // February's deadline 6 comes before March's 5 ascending, and the order flips
                // descending.
                assertEquals("65", ids(c));
                c.sort(SortField.DataProssimaScadenza, SortDirection.Desc);
                assertEquals("56", ids(c));
            }
        }
    }

    @Test
    public void equalDeadlinesAreOneInAHashSet() {
        // Two separately built deadlines with the same fields must be equal and hash alike, so the
        // set keeps one.
        assertEquals(1, new HashSet<>(Arrays.asList(d(1, "bollo", "20300101", null, ""), d(1, "bollo", "20300101", null, ""))).size());
    }
}
