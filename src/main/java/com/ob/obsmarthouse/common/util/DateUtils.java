package com.ob.obsmarthouse.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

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

}
