/*
 * Supplies log events with the app's package name and the OS release string, from one shared
 * instance created on first use.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LogEventDataProvider {

    @Nullable
    private static LogEventDataProvider instance;
    @NonNull
    private final Context context;

    private LogEventDataProvider(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is used. Storing its application context avoids holding an
     * activity for the life of the process.
     */
    public static synchronized LogEventDataProvider getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new LogEventDataProvider(context.getApplicationContext());
        }
        return instance;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getOsVersion() {
        // Read from Build.VERSION.RELEASE, so it does not depend on the stored context.
        return Build.VERSION.RELEASE;
    }
}
