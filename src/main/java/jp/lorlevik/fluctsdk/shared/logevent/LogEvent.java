/*
 * Holds an event's fields. toString gives the map's text form, such as {endpoint_type=REWARDED,
 * event=CACHED, ...}, which is what the recorder logs.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import androidx.annotation.NonNull;

import java.util.Map;

public class LogEvent {

    @NonNull
    private final Map<String, String> fields;

    public LogEvent(@NonNull Map<String, String> fields) {
        this.fields = fields;
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
