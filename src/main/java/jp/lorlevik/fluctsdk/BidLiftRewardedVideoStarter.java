/*
 * Runs the first stage of a rewarded-video load and then hands the result on to a
 * BidLiftRewardedVideoOptimizer. load builds a g fetcher with one creative factory and the stored
 * targeting, and fetcherListener receives the fetch result. On success, fetcherListener stores the
 * fetched adapter and ad info through a b.a(...) result, creates an optimizer and starts its load.
 * The optimizer's callbacks come back through optimizerListener and go on to the caller's
 * Listener. The Activity passed to load is held only weakly, so if it has been released by the
 * time the fetch succeeds, the load fails with a FAILED_WITH_RELEASED_ACTIVITY event.
 */
package jp.lorlevik.fluctsdk;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.lorlevik.fluctsdk.a.b.b;
import jp.lorlevik.fluctsdk.a.d.a.e;
import jp.lorlevik.fluctsdk.a.d.a_2;
import jp.lorlevik.fluctsdk.a.d.g;
import jp.lorlevik.fluctsdk.a.g.d;
import jp.lorlevik.fluctsdk.shared.AdvertisingInfo;
import jp.lorlevik.fluctsdk.shared.MediaId;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;
import jp.lorlevik.fluctsdk.shared.logevent.LogEvent;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventDataProvider;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventRecorder;

public class BidLiftRewardedVideoStarter {

    private static final String TAG = BidLiftRewardedVideoStarter.class.getSimpleName();
    private static final FullscreenVideoLogEventBuilder.EndpointType ENDPOINT_TYPE =
            FullscreenVideoLogEventBuilder.EndpointType.REWARDED;

    @NonNull
    private final String groupId;
    @NonNull
    private final String unitId;
    @NonNull
    private final String pricePoint;
    /**
     * Passed unchanged to every fetcher that load creates; the public constructor supplies a new
     * d.
     */
    @NonNull
    private final d adServerClientFactory;
    @NonNull
    private final LorlevikRewardedVideoSettings rvSettings;
    @NonNull
    private final LorlevikAdRequestTargeting targeting;
    @NonNull
    private final LogEventDataProvider dataProvider;
    @NonNull
    private final LogEventRecorder logEventRecorder;
    @NonNull
    private final Listener listener;
    /**
     * Starts out empty and is replaced on each load. Because the reference is weak, it does not
     * keep the Activity alive while a fetch is pending, so fetcherListener must check it for null.
     */
    @NonNull
    private WeakReference<Activity> weakActivity = new WeakReference<>(null);
    /**
     * Created only when a fetch succeeds with a live Activity; a later success replaces it.
     */
    @Nullable
    private BidLiftRewardedVideoOptimizer optimizer;
    /**
     * Relays every optimizer event to the caller's listener. onLoaded maps to onLoad, and
     * onClicked is forwarded without a log line.
     */
    @NonNull
    private final BidLiftRewardedVideoOptimizer.Listener optimizerListener = new BidLiftRewardedVideoOptimizer.Listener() {
        @Override
        public void onLoaded() {
            LorlevikInternalLog.d(TAG, "onLoaded g: %s, u: %s, pp: %s", groupId, unitId, pricePoint);
            listener.onLoad();
        }

        @Override
        public void onFailedToLoad(String message) {
            LorlevikInternalLog.d(TAG, "onFailedToLoad g: %s, u: %s, pp: %s, message: %s", groupId, unitId, pricePoint, message);
            listener.onFailedToLoad(message);
        }

        @Override
        public void onOpened() {
            LorlevikInternalLog.d(TAG, "onOpened g: %s, u: %s, pp: %s", groupId, unitId, pricePoint);
            listener.onOpened();
        }

        @Override
        public void onStarted() {
            LorlevikInternalLog.d(TAG, "onStarted g: %s, u: %s, pp: %s", groupId, unitId, pricePoint);
            listener.onStarted();
        }

        @Override
        public void onFailedToPlay(String message) {
            LorlevikInternalLog.d(TAG, "onFailedToPlay g: %s, u: %s, pp: %s, message: %s", groupId, unitId, pricePoint, message);
            listener.onFailedToPlay(message);
        }

        @Override
        public void onShouldReward() {
            LorlevikInternalLog.d(TAG, "onShouldReward g: %s, u: %s, pp: %s", groupId, unitId, pricePoint);
            listener.onShouldReward();
        }

        @Override
        public void onClosed() {
            LorlevikInternalLog.d(TAG, "onClosed g: %s, u: %s, pp: %s", groupId, unitId, pricePoint);
            listener.onClosed();
        }

        @Override
        public void onClicked() {
            listener.onClicked();
        }
    };
    @NonNull
    private final g.a fetcherListener = new g.a() {
        @Override
        public void onSucceeded(String groupId, String unitId, a_2 adapter, AdvertisingInfo adInfo) {
            // The parameters shadow the fields, so the ids logged and used here are the ones the
            // fetcher reported.
            LorlevikInternalLog.d(TAG, "onSucceeded g: %s, u: %s, pp: %s", groupId, unitId, pricePoint);
            Activity activity = weakActivity.get();
            // If the Activity was released during the fetch, the fetched result is dropped after
            // logging, and no optimizer is created.
            if (activity == null) {
                LogEvent logEvent = getNewDefaultBuilder(
                        FullscreenVideoLogEventBuilder.Event.FAILED_WITH_RELEASED_ACTIVITY,
                        adInfo)
                        .build();
                logEventRecorder.addEvent(logEvent);
                listener.onFailedToLoad("Activity is required to load ads");
                return;
            }
            // The entry is stored before the optimizer exists, because optimizer.load looks one up
            // through a b.a call with the same arguments and reports "no ad" when it finds none.
            b creativeCache = b.a(LogEventRecorder.getInstance(activity.getApplicationContext()),
                    LogEventDataProvider.getInstance(activity.getApplicationContext()),
                    rvSettings);
            creativeCache.a(adInfo);
            creativeCache.a(groupId, unitId, new b.b_2(adInfo, adapter));
            // The optimizer reports to optimizerListener and reuses the targeting stored in this
            // object.
            optimizer = new BidLiftRewardedVideoOptimizer(groupId, unitId, pricePoint, optimizerListener, rvSettings,
                    activity.getApplicationContext());
            optimizer.load(activity, targeting);
        }

        @Override
        public void onFailed(String groupId, String unitId, LorlevikErrorCode lorlevikErrorCode, AdvertisingInfo adInfo) {
            LorlevikInternalLog.d(TAG, "onFailed g: %s, u: %s, pp: %s, ec: %s", groupId, unitId, pricePoint, lorlevikErrorCode);
            // The error code is only logged and the ad info is ignored; the listener always gets
            // the fixed message "error".
            listener.onFailedToLoad("error");
        }
    };

    private BidLiftRewardedVideoStarter(
            @NonNull String groupId,
            @NonNull String unitId,
            @NonNull String pricePoint,
            @NonNull Listener listener,
            @NonNull d adServerClientFactory,
            @NonNull LorlevikRewardedVideoSettings rvSettings,
            @NonNull LorlevikAdRequestTargeting targeting,
            @NonNull LogEventDataProvider dataProvider,
            @NonNull LogEventRecorder logEventRecorder) {
        this.groupId = groupId;
        this.unitId = unitId;
        this.pricePoint = pricePoint;
        this.listener = listener;
        this.adServerClientFactory = adServerClientFactory;
        this.rvSettings = rvSettings;
        this.targeting = targeting;
        this.dataProvider = dataProvider;
        this.logEventRecorder = logEventRecorder;
    }

    public BidLiftRewardedVideoStarter(
            @NonNull String groupId,
            @NonNull String unitId,
            @NonNull String pricePoint,
            @NonNull Listener listener,
            @NonNull LorlevikRewardedVideoSettings rvSettings,
            @NonNull LorlevikAdRequestTargeting targeting,
            @NonNull LogEventDataProvider eventDataProvider,
            @NonNull LogEventRecorder logEventRecorder) {
        // Supplies a fresh d as the ad server client factory; the data provider and recorder are
        // used as given, whereas the optimizer obtains its own from a Context.
        this(groupId, unitId, pricePoint, listener, new d(),
                rvSettings, targeting,
                eventDataProvider, logEventRecorder);
    }

    public void load(@NonNull Activity activity) {
        LorlevikInternalLog.d(TAG, "load g: %s, u: %s, pp: %s", groupId, unitId, pricePoint);
        // Each call replaces the weak reference, so any fetch that succeeds afterwards uses the
        // most recent Activity.
        this.weakActivity = new WeakReference<>(activity);
        // The fetcher receives a single creative factory.
        List<e> creativeFactories = new ArrayList<>();
        creativeFactories.add(new jp.lorlevik.fluctsdk.a.d.a.g.a());
        g fetcher = new g(groupId, unitId, rvSettings,
                LogEventDataProvider.getInstance(activity.getApplicationContext()),
                LogEventRecorder.getInstance(activity.getApplicationContext()),
                adServerClientFactory, creativeFactories);
        // fetcherListener is attached before the call that passes in the targeting and the
        // application context.
        fetcher.a(fetcherListener);
        fetcher.a(targeting, activity.getApplicationContext());
    }

    public void show(@NonNull Context context) {
        LorlevikInternalLog.d(TAG, "show g: %s, u: %s, pp: %s", groupId, unitId, pricePoint);
        // Before a fetch has succeeded there is no optimizer, so show does nothing and calls no
        // listener method; once one exists, the optimizer checks whether the context is an
        // Activity.
        if (optimizer != null) {
            optimizer.show(context);
        }
    }

    /**
     * Unlike the optimizer's builder, this one adds the settings and no extra info.
     */
    private FullscreenVideoLogEventBuilder getNewDefaultBuilder(
            @NonNull FullscreenVideoLogEventBuilder.Event event,
            @Nullable AdvertisingInfo adInfo) {
        FullscreenVideoLogEventBuilder builder = new FullscreenVideoLogEventBuilder(ENDPOINT_TYPE, event)
                .setMediaId(new MediaId(groupId, unitId))
                .setDataProvider(dataProvider)
                .setSettings(rvSettings);
        if (adInfo != null) {
            builder.setAdInfo(adInfo);
        }
        return builder;
    }

    /**
     * Carries the same events as the optimizer's Listener, except that load success is named
     * onLoad.
     */
    public interface Listener {
        void onLoad();
        void onFailedToLoad(String message);
        void onOpened();
        void onStarted();
        void onFailedToPlay(String message);
        void onShouldReward();
        void onClosed();
        void onClicked();
    }
}
