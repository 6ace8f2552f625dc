/*
 * Plays a rewarded video from an entry that was already stored in creativeCache under a group,
 * unit and price point. load looks up that entry, builds an f adapterManager around it and
 * registers this object as the manager's callback target. The f.a callbacks are relayed to a
 * Listener without the ids, and error codes are turned into message text. load must come before
 * show: load fills adInfo and adapterManager, and show does nothing while adapterManager is still
 * null. show needs an Activity; any other Context is logged as a FAILED_PLAY event and reported
 * through onFailedToPlay.
 */
package jp.lorlevik.fluctsdk;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.lorlevik.fluctsdk.a.b.b;
import jp.lorlevik.fluctsdk.a.d.e;
import jp.lorlevik.fluctsdk.a.d.f;
import jp.lorlevik.fluctsdk.a.g.a;
import jp.lorlevik.fluctsdk.shared.AdvertisingInfo;
import jp.lorlevik.fluctsdk.shared.MediaId;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;
import jp.lorlevik.fluctsdk.shared.logevent.LogEvent;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventDataProvider;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventRecorder;

public class BidLiftRewardedVideoOptimizer implements f.a {

    private static final String TAG = BidLiftRewardedVideoOptimizer.class.getSimpleName();
    /**
     * Every log event built here is tagged with the rewarded endpoint type.
     */
    private static final FullscreenVideoLogEventBuilder.EndpointType ENDPOINT_TYPE =
            FullscreenVideoLogEventBuilder.EndpointType.REWARDED;

    @NonNull
    private final String groupId;
    @NonNull
    private final String unitId;
    @NonNull
    private final String pricePoint;
    @NonNull
    private final Listener listener;
    @NonNull
    private final LorlevikRewardedVideoSettings rvSettings;
    @NonNull
    private final b creativeCache;
    @NonNull
    private final LogEventDataProvider dataProvider;
    @NonNull
    private final LogEventRecorder logEventRecorder;
    /**
     * Null until load finds an entry; each successful load replaces it with a new manager.
     */
    @Nullable
    private f adapterManager;
    /**
     * Taken from the cached entry in load; while it is null, show's failure event is built without
     * ad info.
     */
    @Nullable
    private AdvertisingInfo adInfo;

    /**
     * Stores the collaborators exactly as given; the public constructor derives the last three
     * from a Context.
     */
    private BidLiftRewardedVideoOptimizer(
            @NonNull String groupId,
            @NonNull String unitId,
            @NonNull String pricePoint,
            @NonNull Listener listener,
            @NonNull LorlevikRewardedVideoSettings rvSettings,
            @NonNull b creativeCache,
            @NonNull LogEventDataProvider dataProvider,
            @NonNull LogEventRecorder logEventRecorder) {
        this.groupId = groupId;
        this.unitId = unitId;
        this.pricePoint = pricePoint;
        this.listener = listener;
        this.rvSettings = rvSettings;
        this.creativeCache = creativeCache;
        this.dataProvider = dataProvider;
        this.logEventRecorder = logEventRecorder;
    }

    public BidLiftRewardedVideoOptimizer(
            @NonNull String groupId,
            @NonNull String unitId,
            @NonNull String pricePoint,
            @NonNull Listener listener,
            @NonNull LorlevikRewardedVideoSettings rvSettings,
            @NonNull Context context) {
        // The recorder and the data provider come from getInstance on the given context, and b.a
        // receives those getInstance results together with the settings to produce creativeCache.
        this(groupId, unitId, pricePoint, listener, rvSettings,
                b.a(LogEventRecorder.getInstance(context),
                        LogEventDataProvider.getInstance(context),
                        rvSettings),
                LogEventDataProvider.getInstance(context),
                LogEventRecorder.getInstance(context));
    }

    public void load(@NonNull Activity activity, @NonNull LorlevikAdRequestTargeting targeting) {
        LorlevikInternalLog.d(TAG, "load g: %s, u: %s, pp: %s", groupId, unitId, pricePoint);
        // A null result ends the load with onFailedToLoad("no ad") and leaves adInfo and
        // adapterManager as they were.
        b.b_2 creative = creativeCache.a(groupId, unitId, pricePoint);
        if (creative == null) {
            listener.onFailedToLoad("no ad");
            return;
        }
        adInfo = creative.b();
        // Passing this as the callback target routes the manager's load and play outcomes through
        // the overrides below; the data provider and recorder are taken from the application
        // context, not from the Activity.
        adapterManager = new f(groupId, unitId, rvSettings, targeting,
                LogEventDataProvider.getInstance(activity.getApplicationContext()),
                LogEventRecorder.getInstance(activity.getApplicationContext()),
                creative.b(), this, new e(), new a());
        // The manager is handed the Activity before it receives the entry's a() value.
        adapterManager.a(activity);
        adapterManager.a(creative.a());
    }

    public void show(@NonNull Context context) {
        LorlevikInternalLog.d(TAG, "show g: %s, u: %s, pp: %s", groupId, unitId, pricePoint);
        // A plain Context is rejected: the failure is logged with the stored adInfo if there is
        // one, the listener is told, and the manager is left untouched.
        if (!(context instanceof Activity)) {
            LogEvent logEvent = getNewDefaultBuilder(
                    FullscreenVideoLogEventBuilder.Event.FAILED_PLAY,
                    adInfo,
                    "Passed context is not activity")
                    .build();
            logEventRecorder.addEvent(logEvent);
            listener.onFailedToPlay("Activity is required to show ads");
            return;
        }
        // With no successful load there is no manager, and show returns silently without any
        // listener callback.
        if (adapterManager != null) {
            // The Activity given here may differ from the one used in load, so it is handed to the
            // manager before a() is called.
            adapterManager.a((Activity) context);
            adapterManager.a();
        }
    }

    /**
     * Builds a rewarded-endpoint event keyed by this object's group and unit and carrying the
     * given extra text; ad info is added only when it is non-null.
     */
    private FullscreenVideoLogEventBuilder getNewDefaultBuilder(
            @NonNull FullscreenVideoLogEventBuilder.Event event,
            @Nullable AdvertisingInfo adInfo,
            @NonNull String extraInfo) {
        FullscreenVideoLogEventBuilder builder = new FullscreenVideoLogEventBuilder(ENDPOINT_TYPE, event)
                .setMediaId(new MediaId(groupId, unitId))
                .setDataProvider(dataProvider)
                .setExtraInfo(extraInfo);
        if (adInfo != null) {
            builder.setAdInfo(adInfo);
        }
        return builder;
    }

    @Override
    public void onLoaded(String groupId, String unitId) {
        LorlevikInternalLog.d(TAG, "onLoaded g: %s, u: %s, pp: %s", groupId, unitId, pricePoint);
        listener.onLoaded();
    }

    @Override
    public void onFailedToLoad(String groupId, String unitId, LorlevikErrorCode errorCode) {
        LorlevikInternalLog.d(TAG, "onFailedToLoad g: %s, u: %s, pp: %s, ec: %s", groupId, unitId, pricePoint, errorCode);
        // The error code's string form is appended directly after the colon; the play-failure
        // message below adds a space there.
        listener.onFailedToLoad("Failed to load with error code :" + errorCode);
    }

    @Override
    public void onShouldReward(String groupId, String unitId) {
        LorlevikInternalLog.d(TAG, "onShouldReward g: %s, u: %s, pp: %s", groupId, unitId, pricePoint);
        listener.onShouldReward();
    }

    @Override
    public void onOpened(String groupId, String unitId) {
        LorlevikInternalLog.d(TAG, "onOpened g: %s, u: %s, pp: %s", groupId, unitId, pricePoint);
        listener.onOpened();
    }

    @Override
    public void onStarted(String groupId, String unitId) {
        LorlevikInternalLog.d(TAG, "onStarted g: %s, u: %s, pp: %s", groupId, unitId, pricePoint);
        listener.onStarted();
    }

    @Override
    public void onFailedToPlay(String groupId, String unitId, LorlevikErrorCode errorCode) {
        LorlevikInternalLog.d(TAG, "onFailedToPlay g: %s, u: %s, pp: %s, ec: %s", groupId, unitId, pricePoint, errorCode);
        listener.onFailedToPlay("Failed to play with error code : " + errorCode);
    }

    @Override
    public void onClosed(String groupId, String unitId) {
        LorlevikInternalLog.d(TAG, "onClosed g: %s, u: %s, pp: %s", groupId, unitId, pricePoint);
        listener.onClosed();
    }

    @Override
    public void onClicked(String groupId, String unitId) {
        LorlevikInternalLog.d(TAG, "onClicked g: %s, u: %s, pp: %s", groupId, unitId, pricePoint);
        listener.onClicked();
    }

    /**
     * Same events as f.a, without the ids; only the two failure methods carry a message.
     */
    public interface Listener {
        void onLoaded();
        void onFailedToLoad(String message);
        void onOpened();
        void onStarted();
        void onFailedToPlay(String message);
        void onShouldReward();
        void onClosed();
        void onClicked();
    }
}
