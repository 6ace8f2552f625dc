/*
 * Drives the rewarded video flow under Robolectric against a local HTTP server. Listener calls go
 * to a dynamic proxy that prints each callback's name with its first argument and sets loaded when
 * onLoad arrives. The main looper is run by hand, because the library posts its results there. The
 * example prints what happens rather than asserting it.
 */
package com.galrivel.kitty2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;

import jp.lorlevik.fluctsdk.AdServer;
import jp.lorlevik.fluctsdk.BidLiftRewardedVideoStarter;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventDataProvider;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventRecorder;

// The app's part: load an ad from the stand-in ad server, show it, click it once and let it play to its end.
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoExample {

    /**
     * Set by the proxy once onLoad has been called, and read by the polling loop.
     */
    private boolean loaded;

    @Test
    public void run() throws Exception {
        // Sends Android log output, including the LogEventRecorder lines, to standard output.
        ShadowLog.stream = System.out;
        HttpServer server = AdServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LorlevikRewardedVideoSettings settings = new LorlevikRewardedVideoSettings();
        // Points requests at the local server's port. The trailing slash separates this base from
        // the group id.
        settings.setAdServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        BidLiftRewardedVideoStarter.Listener listener = (BidLiftRewardedVideoStarter.Listener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{BidLiftRewardedVideoStarter.Listener.class}, (proxy, method, args) -> {
                    // The |= keeps loaded true once it is set, whatever callbacks follow.
                    loaded |= method.getName().equals("onLoad");
                    System.out.println("callback: " + method.getName() + (args == null ? "" : " " + args[0]));
                    return null;
                });
        BidLiftRewardedVideoStarter starter = new BidLiftRewardedVideoStarter("rewarded-group", "rewarded-unit", "1.0",
                listener, settings, new LorlevikAdRequestTargeting(),
                LogEventDataProvider.getInstance(activity), LogEventRecorder.getInstance(activity));
        starter.load(activity);
        // Polls up to 200 times at 50 ms, about 10 seconds in all, running the posted main-looper
        // tasks each round so results from worker threads get delivered.
        for (int i = 0; i < 200 && !loaded; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        starter.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's content frame holds the VideoView as its first child.
        VideoView video = (VideoView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        video.performClick();
        // The tap starts an ACTION_VIEW activity. Robolectric records it instead of launching it,
        // and this line prints its URI.
        System.out.println("started: " + shadowOf(activity).getNextStartedActivity().getDataString());
        // Completion is fired by hand because no real playback happens under Robolectric. Running
        // the looper afterwards delivers the dismissal callbacks.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop(0);
    }
}
