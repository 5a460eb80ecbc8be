package app.util;

import mellalix.it.quavovel.model.ExtraModel.DayOfWeek;
import mellalix.it.quavovel.model.ExtraModel.RicorrenzaTipo;

import app.deadline.Deadline;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

// Provides business logic helpers for repeat-cycle, due-date calculation, and schedule validation
public abstract class DeadlineCalculator {

    // Returns the number of days in a given month
    private static int daysInMonth(int year, int month) {
        // Setting DATE to 1 keeps a current day such as 31 from rolling a shorter month into the
        // next. month is 0-based: (2024, 1) gives 29.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, 1);

        return calendar.getActualMaximum(Calendar.DATE);
    }

    // Normalize month to 1-12
    private static int reduceToMonth(int month) {
        // This subtracts 12 only once, which is enough for inputs up to 24. occurrenceMonths stays
        // below that: 14 becomes 2.
        if (month > 12)
            month -= 12;

        return month;
    }

    // Calculate full set/occurrence months for a deadline (the base value is priority, which is months)
    private static ArrayList occurrenceMonths(Deadline deadline) {
        int qOccurrences;
        // One-time (-1) is stepped as monthly. For start month 5 and step 3: 5, 8, 11, 14→2,
        // sorted to [2, 5, 8, 11]. A step of 12 or more gives one occurrence.
        int step = deadline.priority == -1 ? 1 : deadline.priority;
        if (step < 12)
            qOccurrences = 12 / step;
        else
            qOccurrences = 1;

        ArrayList months = new ArrayList();
        for (int i = 0; i < qOccurrences; i++)
            months.add(reduceToMonth(deadline.dueMonth + (step * i)));

        // Sorting lets nextDueDate scan the months in calendar order.
        Collections.sort(months);
        return months;
    }

    /**
     * Returns the next due date for a deadline based on current date
     */
    public static Date nextDueDate(Deadline deadline, Date fromDate) {
        if (fromDate == null) {
            fromDate = new Date();
        }

        Date deadlineDate = DateHelper.parseIsoDate(deadline.firstDueDate);

        // A one-time deadline, or a start date still ahead with no subject date, is due on its
        // start date.
        if (isOneTime(deadline.priority) || (fromDate.before(deadlineDate) && !isPresent(deadline.subject)))
            return deadlineDate;

        // A non-null extra takes precedence over every priority-based rule below.
        if (deadline.extra != null) {
            return resolveSpecialRecurrence(deadline, fromDate);
        }

        if (isDailyInterval(deadline.priority))
            return nextDailyDate(deadline, fromDate);

        if (isYearlyPeriod(deadline.priority))
            return nextYearlyDate(deadline, fromDate);

        // If the stored day is the end of the start month, each occurrence uses its own month's
        // last day: 31 Jan monthly gives 29 Feb in 2024, then 31 Mar, then 30 Apr.
        boolean lastDayMonth = isMonthEnd(fromDate, deadline);

        Calendar cal = Calendar.getInstance();
        cal.setTime(fromDate);
        int year = cal.get(Calendar.YEAR);

        ArrayList occurrences = occurrenceMonths(deadline);
        int day = deadline.dueDay;
        int length = occurrences.size();

        int i = 0;
        int currentMonth;
        int currentDay = 0;
        boolean pastDate = false;
        // The month scan runs unless the deadline is archived with a subject date. In that case
        // the result comes from the subject date below.
        boolean deadlineRules = !deadline.archived || !isPresent(deadline.subject);
        while (deadlineRules) {
            // Months are stored 1-12, but Calendar expects 0-11.
            currentMonth = (Integer) occurrences.get(i) - 1;
            currentDay = (lastDayMonth ? daysInMonth(year, currentMonth) : day);
            // Time of day stays that of fromDate, so an occurrence on fromDate's own date does not
            // count as past.
            cal.set(year, currentMonth, currentDay);
            pastDate = cal.getTime().before(fromDate);
            i++;
            if (i >= length || !pastDate)
                break;
        }

        // If every month this year is past, the first listed month of next year is used.
        if (i >= length && pastDate) {
            year++;
            currentMonth = (Integer) occurrences.get(0) - 1;
            currentDay = (lastDayMonth ? daysInMonth(year, currentMonth) : day);
            cal.set(year, currentMonth, currentDay);
        }

        if (!isPresent(deadline.subject))
            return cal.getTime();

        Calendar base = DateHelper.toCalendar(deadline.subject);
        if (!deadline.archived) {
            // If the subject date plus noticeDays days reaches the found occurrence, the result
            // moves on by one more period.
            if (isDueWithin(base, deadline.noticeDays, cal))
                cal.add(Calendar.MONTH, deadline.priority);

            return cal.getTime();
        }

        // Archived with a subject date: the result is the subject date plus one period, regardless
        // of fromDate.
        base.add(Calendar.MONTH, deadline.priority);
        return base.getTime();
    }

    private static Date nextMonthlyWeekday(Date date, RicorrenzaTipo ricorrenzaTipo, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, months); // go to the month one period later
        calendar.set(Calendar.DATE, 1); // 1st day of that month

        // Get the month of the date we can't pass
        int month = calendar.get(Calendar.MONTH);
        // The target month. The weekday walk below must not leave it.
        int condition = month;

        // advance to the assigned week of the month
        switch (ricorrenzaTipo.Ricorrenza_2) {
            case OgniSecondoDelMese:
                calendar.add(Calendar.DATE, 7);
                break;
            case OgniTerzoDelMese:
                calendar.add(Calendar.DATE, 14);
                break;
            case OgniQuartoDelMese:
                calendar.add(Calendar.DATE, 21);
                break;
            case OgniUltimoDelMese:
                calendar.add(Calendar.DATE, 28);
                break;
        }

        // Push the date to the entered weekday
        while (DayOfWeek.GetValue(ricorrenzaTipo.Giorno) + 1 != calendar.get(Calendar.DAY_OF_WEEK))
            calendar.add(Calendar.DATE, 1);

        // Only the 28-day offset can cross into the following month. Stepping back one week then
        // gives the last matching weekday of the target month. GetValue + 1 must follow Calendar's
        // numbering, where Sunday = 1.
        month = calendar.get(Calendar.MONTH);

        // Back up a week if necessary
        // the entered week number may drive beyond the next month
        if (month != condition)
            calendar.add(Calendar.DATE, -7);

        return calendar.getTime();
    }

    private static Date nextDailyDate(Deadline deadline, Date fromDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(fromDate);

        // The year comes from the first four characters of firstDueDate.
        int year = Integer.parseInt(deadline.firstDueDate.substring(0, 4));
        int day = deadline.dueDay;
        int month = deadline.dueMonth - 1;
        // -7 gives 7 days; -102 gives 102, reduced below to 2.
        int period = -deadline.priority;

        if (period > 100)
            period -= 100;

        boolean pastDate = false;
        boolean deadlineRules = !deadline.archived || !isPresent(deadline.subject);
        if (deadlineRules) {
            cal.set(year, month, day);
            pastDate = cal.getTime().before(fromDate);
            // Steps forward until the date is not before fromDate. The loop count grows with the
            // distance from the start date.
            while (pastDate) {
                cal.add(Calendar.DATE, period);
                pastDate = cal.getTime().before(fromDate);
            }
        }

        if (!isPresent(deadline.subject))
            return cal.getTime();

        Calendar base = DateHelper.toCalendar(deadline.subject);
        if (!deadline.archived) {
            if (isDueWithin(base, deadline.noticeDays, cal))
                cal.add(Calendar.DATE, period);

            return cal.getTime();
        }

        base.add(Calendar.DATE, period);
        return base.getTime();
    }

    private static Date resolveSpecialRecurrence(Deadline deadline, Date fromDate) {
        if (deadline.extra.RicorrenzaTipo != null) {
            return advanceRecurrence(deadline, fromDate);
        }

        // Non è una ricorrenza del cazzo, quindi non ci interessa...
        return DateHelper.parseIsoDate(deadline.firstDueDate);
    }

    private static Date advanceRecurrence(Deadline deadline, Date fromDate) {
        Date result = DateHelper.parseIsoDate(deadline.firstDueDate);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fromDate);

        // As with the other rules, the first occurrence on or after fromDate's day is due.
        Calendar today = CalendarHelper.truncateToDay(calendar);

        while (result.before(today.getTime())) {
            result = nextMonthlyWeekday(result, deadline.extra.RicorrenzaTipo, deadline.priority);
        }

        return result;
    }


    private static Date nextYearlyDate(Deadline deadline, Date fromDate) {
        Calendar fromDateCalendar = Calendar.getInstance();
        fromDateCalendar.setTime(fromDate);

        Calendar cal = Calendar.getInstance();
        boolean pastDate = false;
        boolean deadlineRules = !deadline.archived || !isPresent(deadline.subject);
        if (deadlineRules) {
            cal.setTime(DateHelper.parseIsoDate(deadline.firstDueDate));
            pastDate = cal.getTime().before(fromDate);
            while (pastDate) {
                // Steps in whole years of priority / 12: 24 steps 2 years, 36 steps 3.
                cal.add(Calendar.YEAR, deadline.priority / 12);
                pastDate = cal.getTime().before(fromDate);
            }

            if (!isPresent(deadline.subject)) {
                return cal.getTime();
            }
        }

        Calendar base = DateHelper.toCalendar(deadline.subject);

        if (!deadline.archived) {
            if (isDueWithin(base, deadline.noticeDays, cal))
                cal.add(Calendar.YEAR, deadline.priority / 12);
            return cal.getTime();
        }

        base.add(Calendar.YEAR, deadline.priority / 12);
        return base.getTime();
    }

    /**
     * Returns true when a string value is non-null and non-empty.
     */
    public static boolean isPresent(String field) {
        return !Strings.isEmptyString(field);
    }

    /**
     * Returns true if a deadline is within the reminder window.
     */
    private static boolean isDueWithin(Calendar deadLine, int reminderDays, Calendar fromDate) {
        // Both dates are cut to midnight. Deadline 1 Mar with 5 days against 6 Mar is true, since
        // 6 Mar is on or after 6 Mar.
        Calendar from = CalendarHelper.truncateToDay(deadLine);
        Calendar to = CalendarHelper.truncateToDay(fromDate);
        from.add(Calendar.DAY_OF_YEAR, reminderDays);
        return from.getTime().compareTo(to.getTime()) >= 0;
    }

    /**
     * Returns true when the given priority represents a one-time deadline.
     */
    public static boolean isOneTime(int priority) {
        return priority == -1;
    }

    /**
     * Returns true when the priority represents a day-based repetition interval.
     */
    public static boolean isDailyInterval(int priority) {
        // -1 is excluded as one-time, so -7 and -102 are day intervals.
        return priority < -1;
    }

    private static boolean isMonthEnd(Date fromDate, Deadline deadline) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(fromDate);
        // Day 1 first, so that from the 31st a 30-day month does not roll over into the next.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, deadline.dueMonth - 1);
        int lDay = cal.getActualMaximum(Calendar.DATE);
        // In February, a stored 28 or 29 counts as month end in both leap
        // and common years.
        boolean lBissextile = (deadline.dueMonth == 2) && (lDay == 29 || deadline.dueDay == 29);
        int day;
        if (lBissextile) {
            day = deadline.dueDay;
            if (day == lDay || day == (lDay + 1) || day == (lDay - 1))
                return true;
        } else if (deadline.dueDay == lDay)
            return true;

        return false;
    }

    /**
     * Returns true when the priority corresponds to a yearly repeat.
     */
    public static boolean isYearlyPeriod(int priority) {
        // 12 itself is not yearly. It goes through the month list with a single occurrence.
        return priority > 12;
    }

    /**
     * Returns true when the repeat-cycle end date has passed.
     */
    public static boolean isEndReached(Deadline deadline) {
        if (isPresent(deadline.lastDueDate) && isPresent(deadline.subject)) {
            var lastOccurrence = DateHelper.toCalendar(deadline.lastDueDate);

            var finalOccurrence = DateHelper.toCalendar(deadline.subject);
            finalOccurrence.add(Calendar.DAY_OF_YEAR, deadline.noticeDays);

            // True when the subject date plus noticeDays days falls on or after the last due
            // date.
            return finalOccurrence.after(lastOccurrence) || finalOccurrence.equals(lastOccurrence);
        }

        return false;
    }
}
