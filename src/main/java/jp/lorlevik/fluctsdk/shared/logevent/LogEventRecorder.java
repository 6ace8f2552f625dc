/*
 * Writes each log event at info level under the tag LogEventRecorder, which the tests read back
 * from the log. getInstance returns the same instance whatever context it is given.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

public class LogEventRecorder {

    private static final LogEventRecorder INSTANCE = new LogEventRecorder();

    public static LogEventRecorder getInstance(@NonNull Context context) {
        return INSTANCE;
    }

    public void addEvent(@NonNull LogEvent logEvent) {
        Log.i("LogEventRecorder", logEvent.toString());
    }
}
