/*
 * Plays a video file full screen and reports each playback event to the f.a listener. Showing the
 * dialog calls onOpened, starts playback, then calls onStarted. A tap calls onClicked and opens
 * the click URL when there is one. Completion calls onShouldReward and dismisses the dialog, while
 * a player error reports VIDEO_PLAYBACK_ERROR and dismisses it. Every dismissal calls onClosed, so
 * both ways playback can end are followed by onClosed.
 */
package jp.lorlevik.fluctsdk.a.d;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

import jp.lorlevik.fluctsdk.LorlevikErrorCode;

/**
 * Stand-in for a video renderer: plays a downloaded video full screen in a Dialog with a VideoView.
 */
public class e {

    public void a(@NonNull final Activity activity,
                  @NonNull File video,
                  @Nullable final String clickUrl,
                  @NonNull final String groupId,
                  @NonNull final String unitId,
                  @NonNull final f.a listener) {
        // The full-screen theme without a title bar lets the video fill the whole screen.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final VideoView videoView = new VideoView(activity);
        videoView.setVideoPath(video.getPath());
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClicked(groupId, unitId);
                if (clickUrl != null) {
                    // ACTION_VIEW with the parsed URI lets the system choose which app opens the
                    // link.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)));
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                listener.onShouldReward(groupId, unitId);
                dialog.dismiss();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                listener.onFailedToPlay(groupId, unitId, LorlevikErrorCode.VIDEO_PLAYBACK_ERROR);
                dialog.dismiss();
                // Returning true marks the error as handled, so the VideoView does not also call
                // the completion listener, which would grant a reward for a failed playback.
                return true;
            }
        });
        dialog.setContentView(videoView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                listener.onOpened(groupId, unitId);
                // Playback starts only once the dialog is shown, so onOpened always comes before
                // onStarted.
                videoView.start();
                listener.onStarted(groupId, unitId);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                listener.onClosed(groupId, unitId);
            }
        });
        dialog.show();
    }
}
