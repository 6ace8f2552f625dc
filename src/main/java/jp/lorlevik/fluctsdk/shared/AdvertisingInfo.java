/*
 * Wraps the ad id from the server's response, which log events record as ad_id.
 */
package jp.lorlevik.fluctsdk.shared;

import androidx.annotation.NonNull;

public class AdvertisingInfo {

    @NonNull
    private final String adId;

    public AdvertisingInfo(@NonNull String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }
}
