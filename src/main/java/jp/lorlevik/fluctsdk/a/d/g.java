/*
 * Asks the ad server for one ad for a group and unit on a worker thread, then turns the response's
 * creative into an adapter. Register the listener with a(listener) before calling a(targeting,
 * context), because the result is posted to the main thread and calls the listener there. A 200
 * response is parsed as JSON: its ad id becomes the ad info, the creative url is resolved against
 * the request URL, and the creative factories are tried in list order until one returns an
 * adapter. Without an adapter the request fails, with NO_ADS by default or NETWORK_ERROR on an I/O
 * or JSON error, and a FAILED_LOAD event is recorded before the listener is called.
 */
package jp.lorlevik.fluctsdk.a.d;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;
import jp.lorlevik.fluctsdk.a.d.a.e;
import jp.lorlevik.fluctsdk.a.g.d;
import jp.lorlevik.fluctsdk.shared.AdvertisingInfo;
import jp.lorlevik.fluctsdk.shared.MediaId;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventDataProvider;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventRecorder;

/**
 * Asks the ad server for one ad and makes an adapter of its creative.
 */
public class g {

    @NonNull
    private final String groupId;
    @NonNull
    private final String unitId;
    @NonNull
    private final LorlevikRewardedVideoSettings rvSettings;
    @NonNull
    private final LogEventDataProvider dataProvider;
    @NonNull
    private final LogEventRecorder logEventRecorder;
    @NonNull
    private final d adServerClientFactory;
    /**
     * Tried in list order, and the first non-null adapter wins, so earlier factories take
     * precedence.
     */
    @NonNull
    private final List<e> creativeFactories;
    @Nullable
    private a listener;

    public g(@NonNull String groupId,
             @NonNull String unitId,
             @NonNull LorlevikRewardedVideoSettings rvSettings,
             @NonNull LogEventDataProvider dataProvider,
             @NonNull LogEventRecorder logEventRecorder,
             @NonNull d adServerClientFactory,
             @NonNull List<e> creativeFactories) {
        this.groupId = groupId;
        this.unitId = unitId;
        this.rvSettings = rvSettings;
        this.dataProvider = dataProvider;
        this.logEventRecorder = logEventRecorder;
        this.adServerClientFactory = adServerClientFactory;
        this.creativeFactories = creativeFactories;
    }

    public void a(@NonNull a listener) {
        this.listener = listener;
    }

    public void a(@NonNull LorlevikAdRequestTargeting targeting, @NonNull Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                a_2 adapter = null;
                AdvertisingInfo adInfo = null;
                // Stays NO_ADS for a status other than 200, or when no factory accepts the
                // creative.
                LorlevikErrorCode errorCode = LorlevikErrorCode.NO_ADS;
                try {
                    // The factory only builds the connection. The getResponseCode call below is
                    // what sends the request.
                    HttpURLConnection connection = adServerClientFactory.a(rvSettings, groupId, unitId);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        JSONObject answer = new JSONObject(
                                new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                        adInfo = new AdvertisingInfo(answer.getJSONObject("ad").getString("id"));
                        JSONObject creative = answer.getJSONObject("creative");
                        creative.put("url", new URL(connection.getURL(), creative.getString("url")).toString());
                        for (int i = 0; adapter == null && i < creativeFactories.size(); i++) {
                            adapter = creativeFactories.get(i).a(creative);
                        }
                    }
                    connection.disconnect();
                } catch (IOException | JSONException exception) {
                    // An ad id read before the error is dropped. The adapter is still null here,
                    // because the loop stops at the first adapter and nothing after it throws.
                    adInfo = null;
                    errorCode = LorlevikErrorCode.NETWORK_ERROR;
                }
                post(adapter, adInfo, errorCode);
            }
        }).start();
    }

    private void post(@Nullable final a_2 adapter,
                      @Nullable final AdvertisingInfo adInfo,
                      @NonNull final LorlevikErrorCode errorCode) {
        // The listener runs on the main thread, not on the worker.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    // adInfo is non-null on this path, because an adapter is only built after the
                    // ad id has been read.
                    listener.onSucceeded(groupId, unitId, adapter, adInfo);
                    return;
                }
                FullscreenVideoLogEventBuilder builder = new FullscreenVideoLogEventBuilder(
                        FullscreenVideoLogEventBuilder.EndpointType.REWARDED,
                        FullscreenVideoLogEventBuilder.Event.FAILED_LOAD)
                        .setMediaId(new MediaId(groupId, unitId))
                        .setDataProvider(dataProvider)
                        .setSettings(rvSettings)
                        .setExtraInfo(errorCode.name());
                // Ad info is present only for a 200 response whose creative no factory accepted.
                if (adInfo != null) {
                    builder.setAdInfo(adInfo);
                }
                logEventRecorder.addEvent(builder.build());
                listener.onFailed(groupId, unitId, errorCode, adInfo);
            }
        });
    }

    /**
     * Result callbacks. onFailed's ad info is null unless the server returned an ad that no
     * factory could use.
     */
    public interface a {
        void onSucceeded(String groupId, String unitId, a_2 adapter, AdvertisingInfo adInfo);

        void onFailed(String groupId, String unitId, LorlevikErrorCode errorCode, AdvertisingInfo adInfo);
    }
}
