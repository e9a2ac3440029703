/*
 * Formats today's date as six digits, two each for year, month and day, using US locale digits.
 */
package com.velrora.colorphone.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final SimpleDateFormat FD = new SimpleDateFormat("yyMMdd", Locale.US);

    public static String getDate() {
        return FD.format(new Date());
    }
}
