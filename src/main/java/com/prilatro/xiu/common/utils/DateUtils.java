/*
 * Formats and parses dates through a shared table of SimpleDateFormat instances keyed by their
 * pattern strings, and computes day gaps and same-day or same-month tests. Each transform overload
 * first checks whether the default time zone's rules have changed since the last check and, if so,
 * rebuilds the whole table, because each SimpleDateFormat keeps the default zone it was built
 * with. The table and the stored zone are static state shared by every caller.
 */
package com.prilatro.xiu.common.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class DateUtils {
    private static final String LOG_TAG = "DateUtils";
    /**
     * These pattern strings double as keys into _formatMap; every constant here is registered, and
     * passing any other string to transform makes the lookup return null and the call throw
     * NullPointerException.
     */
    public static final String DATE = "yyyy-MM-dd";
    public static final String DATE_Y_M = "yyyy-MM";
    public static final String DATE_M_Y = "MMM yyyy";
    public static final String DATE_WEEK = "E";
    public static final String DATE_LOCALE_MONTH = "MMM";
    public static final String DATE_MONTH = "MM";
    public static final String DATE_DAY = "dd";
    public static final String ALL = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME = "HH:mm:ss";
    public static final String TIME_HH_MM = "HH:mm";
    public static final String DATE_YEAR = "yyyy";
    public static final String DATE_Y_M_D_H_M = "yyyy-MM-dd HH:mm";
    public static final String DATE_Y_MMM_D = "yyyy-MMM-dd";
    public static final String DATE_M_D_Y = "MMMdd  yyyy";
    public static final String DATE_WEIBO_XIU = "yyyy年MM月dd日 HH:mm:ss";
    public static final String DATE_WEIBO = "yyyy年MM月dd日";
    public static final String DATE_PHOTO = "yyyy.MM.dd"; // for photo meta
    public static final String DATE_INT = "yyyyMMdd";
    /**
     * Zone whose rules the cached formatters were last built for; compared against the current
     * default on each transform call.
     */
    public static TimeZone timeZone = TimeZone.getDefault();

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, which fits in an int; products with a day count need
     * long arithmetic.
     */
    public static final int DAY_IN_MILLS = 24*60*60*1000;

    /**
     * One formatter per pattern, reused by every call for that pattern; each captures the default
     * zone and locale when constructed.
     */
    private static final Map<String, SimpleDateFormat> _formatMap = new HashMap<String, SimpleDateFormat>();
    
    static {
        _formatMap.put(ALL, new SimpleDateFormat(ALL));
        _formatMap.put(DATE, new SimpleDateFormat(DATE));
        _formatMap.put(DATE_WEIBO_XIU, new SimpleDateFormat(DATE_WEIBO_XIU));
        _formatMap.put(DATE_WEIBO, new SimpleDateFormat(DATE_WEIBO));
        _formatMap.put(DATE_PHOTO, new SimpleDateFormat(DATE_PHOTO));
        _formatMap.put(DATE_INT, new SimpleDateFormat(DATE_INT));
        _formatMap.put(TIME, new SimpleDateFormat(TIME));
        _formatMap.put(DATE_Y_M, new SimpleDateFormat(DATE_Y_M));
        _formatMap.put(DATE_M_Y, new SimpleDateFormat(DATE_M_Y));
        _formatMap.put(DATE_WEEK, new SimpleDateFormat(DATE_WEEK));
        _formatMap.put(DATE_YEAR, new SimpleDateFormat(DATE_YEAR));
        _formatMap.put(DATE_MONTH, new SimpleDateFormat(DATE_MONTH));
        _formatMap.put(DATE_DAY, new SimpleDateFormat(DATE_DAY));
        _formatMap.put(TIME_HH_MM, new SimpleDateFormat(TIME_HH_MM));
        _formatMap.put(DATE_LOCALE_MONTH, new SimpleDateFormat(DATE_LOCALE_MONTH));
        _formatMap.put(DATE_Y_M_D_H_M, new SimpleDateFormat(DATE_Y_M_D_H_M));
        _formatMap.put(DATE_Y_MMM_D, new SimpleDateFormat(DATE_Y_MMM_D));
        _formatMap.put(DATE_M_D_Y, new SimpleDateFormat(DATE_M_D_Y));
    }
    
    /**
     * refresh the format
     */
    private static void resetFormatMap(){
    	// Replaces every entry with a fresh formatter so each picks up the current default zone;
    	// the key set must match the static block's.
    	_formatMap.put(ALL, new SimpleDateFormat(ALL));
        _formatMap.put(DATE, new SimpleDateFormat(DATE));
        _formatMap.put(DATE_WEIBO_XIU, new SimpleDateFormat(DATE_WEIBO_XIU));
        _formatMap.put(DATE_WEIBO, new SimpleDateFormat(DATE_WEIBO));
        _formatMap.put(DATE_PHOTO, new SimpleDateFormat(DATE_PHOTO));
        _formatMap.put(DATE_INT, new SimpleDateFormat(DATE_INT));
        _formatMap.put(TIME, new SimpleDateFormat(TIME));
        _formatMap.put(DATE_Y_M, new SimpleDateFormat(DATE_Y_M));
        _formatMap.put(DATE_M_Y, new SimpleDateFormat(DATE_M_Y));
        _formatMap.put(DATE_WEEK, new SimpleDateFormat(DATE_WEEK));
        _formatMap.put(DATE_YEAR, new SimpleDateFormat(DATE_YEAR));
        _formatMap.put(DATE_MONTH, new SimpleDateFormat(DATE_MONTH));
        _formatMap.put(DATE_DAY, new SimpleDateFormat(DATE_DAY));
        _formatMap.put(TIME_HH_MM, new SimpleDateFormat(TIME_HH_MM));
        _formatMap.put(DATE_LOCALE_MONTH, new SimpleDateFormat(DATE_LOCALE_MONTH));
        _formatMap.put(DATE_Y_M_D_H_M, new SimpleDateFormat(DATE_Y_M_D_H_M));
        _formatMap.put(DATE_Y_MMM_D, new SimpleDateFormat(DATE_Y_MMM_D));
        _formatMap.put(DATE_M_D_Y, new SimpleDateFormat(DATE_M_D_Y));
    }
    
    /**
     * check the TimeZone
     */
    private static void ajustTimeZoneStatus(){
    	TimeZone curTimeZone = TimeZone.getDefault();
    	//if time zone changed, then refresh the format
    	if(!curTimeZone.hasSameRules(timeZone)){
    		timeZone = curTimeZone;
    		resetFormatMap();
    	}
    }
    
    public static Date runTimeMachine(Date date, int days){
    	if(date != null && days != 0){
    		// Casting to long before multiplying avoids int overflow: 30 days is 2,592,000,000 ms,
    		// above Integer.MAX_VALUE. Positive days move the date back, negative ones forward;
    		// the passed Date itself is changed and returned, and null or zero days leave it as
    		// is.
    		date.setTime(date.getTime() - (long) DAY_IN_MILLS * days);
    	}
    	
    	return date;
    }

    
    /**
     * get the number between two date
     * 
     * @param smdate
     * @param bdate
     * @return
     */
    public static int dateDiffDay(String smdate, String bdate, String format) {
        // A new formatter built from the caller's pattern, so any pattern works here, read in the
        // current default zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        long time = 0;
        try {
            // Both strings must match format; for two dates three days apart the difference is 3 ×
            // 86,400,000 ms and the result is 3. If either fails to parse, the exception is
            // printed and the method returns 0.
            long day = sdf.parse(bdate).getTime() - sdf.parse(smdate).getTime();
            // Rounded, so a day shortened or lengthened by daylight saving still counts as one.
            time = Math.round(day / (double) DAY_IN_MILLS);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return (int) time;
    }

    public final static Calendar getCalenderForTransform(long milliseconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(milliseconds);
        return c;
    }
    
    public static String transform(Date date) {
        ajustTimeZoneStatus();
        return date == null ? "" : _formatMap.get(DATE).format(date);
    }

    public static String transform(Date date, String format) {
        ajustTimeZoneStatus();
        return date == null ? "" : _formatMap.get(format).format(date);
    }
    
    public static String transform(long milliseconds, String format) {
        return transform(new Date(milliseconds), format);
    }
    
    public static Date transform(String string) {
        ajustTimeZoneStatus();
        // Null or empty input returns null without parsing; an unparseable string is logged and
        // also returns null.
        if (!StringUtils.isNullOrEmpty(string)) {
            try {
                return _formatMap.get(DATE).parse(string);
            } catch (ParseException e) {
                Log.e(LOG_TAG, "", e);
            }
        }
        return null;
    }
    
    public static Date transform(String string, String format) {
        ajustTimeZoneStatus();
        if (!StringUtils.isNullOrEmpty(string)) {
            try {
                return _formatMap.get(format).parse(string);
            } catch (ParseException e) {
                Log.e(LOG_TAG, "", e);
            }
        }
        return null;
    }

    /**
     * Turns second offsets measured from baseTime into HH:mm:ss strings, one per entry; an empty
     * list gives an empty result.
     */
    public static List<String> transform(List<Integer> times, long baseTime) {
        ajustTimeZoneStatus();
        List<String> strTimes = new ArrayList<String>();
        if (!times.isEmpty()) {
            SimpleDateFormat format = _formatMap.get(TIME);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(baseTime);
            for (int i = 0; i < times.size(); i++) {
                // The calendar advances by each entry's difference from the previous one, so step
                // i lands at baseTime plus times[i] seconds: offsets 10 and 70 from 12:00:00 give
                // 12:00:10 and 12:01:10. Only the time of day is shown, so offsets past a day
                // wrap.
                calendar.add(Calendar.SECOND, i == 0 ? times.get(i) : times.get(i) - times.get(i - 1));
                strTimes.add(format.format(calendar.getTime()));
            }
        }

        return strTimes;
    }

    public static boolean isSameDate(Date d1, Date d2) {
        ajustTimeZoneStatus();
        // Compares yyyy-MM-dd strings in the current default zone, so any two instants on the same
        // local calendar day match; a null becomes the empty string, so two nulls count as the
        // same date.
        return transform(d1, DATE).equals(transform(d2, DATE));
    }

    public static boolean isToday(Date date) {
        return isSameDate(new Date(System.currentTimeMillis()), date);
    }
    
    public static Date getToday() {
        return new Date(System.currentTimeMillis());
    }

    public static boolean isSameMonth(Date d1,Date d2){
    	// The Date getters read year and month in the default zone; both arguments must be
    	// non-null.
    	return (d1.getYear() == d2.getYear()) && (d1.getMonth() == d2.getMonth());
    }
    
    public static boolean isInThisMonth(Date d){
    	return isSameMonth(getToday(), d);
    }
    
    /**
     * get the count of the date between the start and the end.
     * @param start
     * @param end
     * @return
     */
    public static int getGapCount(Date start, Date end) {
        // Both dates are moved to local midnight before subtracting, so only calendar days count:
        // 23:00 one day to 01:00 the next gives 1, and an end before start gives a negative count.
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(start);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MILLISECOND, 0);
 
        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(end);
        toCalendar.set(Calendar.HOUR_OF_DAY, 0);
        toCalendar.set(Calendar.MINUTE, 0);
        toCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.MILLISECOND, 0);
        // Rounded, so a day shortened or lengthened by daylight saving still counts as one.
        return (int) Math.round((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (double) DAY_IN_MILLS);
    }
    
}
