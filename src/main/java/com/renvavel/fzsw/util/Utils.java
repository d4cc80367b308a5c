/*
 * Display helpers: turns counts into short Chinese-unit strings and reads a remote file's size
 * with an HTTP HEAD request.
 */
package com.renvavel.fzsw.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Utils {

    public static boolean IsCanUseSdCard() {
        return AppUtils.IsCanUseSdCard();
    }

    /**
     * A count for display: below 10000 as it is, then "1.2万", from 100000000 "1.2亿".
     */
    public static StringBuffer formatNum(int num) {
        StringBuffer sb = new StringBuffer();
        if (num < 10000) {
            // For example 9999 gives "9999", with no unit and no decimals.
            sb.append(num);
        } else if (num < 100000000) {
            // 12345 / 10000f = 1.2345, which prints as "1.2万". String.format uses the default
            // locale, so the decimal separator follows the device.
            sb.append(String.format("%.1f", num / 10000f)).append("万");
        } else {
            // 150000000 gives "1.5亿". The largest int, 2147483647, gives "21.5亿".
            sb.append(String.format("%.1f", num / 100000000f)).append("亿");
        }
        return sb;
    }

    /**
     * Size of the file at url from its Content-Length, as "12.3M"; "0M" when unknown. Blocks on the
     * network.
     */
    public static String getFileSize(String url) throws MalformedURLException {
        // A malformed url throws here, before the try, so it reaches the caller instead of
        // becoming "0M".
        URL fileUrl = new URL(url);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) fileUrl.openConnection();
            // HEAD fetches only the headers, so the body is never downloaded. Connect and read are
            // each limited to 10 seconds.
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            long length = -1;
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String header = connection.getHeaderField("Content-Length");
                if (header != null) {
                    length = Long.parseLong(header.trim());
                }
            }
            // A non-200 status, a missing header or a zero length all end here.
            if (length <= 0) {
                return "0M";
            }
            // For example 5242880 bytes / 1024 / 1024 = 5.0, which gives "5.0M".
            return String.format("%.1fM", length / 1024f / 1024f);
        } catch (IOException | NumberFormatException e) {
            // Timeouts, network errors and a non-numeric Content-Length also give "0M".
            return "0M";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
