/*
 * URL-encodes strings in application/x-www-form-urlencoded form, giving an empty string instead of
 * failing for null or empty input or an unknown charset; encodeUtf8 fixes the charset to UTF-8.
 */
package com.bytedance.edu.tutor.files;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlEncoder {

    public static String encodeUtf8(String value) {
        MethodCollector.i(150);
        String result = encode(value, "UTF-8");
        MethodCollector.o(150);
        return result;
    }

    public static String encode(String value, String enc) {
        MethodCollector.i(265);
        if (value == null || value.length() == 0) {
            MethodCollector.o(265);
            return "";
        }
        String result;
        try {
            // Spaces become "+" here, so "a b" yields "a+b".
            result = URLEncoder.encode(value, enc);
        } catch (UnsupportedEncodingException ignore) {
            MethodCollector.o(265);
            return "";
        }
        MethodCollector.o(265);
        return result;
    }
}
