/*
 * Static helpers over java.util.Calendar for today's ISO date, weekday names, a time-of-day check
 * and day truncation, all in the default time zone.
 */
package app.util;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

public abstract class CalendarHelper {

	public static String getTodayIso() {
		return DateHelper.formatIsoDate(Calendar.getInstance().getTime());				
	}	
			
    public static String getWeekdayName(Context context, Date date, boolean abbreviated) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.getDisplayName(Calendar.DAY_OF_WEEK, abbreviated ? Calendar.SHORT : Calendar.LONG, LocaleUtils.getLocale(context));
	}
    
	/**
	 * Builds today's threshold at hour:minute:00 and returns true only when calendar is strictly
	 * later; a null calendar means now.
	 */
	public static boolean isAfterTime(int hour, int minute, Calendar calendar) {
		Calendar threshold = Calendar.getInstance();
		threshold.set(Calendar.HOUR_OF_DAY, hour);
		threshold.set(Calendar.MINUTE, minute);
		threshold.set(Calendar.SECOND, 0);		
		
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		
		return calendar.after(threshold);		
	}
	
	/**
	 * Mutates and returns the same instance, zeroing hour, minute, second and millisecond.
	 */
	public static Calendar truncateToDay(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}	    
	
}
