/*
 * Holds the payment page addresses and two string helpers. signMd5 computes a keyed HmacMD5 digest
 * and returns it as lowercase hex. unescape turns percent escapes back into characters. The three
 * addresses are static fields whose values are set when the class first loads.
 */
package com.miteto.mlg;

import com.valdavik.constant.Interfaces;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 支付地址与签名
 */
public class Md5Util {
    // 支付服务器地址取调试页面保存的 domain
    public static String SERVER_URL = Interfaces.getDOMAIN() + "/mlg/pay";
    /**
     * Unlike the other two addresses, this one is a bare path with no domain in front of it.
     */
    public static String SUCCESS_URL = "/mlg/pay/success";
    /**
     * Built once when the class loads, like SERVER_URL, so a domain that changes later only shows
     * up if these fields are assigned again.
     */
    public static String PRO_URL = Interfaces.getDOMAIN() + "/mlg/protocol";

    /**
     * HmacMD5 签名, 十六进制小写
     */
    public static String signMd5(String value, String key) {
        // Any exception during key setup or hashing is printed and turned into a null result, so
        // callers must handle null.
        try {
            Charset utf8 = Charset.forName("UTF-8");
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(utf8), "HmacMD5"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(value.getBytes(utf8))) {
                // Masking gives 0..255, so each byte becomes exactly two hex digits; the 16-byte
                // HmacMD5 output gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 同 JavaScript 的 unescape: 还原 %XX 与 %uXXXX
     */
    public static String unescape(String src) {
        StringBuilder sb = new StringBuilder(src.length());
        int i = 0;
        while (i < src.length()) {
            char c = src.charAt(i);
            // The %uXXXX form is tried first. For example, "%u0041" becomes 'A' and moves the
            // index past all six input characters.
            if (c == '%' && i + 1 < src.length() && src.charAt(i + 1) == 'u' && isHex(src, i + 2, 4)) {
                sb.append((char) Integer.parseInt(src.substring(i + 2, i + 6), 16));
                i += 6;
            } else if (c == '%' && isHex(src, i + 1, 2)) {
                sb.append((char) Integer.parseInt(src.substring(i + 1, i + 3), 16));
                i += 3;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * The length check comes first, so charAt cannot go past the end. Character.digit accepts both
     * upper and lower case hex digits.
     */
    private static boolean isHex(String s, int start, int len) {
        if (start + len > s.length()) {
            return false;
        }
        for (int i = start; i < start + len; i++) {
            if (Character.digit(s.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
