/*
 * Builds and opens an HTTP connection to the configured rewarded-video ad server for one ad group
 * and unit.
 */
package jp.lorlevik.fluctsdk.a.g;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;

public class d {

    public HttpURLConnection a(@NonNull LorlevikRewardedVideoSettings rvSettings,
                               @NonNull String groupId,
                               @NonNull String unitId) throws IOException {
        // No separator precedes groupId, so the server URL must end with one; encoding keeps an id
        // like "a/b" as one path segment.
        return (HttpURLConnection) new URL(rvSettings.getAdServerUrl()
                + Uri.encode(groupId) + "/" + Uri.encode(unitId)).openConnection();
    }
}
