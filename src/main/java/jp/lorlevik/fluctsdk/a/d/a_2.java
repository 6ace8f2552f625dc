/*
 * Immutable pair of a creative's video URL and its optional click URL. a() returns the video URL
 * and b() returns the click URL, which may be null.
 */
package jp.lorlevik.fluctsdk.a.d;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class a_2 {

    @NonNull
    private final String videoUrl;
    @Nullable
    private final String clickUrl;

    public a_2(@NonNull String videoUrl, @Nullable String clickUrl) {
        this.videoUrl = videoUrl;
        this.clickUrl = clickUrl;
    }

    public String a() {
        return videoUrl;
    }

    public String b() {
        return clickUrl;
    }
}
