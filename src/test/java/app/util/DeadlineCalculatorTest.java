/*
 * Tests DeadlineCalculator's next-due-date rules and its end check, and the DateHelper conversions
 * between stored yyyyMMdd dates, form dates and Calendar. Also covered are the nth-weekday rule
 * read from a date, the labels of period codes, and an Extra's trip through Gson JSON, ExtraParser
 * and a Parcel. The priority field carries the period code: -1 one-time, other negative codes a
 * count of days, 1 to 12 months, higher codes whole years. Each case builds a deadline with the
 * deadline helper and checks one yyyyMMdd result through next.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import app.deadline.Deadline;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import mellalix.it.quavovel.model.ExtraModel.DayOfWeek;
import mellalix.it.quavovel.model.ExtraModel.Extra;
import mellalix.it.quavovel.model.ExtraModel.Mesi;
import mellalix.it.quavovel.model.ExtraModel.Ricorrenza;
import mellalix.it.quavovel.model.ExtraModel.RicorrenzaTipo;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

@RunWith(RobolectricTestRunner.class)
public class DeadlineCalculatorTest {

    /** A deadline as QuavovelServiceWrapper maps it: firstDueDate first date, dueDay its day, dueMonth its month (1-12), priority the period code. */
    private static Deadline deadline(String first, int period) {
        Deadline d = new Deadline();
        d.firstDueDate = first;
        // Each deadline starts with no last-notice date and no end date; single tests set them
        // where needed.
        d.subject = "";
        d.lastDueDate = "";
        d.priority = period;
        // Day and month are cut from the yyyyMMdd string, so 20240131 gives dueDay 31 and dueMonth
        // 1.
        d.dueDay = Integer.parseInt(first.substring(6, 8));
        d.dueMonth = Integer.parseInt(first.substring(4, 6));
        return d;
    }

    private static String next(Deadline d, String from) {
        // Parsing and formatting around the call lets each case read as two yyyyMMdd strings.
        return DateHelper.formatIsoDate(DeadlineCalculator.nextDueDate(d, DateHelper.parseIsoDate(from)));
    }

    private static Extra weekday(Ricorrenza which, DayOfWeek day) {
        // Only the recurrence is set; the disabled month and weekday lists stay as a new Extra
        // leaves them.
        Extra e = new Extra();
        e.RicorrenzaTipo = new RicorrenzaTipo(which, day);
        return e;
    }

    @Test
    public void monthlyFromTheMonthEndTakesEachMonthsLastDay() {
        // Monthly from Jan 31, checked Feb 15: February 2024 has no 31st, so its last day, the
        // 29th, is due.
        assertEquals("20240229", next(deadline("20240131", 1), "20240215"));
        // Checked on the 31st, a 30-day month's last day still counts as month end.
        assertEquals("20240531", next(deadline("20240430", 1), "20240531"));
        // Past the year's last occurrence, next year's first month gets its own last day.
        assertEquals("20250228", next(deadline("20240229", 3), "20241201"));
    }

    @Test
    public void oneTimeAndNotYetStartedAreDueOnTheFirstDate() {
        // A one-time deadline stays on its first date even when checked two months after it.
        assertEquals("20240110", next(deadline("20240110", -1), "20240301"));
        // A monthly deadline checked before it starts is due on its first date.
        assertEquals("20240510", next(deadline("20240510", 1), "20240301"));
    }

    @Test
    public void dayCodesStepInDaysAboveAHundredLessAHundred() {
        // Every 7 days from Jan 1: Jan 15 is itself an occurrence and is due that day, while from
        // Jan 16 the next is Jan 22.
        assertEquals("20240115", next(deadline("20240101", -7), "20240115"));
        assertEquals("20240122", next(deadline("20240101", -7), "20240116"));
        // -102 means every 2 days: Jan 1, 3, 5, so from Jan 4 the next is Jan 5.
        assertEquals("20240105", next(deadline("20240101", -102), "20240104"));
    }

    @Test
    public void monthCodesScanTheMonthsOfTheCycleAndRollIntoNextYear() {
        // Quarterly from Feb 15 gives Feb, May, Aug and Nov: from Mar 1 the next is May 15, and
        // from Dec 1 the cycle restarts the next February.
        assertEquals("20240515", next(deadline("20240215", 3), "20240301"));
        assertEquals("20250215", next(deadline("20240215", 3), "20241201"));
        // Bimonthly from Nov 2023 runs Jan, Mar, May, so from Feb 1 2024 the next is Mar 15.
        assertEquals("20240315", next(deadline("20231115", 2), "20240201"));
        // Code 12 is yearly: Feb 15 2024 has passed by Mar 1, so the next is 2025.
        assertEquals("20250215", next(deadline("20240215", 12), "20240301"));
    }

    @Test
    public void codesAboveTwelveStepInWholeYears() {
        // Code 24 steps two years from 2020: from Mar 2024 the next is Jun 2024, and from Jul 2024
        // it is Jun 2026.
        assertEquals("20240615", next(deadline("20200615", 24), "20240301"));
        assertEquals("20260615", next(deadline("20200615", 24), "20240701"));
    }

    @Test
    public void aDeadlineAlreadyNotifiedMovesOnOnePeriod() {
        Deadline d = deadline("20240110", 1);
        d.noticeDays = 5;
        // Five days' notice, checked Mar 6 with nothing notified: the Mar 10 occurrence is still
        // the one due.
        assertEquals("20240310", next(d, "20240306"));
        d.subject = "20240305";
        // The notice of Mar 5 covers Mar 10, so the next due moves to Apr 10.
        assertEquals("20240410", next(d, "20240306"));
        d.archived = true;
        d.subject = "20240320";
        // With archived set, the expected date is one month after the recorded notice, Mar 20 to
        // Apr 20, though the check date is earlier and the first date falls on the 10th.
        assertEquals("20240420", next(d, "20240101"));
    }

    @Test
    public void nthWeekdayExtraGivesTheFirstSuchWeekdayFromTheDayOnOncePerPeriod() {
        Deadline third = deadline("20240116", 1);
        third.extra = weekday(Ricorrenza.OgniTerzoDelMese, DayOfWeek.Tuesday);
        // February's Tuesdays are the 6th, 13th and 20th, so the third is the 20th.
        assertEquals("20240220", next(third, "20240201"));

        Deadline last = deadline("20240130", 1);
        last.extra = weekday(Ricorrenza.OgniUltimoDelMese, DayOfWeek.Tuesday);
        // Feb 27 is the last Tuesday of February 2024.
        assertEquals("20240227", next(last, "20240201"));

        Deadline firstSunday = deadline("20240107", 1);
        firstSunday.extra = weekday(Ricorrenza.OgniPrimoDelMese, DayOfWeek.Sunday);
        // February's first Sunday, the 4th, is before the Feb 5 check, so March's first Sunday,
        // the 3rd, is due.
        assertEquals("20240303", next(firstSunday, "20240205"));

        // the notice does not skip an occurrence, and each step is the deadline's period
        Deadline meeting = deadline("20261016", 1);
        meeting.noticeDays = 5;
        meeting.extra = weekday(Ricorrenza.OgniTerzoDelMese, DayOfWeek.Friday);
        // December 2026's Fridays are the 4th, 11th and 18th; checked on the 17th, inside the
        // notice window, the 18th is still due.
        assertEquals("20261218", next(meeting, "20261217"));

        Deadline condominium = deadline("20261115", 2);
        condominium.extra = weekday(Ricorrenza.OgniTerzoDelMese, DayOfWeek.Sunday);
        // A two-month period from November skips December, so January 2027's third Sunday, the
        // 17th, is due.
        assertEquals("20270117", next(condominium, "20261217"));
    }

    @Test
    public void anExtraWithOnlyDisabledMonthsKeepsTheFirstDate() {
        Deadline d = deadline("20240110", 1);
        d.extra = new Extra();
        // An Extra with no recurrence and only February disabled is expected to leave the result
        // at the first date, even checked in March.
        d.extra.MesiDisabled = new ArrayList<>(Arrays.asList(Mesi.Febbraio));
        assertEquals("20240110", next(d, "20240301"));
    }

    @Test
    public void theEndIsReachedWhenTheLastNoticeCoversTheLastDate() {
        Deadline d = deadline("20240101", 1);
        d.lastDueDate = "20240301";
        d.subject = "20240225";
        d.noticeDays = 5;
        // Notice of Feb 25 plus 5 days reaches Mar 1, the last date, so the end is reached; plus 4
        // gives Feb 29 and falls short.
        assertTrue(DeadlineCalculator.isEndReached(d));
        d.noticeDays = 4;
        assertFalse(DeadlineCalculator.isEndReached(d));
        d.subject = "";
        d.noticeDays = 99;
        // With no notice recorded, even a large notice window does not reach the end.
        assertFalse(DeadlineCalculator.isEndReached(d));
    }

    @Test
    public void formDatesConvertToAndFromTheStoredForm() {
        Context c = RuntimeEnvironment.getApplication();
        // The expected form date is day/month/year with slashes.
        assertEquals("10/03/2030", DateHelper.toLocalizedDate(c, "20300310"));
        assertEquals("20300310", DateHelper.toIsoDate(c, "10/03/2030"));
        assertEquals("20300310", DateHelper.toIsoDate(c, DateHelper.formatLocalizedDate(c, DateHelper.parseIsoDate("20300310"))));
        assertEquals("20300310", DateHelper.formatIsoDate(DateHelper.parseLocalizedDate(c, "10/03/2030")));

        // toCalendar gives midnight of the date, and two calls for the same date compare equal.
        Calendar leap = DateHelper.toCalendar("20240229");
        assertEquals(Calendar.FEBRUARY, leap.get(Calendar.MONTH));
        assertEquals(29, leap.get(Calendar.DATE));
        assertEquals(0, leap.get(Calendar.HOUR_OF_DAY));
        assertEquals(DateHelper.toCalendar("20240229"), leap);
    }

    @Test
    public void firstDateGivesItsNthWeekday() {
        // A weekday with no further one in its month reads as last: Jan 25 is the fourth Thursday
        // but last, while Jan 22, the fourth Monday, still has Jan 29 after it. Empty input gives
        // null.
        assertEquals(new RicorrenzaTipo(Ricorrenza.OgniTerzoDelMese, DayOfWeek.Tuesday), DateHelper.parseRecurrence("20240116"));
        assertEquals(new RicorrenzaTipo(Ricorrenza.OgniQuartoDelMese, DayOfWeek.Monday), DateHelper.parseRecurrence("20240122"));
        assertEquals(new RicorrenzaTipo(Ricorrenza.OgniUltimoDelMese, DayOfWeek.Thursday), DateHelper.parseRecurrence("20240125"));
        assertEquals(new RicorrenzaTipo(Ricorrenza.OgniUltimoDelMese, DayOfWeek.Tuesday), DateHelper.parseRecurrence("20240130"));
        assertEquals(new RicorrenzaTipo(Ricorrenza.OgniPrimoDelMese, DayOfWeek.Sunday), DateHelper.parseRecurrence("20240107"));
        assertNull(DateHelper.parseRecurrence(""));
    }

    @Test
    public void periodicityCodesReadAsTheirLabels() {
        Context c = RuntimeEnvironment.getApplication();
        // Each label of the interval list must map to a code and back to the same label.
        for (Object label : DateHelper.buildIntervalList(c))
            assertEquals(label, DateHelper.intervalLabel(c, DateHelper.intervalCode(c, (String) label)));
        // -105 reads as 5 days, -21 as 3 weeks, 5 as 5 months and 36 as 3 years; an Extra adds its
        // weekday rule after a dash.
        assertEquals("Ogni 5 giorni", DateHelper.describeRecurrence(c, -105, null));
        assertEquals("Ogni 3 settimane", DateHelper.describeInterval(c, -21));
        assertEquals("Ogni 5 mesi", DateHelper.describeRecurrence(c, 5, null));
        assertEquals("Ogni 3 anni", DateHelper.describeInterval(c, 36));
        assertEquals("Ogni mese - ogni terzo martedì del mese",
                DateHelper.describeRecurrence(c, 1, weekday(Ricorrenza.OgniTerzoDelMese, DayOfWeek.Tuesday)));
    }

    @Test
    public void extraSurvivesTheServerJsonAndTheParcel() throws Exception {
        Extra e = weekday(Ricorrenza.OgniUltimoDelMese, DayOfWeek.Friday);
        e.MesiDisabled = new ArrayList<>(Arrays.asList(Mesi.Gennaio, Mesi.Dicembre));
        e.GiorniSettimanaDisabled = new ArrayList<>(Arrays.asList(DayOfWeek.Sunday));

        // QuavovelServiceWrapper nests Gson's form as a JSON object; the server hands it back as text.
        JSONObject sent = new JSONObject(new Gson().toJson(e));
        // The test expects Gson to write the enums as numeric strings: December "12", Sunday "0",
        // Friday "5".
        assertEquals("12", sent.getJSONArray("MesiDisabled").getString(1));
        assertEquals("0", sent.getJSONArray("GiorniSettimanaDisabled").getString(0));
        assertEquals("5", sent.getJSONObject("RicorrenzaTipo").getString("Giorno"));
        // ExtraParser must read the JSON text back to an equal Extra and turn empty text into
        // null.
        assertEquals(e, new ExtraParser().parseExtra(sent.toString()));
        assertNull(new ExtraParser().parseExtra(""));

        Parcel p = Parcel.obtain();
        e.writeToParcel(p, 0);
        // Rewinding to position 0 lets CREATOR read the fields from the start of what was written.
        p.setDataPosition(0);
        assertEquals(e, Extra.CREATOR.createFromParcel(p));
        // The parcel goes back to the pool once the comparison is done.
        p.recycle();
    }
}
