/*
 * Formats the current moment with a caller-given SimpleDateFormat pattern in the default locale;
 * an invalid pattern throws IllegalArgumentException.
 */
package cn.draritro.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * 按给定格式返回当前日期
     */
    public static String getDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
