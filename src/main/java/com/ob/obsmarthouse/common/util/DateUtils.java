/*
 * Converts between "yyyy-MM-dd HH:mm:ss" strings and epoch milliseconds through one shared
 * formatter. It also formats dates or millisecond timestamps with a pattern the caller gives, and
 * names today's weekday in Chinese. SimpleDateFormat is not thread-safe, so the two methods that
 * use the shared formatter are synchronized. The pattern-based methods build a fresh formatter on
 * each call instead.
 */
package com.ob.obsmarthouse.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Used only by parseDate and formatDate(long). It uses the default time zone and locale, so
     * results follow the device settings.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 时间格式

    /**
     * 解析时间字符串并返回时间long类型（距1970）
     *
     * @param dateStr
     * @return
     */
    public static synchronized long parseDate(String dateStr) {
        Date date = null;
        try {
            date = dateFormat.parse(dateStr); //解析时间字符串
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An unparseable string prints its stack trace and yields 0L.
        return date != null ? date.getTime() : 0L;
    }

    /**
     * 根据初始时间long型返回时间字符串
     *
     * @param startDate 当前time
     * @return
     */
    public static synchronized String formatDate(long startDate) {
        Date date = new Date(startDate); //根据long型的date实例化date
        return dateFormat.format(date); //返回时间字符串
    }

    /**
     * 将日期格式化为指定格式的字符串
     * @param date 日期
     * @param pattern 格式
     * @return 格式化后的字符串
     */
    public static String formatDate(Date date, String pattern) {
        // A formatter made per call needs no lock. An invalid pattern makes this constructor throw
        // IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * 将时间戳格式化为指定格式的字符串
     * @param timestamp 时间戳（毫秒）
     * @param pattern 格式
     * @return 格式化后的字符串
     */
    public static String formatTimestamp(long timestamp, String pattern) {
        Date date = new Date(timestamp);
        return formatDate(date, pattern);
    }

    public static String getWeekdayName() {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7) and is read in the default time zone.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String weekdayName = "";

        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                weekdayName = "星期日";
                break;
            case Calendar.MONDAY:
                weekdayName = "星期一";
                break;
            case Calendar.TUESDAY:
                weekdayName = "星期二";
                break;
            case Calendar.WEDNESDAY:
                weekdayName = "星期三";
                break;
            case Calendar.THURSDAY:
                weekdayName = "星期四";
                break;
            case Calendar.FRIDAY:
                weekdayName = "星期五";
                break;
            case Calendar.SATURDAY:
                weekdayName = "星期六";
                break;
        }

        return weekdayName;
    }
}
