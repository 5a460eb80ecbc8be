package app.util;

import static org.junit.Assert.assertEquals;

import app.deadline.Deadline;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeadlineCalculatorTest {

    private static Deadline monthly(String first, int dayOfMonth) {
        Deadline d = new Deadline();
        d.title = first;
        d.subject = "";
        d.priority = 1;
        d.month = dayOfMonth;
        d.year = 1;
        return d;
    }

    @Test
    public void monthlyFromTheMonthEndTakesEachMonthsLastDay() {
        Deadline d = monthly("20240131", 31);
        assertEquals("20240229", DateHelper.formatIsoDate(DeadlineCalculator.nextDueDate(d, DateHelper.parseIsoDate("20240215"))));
    }
}
