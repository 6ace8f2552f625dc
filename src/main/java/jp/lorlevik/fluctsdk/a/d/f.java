/*
 * Downloads a creative's video into the activity's cache folder on a worker thread, then plays it
 * through the e player. Calls go in this order: a(Activity) to remember the activity, a(a_2) to
 * start the download, and a() to show once onLoaded has arrived. The download result is written to
 * video on the main thread, so an a() call on the main thread sees either null or the finished
 * file. A failed download, or a show with no video or no live activity, records a log event and
 * then reports the matching error to the listener.
 */
package jp.lorlevik.fluctsdk.a.d;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;
import jp.lorlevik.fluctsdk.shared.AdvertisingInfo;
import jp.lorlevik.fluctsdk.shared.MediaId;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventDataProvider;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventRecorder;

/**
 * Downloads an adapter's video, then plays it.
 */
public class f {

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
    private final AdvertisingInfo adInfo;
    @NonNull
    private final a listener;
    @NonNull
    private final e player;
    @NonNull
    private final jp.lorlevik.fluctsdk.a.g.a downloader;
    /**
     * Held weakly so that a pending ad does not keep a finished activity alive. It starts empty,
     * so get() returns null until a(Activity) is called.
     */
    @NonNull
    private WeakReference<Activity> weakActivity = new WeakReference<>(null);
    @Nullable
    private a_2 adapter;
    /**
     * Written only on the main thread, and null until a download has succeeded.
     */
    @Nullable
    private File video;

    public f(@NonNull String groupId,
             @NonNull String unitId,
             @NonNull LorlevikRewardedVideoSettings rvSettings,
             @NonNull LorlevikAdRequestTargeting targeting,
             @NonNull LogEventDataProvider dataProvider,
             @NonNull LogEventRecorder logEventRecorder,
             @NonNull AdvertisingInfo adInfo,
             @NonNull a listener,
             @NonNull e player,
             @NonNull jp.lorlevik.fluctsdk.a.g.a downloader) {
        this.groupId = groupId;
        this.unitId = unitId;
        this.rvSettings = rvSettings;
        this.dataProvider = dataProvider;
        this.logEventRecorder = logEventRecorder;
        this.adInfo = adInfo;
        this.listener = listener;
        this.player = player;
        this.downloader = downloader;
    }

    public void a(@NonNull Activity activity) {
        weakActivity = new WeakReference<>(activity);
    }

    /**
     * a(Activity) must be called first, because the cache folder is read from that activity here
     * on the calling thread, before the worker starts.
     */
    public void a(@NonNull final a_2 adapter) {
        this.adapter = adapter;
        final File dir = weakActivity.get().getCacheDir();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file;
                try {
                    file = downloader.a(adapter.a(), dir);
                } catch (IOException exception) {
                    file = null;
                }
                final File downloaded = file;
                // Posting to the main looper keeps both the video field and every listener call on
                // the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        video = downloaded;
                        if (downloaded != null) {
                            listener.onLoaded(groupId, unitId);
                            return;
                        }
                        // The log event is recorded before the listener hears of the failure.
                        fail(FullscreenVideoLogEventBuilder.Event.FAILED_LOAD, LorlevikErrorCode.NETWORK_ERROR);
                        listener.onFailedToLoad(groupId, unitId, LorlevikErrorCode.NETWORK_ERROR);
                    }
                });
            }
        }).start();
    }

    /**
     * Fails with NOT_READY while the download is still running or has failed, or once the activity
     * has been collected. For example, a call made right after a(a_2) returns, before onLoaded,
     * takes this branch.
     */
    public void a() {
        Activity activity = weakActivity.get();
        if (video == null || activity == null) {
            fail(FullscreenVideoLogEventBuilder.Event.FAILED_PLAY, LorlevikErrorCode.NOT_READY);
            listener.onFailedToPlay(groupId, unitId, LorlevikErrorCode.NOT_READY);
            return;
        }
        // The same listener is passed on, so playback callbacks reach the object that received the
        // load callbacks.
        player.a(activity, video, adapter.b(), groupId, unitId, listener);
    }

    /**
     * Records a REWARDED event of the given kind with the group and unit ids, the ad info, and the
     * error code's name as extra info.
     */
    private void fail(@NonNull FullscreenVideoLogEventBuilder.Event event, @NonNull LorlevikErrorCode errorCode) {
        logEventRecorder.addEvent(new FullscreenVideoLogEventBuilder(
                FullscreenVideoLogEventBuilder.EndpointType.REWARDED, event)
                .setMediaId(new MediaId(groupId, unitId))
                .setDataProvider(dataProvider)
                .setSettings(rvSettings)
                .setAdInfo(adInfo)
                .setExtraInfo(errorCode.name())
                .build());
    }

    /**
     * Load and playback callbacks, each given the group and unit ids. Load results arrive on the
     * main thread.
     */
    public interface a {
        void onLoaded(String groupId, String unitId);

        void onFailedToLoad(String groupId, String unitId, LorlevikErrorCode errorCode);

        void onShouldReward(String groupId, String unitId);

        void onOpened(String groupId, String unitId);

        void onStarted(String groupId, String unitId);

        void onFailedToPlay(String groupId, String unitId, LorlevikErrorCode errorCode);

        void onClosed(String groupId, String unitId);

        void onClicked(String groupId, String unitId);
    }
}
