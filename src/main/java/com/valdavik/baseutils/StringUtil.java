/*
 * String checks that tolerate null: emptiness, equality, and an 11-digit mobile number pattern.
 */
package com.valdavik.baseutils;

import java.util.regex.Pattern;

/**
 * 字符串判断
 */
public class StringUtil {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEquals(String a, String b) {
        // Two nulls count as equal; a null and a non-null never do.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 11 位、以 1 开头的手机号
     */
    public static boolean isMobileNo(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
