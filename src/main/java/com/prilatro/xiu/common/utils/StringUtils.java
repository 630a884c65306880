package com.prilatro.xiu.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * String checks and a key=value&amp;key=value form for storing several values in one string.
 */
public class StringUtils {

    private static final String ENCODING = "UTF-8";

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Appends key=value, separated by '&amp;' from what the buffer holds. The value is URL-encoded,
     * so a value holding '?', '&amp;' or '=' reads back unchanged through getParseValue. A null
     * value is stored as empty.
     */
    public static void appendParameter(StringBuffer buffer, String key, String value) {
        if (buffer.length() > 0) {
            buffer.append('&');
        }
        try {
            buffer.append(key).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value, ENCODING));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the value appendParameter stored under key, or defaultValue when the key is absent.
     */
    public static String getParseValue(String parameters, String key, String defaultValue) {
        if (isNullOrEmpty(parameters)) {
            return defaultValue;
        }
        for (String pair : parameters.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0 && pair.substring(0, index).equals(key)) {
                try {
                    return URLDecoder.decode(pair.substring(index + 1), ENCODING);
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return defaultValue;
    }
}
