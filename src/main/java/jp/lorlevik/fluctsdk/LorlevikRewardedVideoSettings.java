package jp.lorlevik.fluctsdk;

import androidx.annotation.NonNull;

public class LorlevikRewardedVideoSettings {

    @NonNull
    private String adServerUrl = "https://sdk.lorlevik.jp/rewarded/";

    public String getAdServerUrl() {
        return adServerUrl;
    }

    public void setAdServerUrl(@NonNull String adServerUrl) {
        this.adServerUrl = adServerUrl;
    }
}
