/*
 * Builds an adapter from one creative JSON object. An implementation returns null to leave the
 * creative to the next builder in the list.
 */
package jp.lorlevik.fluctsdk.a.d.a;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import jp.lorlevik.fluctsdk.a.d.a_2;

public interface e {
    a_2 a(@NonNull JSONObject creative) throws JSONException;
}
