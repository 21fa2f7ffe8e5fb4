/*
 * Formats a millisecond time in the device time zone as year, month, day, hour, minute and second
 * joined by dashes. It makes a new formatter on each call because SimpleDateFormat is not
 * thread-safe.
 */
package com.ixvafen.hnwj.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 时间转成文字，可用在文件名里（不含 ':' 和空格）
     */
    public static String parse2String(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
        return format.format(new Date(millis));
    }
}
