/*
 * Checks an 18-character resident ID number in steps. It first checks the format, then the
 * two-digit region prefix, then that the birth date in characters 7 to 14 is real and lies between
 * 1900 and today, and finally the weighted check character.
 */
package com.daltara.ejingwu.standard.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 居民身份证号码校验（18 位）：省级行政区代码、出生日期和末位校验码
 */
public class IDCard {

    private static final List<String> PROVINCE_CODES = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65", "71", "81", "82", "91");

    // 前 17 位的加权因子和按余数取的校验码
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public boolean verify(String idNumber) {
        if (idNumber == null) {
            return false;
        }
        // Trimming and upper-casing let " 11…x " pass the same way as "11…X".
        String id = idNumber.trim().toUpperCase(Locale.ROOT);
        if (!id.matches("\\d{17}[\\dX]") || !PROVINCE_CODES.contains(id.substring(0, 2))) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        // With non-lenient parsing, 19990230 is rejected instead of being rolled over into March.
        format.setLenient(false);
        try {
            Date birthday = format.parse(id.substring(6, 14));
            // Dates later than now or earlier than 1900-01-01 fail.
            if (birthday.after(new Date()) || birthday.before(format.parse("19000101"))) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Only the first 17 characters are weighted, and the regex has already made them
            // digits.
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The sum modulo 11 picks the expected character: a sum of 189 leaves 2, and index 2 of
        // CHECK_CODES is 'X'.
        return id.charAt(17) == CHECK_CODES.charAt(sum % 11);
    }
}
