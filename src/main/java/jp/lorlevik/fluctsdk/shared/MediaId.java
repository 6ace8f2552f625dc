/*
 * Pairs a group id with a unit id, which log events record as group_id and unit_id. The CACHED
 * event in b is built without one.
 */
package jp.lorlevik.fluctsdk.shared;

import androidx.annotation.NonNull;

public class MediaId {

    @NonNull
    private final String groupId;
    @NonNull
    private final String unitId;

    public MediaId(@NonNull String groupId, @NonNull String unitId) {
        this.groupId = groupId;
        this.unitId = unitId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUnitId() {
        return unitId;
    }
}
