/*
 * Accepts only creatives whose type is "video" and returns null for any other type. The adapter's
 * video URL comes from the required url field and its click URL from the optional click field.
 */
package jp.lorlevik.fluctsdk.a.d.a.g;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import jp.lorlevik.fluctsdk.a.d.a.e;
import jp.lorlevik.fluctsdk.a.d.a_2;

public class a implements e {

    @Override
    public a_2 a(@NonNull JSONObject creative) throws JSONException {
        if (!"video".equals(creative.optString("type"))) {
            return null;
        }
        // getString throws JSONException when url is missing, while optString with a null fallback
        // leaves the click URL null when click is absent.
        return new a_2(creative.getString("url"), creative.optString("click", null));
    }
}
