/*
 * Tests loading and showing rewarded ads under Robolectric against a local HTTP server that is
 * stopped after each test. Listener callbacks go through a dynamic proxy that records each
 * method's name plus its first argument as a string. Log events are checked by searching the
 * LogEventRecorder tag's log text for field=value pairs. load() creates a starter, starts loading,
 * and runs main-looper tasks one at a time until a given marker appears in either record.
 */
package jp.lorlevik.fluctsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.lorlevik.fluctsdk.shared.logevent.LogEventDataProvider;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventRecorder;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own server,
     * settings, activity and event list.
     */
    private final HttpServer server = AdServer.start();
    private final LorlevikRewardedVideoSettings settings = new LorlevikRewardedVideoSettings();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    public RewardedVideoTest() throws Exception {
        settings.setAdServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private <T> T recorder(Class<T> type) {
        // Callback onFailedToLoad with first argument "error" is recorded as "onFailedToLoad
        // error", and a call without arguments as its bare name.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                events.add(method.getName() + (args == null ? "" : " " + args[0]))));
    }

    private BidLiftRewardedVideoStarter load(String groupId, String unitId, String until) throws Exception {
        BidLiftRewardedVideoStarter starter = new BidLiftRewardedVideoStarter(groupId, unitId, "1.0",
                recorder(BidLiftRewardedVideoStarter.Listener.class), settings, new LorlevikAdRequestTargeting(),
                LogEventDataProvider.getInstance(activity), LogEventRecorder.getInstance(activity));
        starter.load(activity);
        // Joining the events list and the log list into one string lets a single contains check
        // cover both. The loop gives up after 200 rounds of 50 ms.
        for (int i = 0; i < 200 && !(events + "" + ShadowLog.getLogsForTag("LogEventRecorder")).contains(until); i++) {
            Thread.sleep(50);
            // runOneTask runs a single posted task per round, so the loop stops soon after the
            // marker appears, before later tasks run.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return starter;
    }

    private void assertRecorded(String... fields) {
        String records = ShadowLog.getLogsForTag("LogEventRecorder").toString();
        for (String field : fields) {
            assertTrue(records, records.contains(field));
        }
    }

    @Test
    public void loadsAnAdAndDownloadsItsVideo() throws Exception {
        load("rewarded-group", "rewarded-unit", "onLoad");
        assertEquals(Arrays.asList("onLoad"), events);
        // Expects the ad id ad-rewarded-1 in the logged CACHED event.
        assertRecorded("event=CACHED", "ad_id=ad-rewarded-1");
        // Compares the size of the first file in the cache folder with the served video file, so
        // the whole body must have been written.
        assertEquals(new File("stubs/ads/video.mp4").length(), activity.getCacheDir().listFiles()[0].length());
    }

    @Test
    public void failsToLoadWhereTheServerHasNoAd() throws Exception {
        // The marker is the recorded callback text, so waiting stops once the failure callback
        // arrives.
        load("empty-group", "empty-unit", "onFailedToLoad error");
        assertEquals(Arrays.asList("onFailedToLoad error"), events);
        // Expects NO_ADS as the extra info of the FAILED_LOAD event.
        assertRecorded("event=FAILED_LOAD", "extra_info=NO_ADS");
    }

    @Test
    public void optimizerWithNothingCachedHasNoAd() {
        // Nothing was stored for this pair beforehand, and the failure is checked with no looper
        // run, so the optimizer must report it during load itself.
        new BidLiftRewardedVideoOptimizer("empty-group", "empty-unit", "1.0",
                recorder(BidLiftRewardedVideoOptimizer.Listener.class), settings, activity)
                .load(activity, new LorlevikAdRequestTargeting());
        assertEquals(Arrays.asList("onFailedToLoad no ad"), events);
    }

    @Test
    public void showsTheLoadedAdWithEveryCallback() throws Exception {
        BidLiftRewardedVideoStarter starter = load("bonus-group", "bonus-unit", "onLoad");
        starter.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        VideoView video = (VideoView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        video.performClick();
        // The tap opens the creative's click URL, which Robolectric records as the next started
        // activity.
        assertEquals("https://example.com/bonus", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
        // The order follows the player: onOpened and onStarted on show, onClicked on the tap,
        // onShouldReward on completion, and onClosed from the dismissal.
        assertEquals(Arrays.asList("onLoad", "onOpened", "onStarted", "onClicked", "onShouldReward", "onClosed"), events);
    }

    @Test
    public void showNeedsAnActivity() throws Exception {
        // Showing with the application context instead of an activity must fail with its own
        // message and its own log extra info.
        load("rewarded-group", "rewarded-unit", "onLoad").show(activity.getApplicationContext());
        // Index 1 is the entry recorded after onLoad.
        assertEquals("onFailedToPlay Activity is required to show ads", events.get(1));
        assertRecorded("event=FAILED_PLAY", "extra_info=Passed context is not activity");
    }

    @Test
    public void showBeforeTheDownloadIsNotReady() throws Exception {
        // Stopping at the CACHED log line, before any onLoad callback has run, makes show run
        // while no video is stored, which gives NOT_READY.
        load("rewarded-group", "rewarded-unit", "event=CACHED").show(activity);
        assertEquals(Arrays.asList("onFailedToPlay Failed to play with error code : NOT_READY"), events);
        assertRecorded("event=FAILED_PLAY", "extra_info=NOT_READY");
    }
}
