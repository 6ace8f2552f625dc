/*
 * Collects a log event's fields as string pairs in insertion order and wraps them in a LogEvent.
 * The constructor sets endpoint_type and event. Each setter adds its fields and returns the
 * builder for chaining. A setter called twice overwrites its earlier values but keeps their first
 * position. build() hands over the builder's own map, so setter calls made after build() change
 * the event already built.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;
import jp.lorlevik.fluctsdk.shared.AdvertisingInfo;
import jp.lorlevik.fluctsdk.shared.MediaId;

public class FullscreenVideoLogEventBuilder {

    @NonNull
    private final Map<String, String> fields = new LinkedHashMap<>();

    public FullscreenVideoLogEventBuilder(@NonNull EndpointType endpointType, @NonNull Event event) {
        fields.put("endpoint_type", endpointType.name());
        fields.put("event", event.name());
    }

    public FullscreenVideoLogEventBuilder setMediaId(@NonNull MediaId mediaId) {
        fields.put("group_id", mediaId.getGroupId());
        fields.put("unit_id", mediaId.getUnitId());
        return this;
    }

    public FullscreenVideoLogEventBuilder setDataProvider(@NonNull LogEventDataProvider dataProvider) {
        fields.put("package_name", dataProvider.getPackageName());
        fields.put("os_version", dataProvider.getOsVersion());
        return this;
    }

    public FullscreenVideoLogEventBuilder setSettings(@NonNull LorlevikRewardedVideoSettings settings) {
        fields.put("ad_server_url", settings.getAdServerUrl());
        return this;
    }

    public FullscreenVideoLogEventBuilder setAdInfo(@NonNull AdvertisingInfo adInfo) {
        fields.put("ad_id", adInfo.getAdId());
        return this;
    }

    public FullscreenVideoLogEventBuilder setExtraInfo(@NonNull String extraInfo) {
        fields.put("extra_info", extraInfo);
        return this;
    }

    public LogEvent build() {
        return new LogEvent(fields);
    }

    public enum EndpointType {
        REWARDED
    }

    public enum Event {
        /**
         * The constant's name is logged as the event field, and the tests search for text such as
         * event=CACHED.
         */
        CACHED, FAILED_LOAD, FAILED_PLAY, FAILED_WITH_RELEASED_ACTIVITY
    }
}
