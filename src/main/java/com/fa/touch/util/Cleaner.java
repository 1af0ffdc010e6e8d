package com.fa.touch.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * What the notification polls share: freeing the last poll's memory, and the sender's picture,
 * whose address the site writes into a CSS style attribute.
 */
public class Cleaner {

    /**
     * Runs before each poll, so the pages and pictures of the last one are freed first.
     */
    public static void clean() {
        System.gc();
    }

    /**
     * Returns the address inside url(...) of a style such as
     * background:#d8dce6 url('https\3a //host/picture.jpg') no-repeat, with the CSS escapes
     * (a backslash and hex digits, then an optional space) decoded, or null when it has none.
     */
    public static String extractImageUrl(String style) {
        int start = style.indexOf("url(");
        int end = style.indexOf(')', start);
        if (start < 0 || end < 0) {
            return null;
        }
        String escaped = style.substring(start + 4, end).trim();
        if (escaped.startsWith("'") || escaped.startsWith("\"")) {
            escaped = escaped.substring(1, escaped.length() - 1);
        }
        StringBuilder url = new StringBuilder();
        for (int i = 0; i < escaped.length(); i++) {
            char c = escaped.charAt(i);
            if (c != '\\' || i + 1 == escaped.length()) {
                url.append(c);
                continue;
            }
            int digits = i + 1;
            while (digits < escaped.length() && digits < i + 7 && Character.digit(escaped.charAt(digits), 16) >= 0) {
                digits++;
            }
            if (digits == i + 1) {
                // A backslash before any other character stands for that character.
                url.append(escaped.charAt(i + 1));
                i++;
            } else {
                url.appendCodePoint(Integer.parseInt(escaped.substring(i + 1, digits), 16));
                i = digits < escaped.length() && escaped.charAt(digits) == ' ' ? digits : digits - 1;
            }
        }
        return url.toString();
    }

    /**
     * Fetches and decodes a picture; null when the address is missing or the fetch fails.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
