/*
 * Validates travel permit arguments: dates must be six digits forming a real yyMMdd date, and
 * numbers must be eight or nine ASCII letters or digits.
 */
package com.veltefen.e;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 参数校验
 */
class n {
    /** 6 位数字的 YYMMDD 日期，月、日须真实存在 */
    static boolean a(String date) {
        SimpleDateFormat x = new SimpleDateFormat("yyMMdd", Locale.US);
        // Strict parsing rejects 901301, whose month is 13.
        x.setLenient(false);
        return date.matches("\\d{6}") && x.parse(date, new ParsePosition(0)) != null;
    }

    /** 8 或 9 位字母或数字 */
    static boolean b(String number) {
        return number.matches("[A-Za-z0-9]{8,9}");
    }
}
