// Stand-in for Vitamio's logger: hands on to android.util.Log.
package io.vov.vitamio.utils;

public class Log {

    public static void i(String tag, String... messages) {
        StringBuilder sb = new StringBuilder();
        for (String message : messages) {
            sb.append(message);
        }
        android.util.Log.i(tag, sb.toString());
    }
}
