/*
 * Writes a debug log line whose message is built with String.format from the format and arguments.
 */
package jp.lorlevik.fluctsdk;

import android.util.Log;

public final class LorlevikInternalLog {

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
