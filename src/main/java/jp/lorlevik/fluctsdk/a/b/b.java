/*
 * Keeps one creative cache for the whole process, keyed by group and unit, and also records CACHED
 * log events. The static a(...) creates the single instance on its first call and returns that
 * same instance afterwards, ignoring later arguments, so the first caller's recorder, data
 * provider and settings are kept for everyone. A producer stores a b_2 pairing ad info with its
 * adapter. A consumer takes it out with the three-argument lookup, which removes the entry, so
 * each stored creative is handed out at most once.
 */
package jp.lorlevik.fluctsdk.a.b;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;
import jp.lorlevik.fluctsdk.a.d.a_2;
import jp.lorlevik.fluctsdk.shared.AdvertisingInfo;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventDataProvider;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventRecorder;

/**
 * The one creative cache of the process: what the starter stores, the optimizer takes.
 */
public class b {

    @Nullable
    private static b instance;
    @NonNull
    private final LogEventRecorder logEventRecorder;
    @NonNull
    private final LogEventDataProvider dataProvider;
    @NonNull
    private final LorlevikRewardedVideoSettings rvSettings;
    @NonNull
    private final Map<String, b_2> creatives = new HashMap<>();

    private b(@NonNull LogEventRecorder logEventRecorder,
              @NonNull LogEventDataProvider dataProvider,
              @NonNull LorlevikRewardedVideoSettings rvSettings) {
        this.logEventRecorder = logEventRecorder;
        this.dataProvider = dataProvider;
        this.rvSettings = rvSettings;
    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot create two
     * instances.
     */
    public static synchronized b a(@NonNull LogEventRecorder logEventRecorder,
                                   @NonNull LogEventDataProvider dataProvider,
                                   @NonNull LorlevikRewardedVideoSettings rvSettings) {
        if (instance == null) {
            instance = new b(logEventRecorder, dataProvider, rvSettings);
        }
        return instance;
    }

    public void a(@NonNull AdvertisingInfo adInfo) {
        // The CACHED event carries the data provider, settings and ad id but no group or unit ids.
        logEventRecorder.addEvent(new FullscreenVideoLogEventBuilder(
                FullscreenVideoLogEventBuilder.EndpointType.REWARDED,
                FullscreenVideoLogEventBuilder.Event.CACHED)
                .setDataProvider(dataProvider)
                .setSettings(rvSettings)
                .setAdInfo(adInfo)
                .build());
    }

    /**
     * The key is groupId + "/" + unitId, so "g" and "u" give "g/u". Storing again for the same
     * pair replaces the earlier creative.
     */
    public synchronized void a(@NonNull String groupId, @NonNull String unitId, @NonNull b_2 creative) {
        creatives.put(groupId + "/" + unitId, creative);
    }

    /**
     * Removes and returns the entry for the key, or null when none is stored. Only the group and
     * unit form the key.
     */
    public synchronized b_2 a(@NonNull String groupId, @NonNull String unitId, @NonNull String pricePoint) {
        return creatives.remove(groupId + "/" + unitId);
    }

    /**
     * Pairs the ad info of a server response with the adapter built from that response's creative.
     */
    public static class b_2 {

        @NonNull
        private final AdvertisingInfo adInfo;
        @NonNull
        private final a_2 adapter;

        public b_2(@NonNull AdvertisingInfo adInfo, @NonNull a_2 adapter) {
            this.adInfo = adInfo;
            this.adapter = adapter;
        }

        public a_2 a() {
            return adapter;
        }

        public AdvertisingInfo b() {
            return adInfo;
        }
    }
}
