/*
 * Converts between the compact yyyyMMdd storage form, Date and Calendar objects, and strings shown
 * to the user, whose layout comes from the datePattern resource. Recurrence intervals are integer
 * codes: -1 is daily, -7 and its multiples are weeks, -101 and -102 are special options, and
 * positive numbers count months. intervalLabel, buildIntervalList and intervalCode map these codes
 * to localized labels and back, while describeInterval spells out codes that have no fixed label.
 * parseRecurrence turns a date into a weekday plus its ordinal within the month, using
 * isLastWeekOfMonth to mark the last occurrence.
 */
package app.util;

import android.content.Context;

import mellalix.it.quavovel.R;

import mellalix.it.quavovel.model.ExtraModel.DayOfWeek;
import mellalix.it.quavovel.model.ExtraModel.Extra;
import mellalix.it.quavovel.model.ExtraModel.Ricorrenza;
import mellalix.it.quavovel.model.ExtraModel.RicorrenzaTipo;

import java.text.DateFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public abstract class DateHelper
{
	/**
	 * Holds the list most recently built by buildIntervalList; each call replaces it.
	 */
	private static ArrayList labels;
	
	/**
	 * Expects digits in yyyyMMdd order: characters 0-3 are the year, 4-5 the month and 6-7 the
	 * day. The month is reduced by one because Calendar months start at 0, so "03" becomes index
	 * 2. Shorter input throws StringIndexOutOfBoundsException and non-digits throw
	 * NumberFormatException.
	 */
	public static Calendar toCalendar(String s)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.set(Integer.parseInt(s.substring(0, 4)),Integer.parseInt(s.substring(4, 6)) - 1,Integer.parseInt(s.substring(6, 8)), 0, 0, 0);
		// The six-argument set() keeps the milliseconds from getInstance(), so they are cleared
		// here to make equal dates compare equal.
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}	
	
	/**
	 * Builds "weekday day month" for today shifted by dayOffset days, so 1 gives tomorrow's label;
	 * add() rolls into the next month or year as needed. Names use the locale from LocaleUtils.
	 */
	public static String dateLabel(Context context, int dayOffset) {
		int dayOfMonth;
		Calendar calendar;
		calendar = Calendar.getInstance();
		if (dayOffset != 0)
			calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		Locale locale = LocaleUtils.getLocale(context);		
		return weekdayName(calendar, locale) + " " + dayOfMonth + " " + monthName(calendar, locale);
	}

	/**
	 * Parsing through a ParsePosition makes SimpleDateFormat return null on text it cannot read
	 * instead of throwing ParseException.
	 */
	public static Date parseLocalizedDate(Context context, String dateString) {
		return new SimpleDateFormat(context.getString(R.string.datePattern)).parse(dateString, new ParsePosition(0));
	}
	
	/**
	 * Same null-on-failure behaviour, for the yyyyMMdd form.
	 */
	public static Date parseIsoDate(String dateString) {
		return new SimpleDateFormat("yyyyMMdd").parse(dateString, new ParsePosition(0));
	}
	
	/**
	 * Fills the yyyy, MM and dd tokens of the datePattern resource by plain text replacement, so
	 * with a pattern such as dd/MM/yyyy the day, month and year land in those slots; any other
	 * characters of the pattern stay as they are.
	 */
	public static String toLocalizedDate(Context context, String date)
	{		
		String year = date.substring(0, 4);
		String month = date.substring(4, 6);
		String day = date.substring(6, 8);
		return context.getString(R.string.datePattern).replace("yyyy",year).replace("MM",month).replace("dd", day);		
	}
	
	public static String formatLocalizedDate(Context context, Date date)
	{
		return new SimpleDateFormat(context.getString(R.string.datePattern)).format(date);
	}
	
	/**
	 * Branches are checked in order: below -101 gives the special format with -interval - 100
	 * (-105 gives 5); below -7 gives a week count, interval / -7 (-21 gives 3); 12 is one year;
	 * other multiples of 12 give years (36 gives 3); anything else is shown as a month count.
	 */
	public static String describeInterval(Context context, int interval)
	{
		String res = "";
		if (interval == -1) {
			res = context.getString(R.string.optionDaily);	
		} else if (interval < -101) {
			Object[] args = new Object[1];			
			args[0] = Integer.valueOf(-interval - 100).toString();
			res = String.format(context.getString(R.string.intervalSpecialFormat),args);
		} else if (interval == -101) {
			res = context.getString(R.string.intervalSpecialSingle);
		} else if (interval < -7) {
			Object[] args = new Object[1];			
			args[0] = Integer.valueOf((interval) / -7).toString();
			res = String.format(context.getString(R.string.intervalWeeksFormat),args);
		} else if (interval == -7) {
			res = context.getString(R.string.intervalOneWeek);
		} else if (interval == 12) {
			res = context.getString(R.string.intervalOneYear);
		} else if ((interval % 12) == 0) {
			Object[] args = new Object[1];			
			args[0] = Integer.valueOf(interval / 12).toString();
			res = String.format(context.getString(R.string.intervalYearsFormat),args);
		} else {
			Object[] args = new Object[1];			
			args[0] = Integer.valueOf(interval).toString();
			res = String.format(context.getString(R.string.intervalMonthsFormat),args);
		}
		return res;
	}

	/**
	 * Prefers the fixed label, because intervalLabel returns an empty string for unknown codes,
	 * and otherwise the generated text; when extra carries a RicorrenzaTipo its text is appended
	 * after " - ".
	 */
	public static String describeRecurrence(Context context, int interval, Extra extra) {
		String res = intervalLabel(context, interval);
		if (res.equals(""))
			res = describeInterval(context, interval);
		if ((extra != null) && (extra.RicorrenzaTipo != null))
			res = res + " - " + extra.RicorrenzaTipo.ToString(context);
		return res;
	}
	
	private static String weekdayName(Calendar calendar, Locale locale) {
		return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale);
	}

	private static String monthName(Calendar calendar, Locale locale) {
		return calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);
	}	
	
	/**
	 * Returns the position of month in buildMonthList, so 0 is the none label and 1 to 12 are the
	 * months; only indices 0 to 12 are checked, and a name that is not found also yields 0.
	 */
	public static int indexOfMonth(Context context, String month) {
		ArrayList list = buildMonthList(context);		
		for (int res = 0; res < 13; res++) {
			if (((String)list.get(res)).equals(month))
				return res;
		}
		return 0;
	}

	/**
	 * Month names come from DateFormatSymbols for the default locale, not from LocaleUtils, so
	 * indexOfMonth must receive names in that same locale; every entry of getMonths() is appended
	 * after the none label.
	 */
	public static ArrayList buildMonthList(Context context) {
		String noneLabel = context.getString(R.string.monthNone);
		DateFormatSymbols symbols = new DateFormatSymbols();
		String[] months = symbols.getMonths();
		ArrayList res = new ArrayList();
		res.add(noneLabel);
		Collections.addAll(res, months);
		return res;
	}

	/**
	 * Returns the fixed localized label for a known code, or an empty string for any other code.
	 * The inner switch under default handles the month counts 1, 2, 3, 4 and 6.
	 */
	public static String intervalLabel(Context context, int interval) {
		String s = "";
		switch (interval) {
			default:
				switch (interval) {
					default:
						break;
					case 6:
						s = context.getString(R.string.optionSixMonths);
						break;
					case 4:
						s = context.getString(R.string.optionFourMonths);
						break;
					case 3:
						s = context.getString(R.string.optionThreeMonths);
						break;
					case 2:
						s = context.getString(R.string.optionTwoMonths);
						break;
					case 1:
						s = context.getString(R.string.optionMonthly);
						break;
				}			
				break;
			case 12:
				s = context.getString(R.string.optionYearly);
				break;
			case 24:
				s = context.getString(R.string.optionTwoYears);
				break;
			case 120:
				s = context.getString(R.string.optionTenYears);
				break;
			case 72:
				s = context.getString(R.string.optionSixYears);
				break;				
			case 60:
				s = context.getString(R.string.optionFiveYears);
				break;
			case 48:
				s = context.getString(R.string.optionFourYears);
				break;
			case 36:
				s = context.getString(R.string.optionThreeYears);
				break;
			case -1:
				s = context.getString(R.string.optionDaily);
				break;
			case -7:
				s = context.getString(R.string.optionWeekly);
				break;
			case -14:
				s = context.getString(R.string.optionTwoWeeks);
				break;
			case -21:
				s = context.getString(R.string.optionThreeWeeks);
				break;
			case -28:
				s = context.getString(R.string.optionFourWeeks);
				break;
			case -56:
				s = context.getString(R.string.optionEightWeeks);
				break;
			case -101:
				s = context.getString(R.string.optionSpecialOne);
				break;
			case -102:
				s = context.getString(R.string.optionSpecialTwo);
				break;
		}
		return s;
	}	

	/**
	 * This order is the order shown in the list: daily, the two special options, weeks, months,
	 * then years. Each label added has a matching branch in intervalCode, so a selected entry maps
	 * back to its code.
	 */
	public static ArrayList buildIntervalList(Context context) {
		labels = new ArrayList();
		labels.add(intervalLabel(context, -1));
		labels.add(intervalLabel(context, -101));
		labels.add(intervalLabel(context, -102));
		labels.add(intervalLabel(context, -7));		
		labels.add(intervalLabel(context, -14));
		labels.add(intervalLabel(context, -21));
		labels.add(intervalLabel(context, -28));
		labels.add(intervalLabel(context, -56));
		labels.add(intervalLabel(context, 1));
		labels.add(intervalLabel(context, 2));
		labels.add(intervalLabel(context, 3));
		labels.add(intervalLabel(context, 4));
		labels.add(intervalLabel(context, 6));
		labels.add(intervalLabel(context, 12));		
		labels.add(intervalLabel(context, 24));
		labels.add(intervalLabel(context, 36));
		labels.add(intervalLabel(context, 48));
		labels.add(intervalLabel(context, 60));
		labels.add(intervalLabel(context, 72));
		labels.add(intervalLabel(context, 120));
		return labels;
	}

	/**
	 * Inverse of intervalLabel by exact string equality against the current context's resources,
	 * so the label must come from the same locale; an unrecognised label returns 0.
	 */
	public static int intervalCode(Context context, String interval) {
		int num = 0;
		if (interval.equals(context.getString(R.string.optionSpecialTwo))) {
			num = -102;
		} else if (interval.equals(context.getString(R.string.optionSpecialOne))) {
			num = -101;
		} else if (interval.equals(context.getString(R.string.optionEightWeeks))) {
			num = -56;
		} else if (interval.equals(context.getString(R.string.optionFourWeeks))) {
			num = -28;
		} else if (interval.equals(context.getString(R.string.optionThreeWeeks))) {
			num = -21;
		} else if (interval.equals(context.getString(R.string.optionTwoWeeks))) {
			num = -14;
		} else if (interval.equals(context.getString(R.string.optionWeekly))) {
			num = -7;
		} else if (interval.equals(context.getString(R.string.optionDaily))) {
			num = -1;
		} else if (interval.equals(context.getString(R.string.optionMonthly))) {
			num = 1;
		} else if (interval.equals(context.getString(R.string.optionTwoMonths))) {
			num = 2;
		} else if (interval.equals(context.getString(R.string.optionThreeMonths))) {
			num = 3;
		} else if (interval.equals(context.getString(R.string.optionFourMonths))) {
			num = 4;
		} else if (interval.equals(context.getString(R.string.optionSixMonths))) {
			num = 6;
		} else if (interval.equals(context.getString(R.string.optionYearly))) {
			num = 12;
		} else if (interval.equals(context.getString(R.string.optionTwoYears))) {
			num = 24;
		} else if (interval.equals(context.getString(R.string.optionThreeYears))) {
			num = 36;
		} else if (interval.equals(context.getString(R.string.optionFourYears))) {
			num = 48;
		} else if (interval.equals(context.getString(R.string.optionFiveYears))) {
			num = 60;
		} else if (interval.equals(context.getString(R.string.optionSixYears))) {
			num = 72;
		} else if (interval.equals(context.getString(R.string.optionTenYears))) {
			num = 120;
		} else
			num = 0;
		return num;
	}	
	
	/**
	 * Returns null for an empty date, otherwise the weekday of isoDate together with its ordinal
	 * in the month.
	 */
	public static RicorrenzaTipo parseRecurrence(String isoDate) {
		if (Strings.isEmptyString(isoDate))
			return null;
		
		Calendar cal = toCalendar(isoDate);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 passes 0 to 6.
		DayOfWeek dayOfWeek = DayOfWeek.GetDayOfWeek(cal.get( Calendar.DAY_OF_WEEK) - 1);
		
		// DAY_OF_WEEK_IN_MONTH counts occurrences of this weekday so far: days 1-7 give 1, 22-28
		// give 4 and 29-31 give 5.
		int weekOfMonth = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		// a fourth occurrence that is also the last one of the month counts as the fifth
		if ( (weekOfMonth == 4) && (isLastWeekOfMonth(isoDate).booleanValue()) ) {
			// For example day 25 of a 30-day month is the fourth occurrence, and 25 + 7 lands in
			// the next month, so it becomes 5.
			weekOfMonth = 5;
		}		
		Ricorrenza ricorrenza  = Ricorrenza.GetRicorrenza(weekOfMonth);
		return new RicorrenzaTipo(ricorrenza,dayOfWeek);
	}
	
	/**
	 * Formats in the default time zone, so the result is the local calendar day.
	 */
	public static String formatIsoDate(Date date) {
		return new SimpleDateFormat("yyyyMMdd").format(date);
	}
	
	/**
	 * Same date digits plus a 24-hour time, joined by an underscore.
	 */
	public static String formatTimestamp(Date date) {
		return new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);
	}
	
	/**
	 * Takes year, month and day from the positions where yyyy, MM and dd sit in the datePattern
	 * resource; with dd/MM/yyyy the year is read from characters 6-9. The input must be
	 * zero-padded to exactly that layout, or the substrings are wrong or throw.
	 */
	public static String toIsoDate(Context context, String localizedDate) {
		String patternDate = context.getString(R.string.datePattern);
		String year = localizedDate.substring(patternDate.indexOf("yyyy"), patternDate.indexOf("yyyy") + 4);
		String month = localizedDate.substring(patternDate.indexOf("MM"), patternDate.indexOf("MM") + 2);
		String day = localizedDate.substring(patternDate.indexOf("dd"), patternDate.indexOf("dd") + 2);
		return year + month + day;
	}
	
	/**
	 * Adds seven days and reports whether the month changed, which means no later occurrence of
	 * the same weekday falls in this month; an empty date returns false.
	 */
	public static Boolean isLastWeekOfMonth(String isoDate) {
		if (Strings.isEmptyString(isoDate)) {
			return false;
		}
		
		Calendar cal = toCalendar(isoDate);
		int thisMonth = cal.get(Calendar.MONTH);
		cal.add( Calendar.DATE, 7);
		return thisMonth != cal.get(Calendar.MONTH );
	}
	
}
