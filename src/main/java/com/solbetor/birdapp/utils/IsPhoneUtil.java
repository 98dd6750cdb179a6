/*
 * Checks that a string is exactly eleven digits, beginning with 1 and then a digit from 3 to 9.
 */
package com.solbetor.birdapp.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IsPhoneUtil {
    public static boolean isMobileNO(String phoneNumber) {

//        "[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3～9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。

        if (TextUtils.isEmpty(phoneNumber))
            return false;
        else if (phoneNumber.length() >= 11) {
            // matches() needs the whole string to fit the pattern, so strings longer than eleven
            // characters also fail.
            Pattern p = Pattern
                    .compile("[1][3-9]\\d{9}");
            Matcher m = p.matcher(phoneNumber);
            return m.matches();
        }
        return false;
    }
}
