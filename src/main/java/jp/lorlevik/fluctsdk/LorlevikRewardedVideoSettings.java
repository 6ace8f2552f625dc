/*
 * Holds the ad server base URL, starting from a default. Request URLs append the encoded group and
 * unit ids straight after it, so a trailing slash is what separates the base from the group id.
 */
package jp.lorlevik.fluctsdk;

import androidx.annotation.NonNull;

public class LorlevikRewardedVideoSettings {

    private static final String DEFAULT_AD_SERVER_URL = "https://sdk.lorlevik.jp/rewarded/";

    @NonNull
    private String adServerUrl = DEFAULT_AD_SERVER_URL;

    public String getAdServerUrl() {
        return adServerUrl;
    }

    public void setAdServerUrl(@NonNull String adServerUrl) {
        this.adServerUrl = adServerUrl;
    }
}
