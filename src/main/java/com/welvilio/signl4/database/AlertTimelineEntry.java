/*
 * Holds one timeline event of an alert, read from JSON by Gson and stored through DBFlow, with a
 * check on its entry type.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class AlertTimelineEntry extends BaseModel {
    public @SerializedName("id") String id;
    /**
     * Has no serialized name, so Gson binds it by field name.
     */
    public String alertId;
    public @SerializedName("entrytype") int timelineType;
    public @SerializedName("timestamp") Date timestamp;
    public @SerializedName("uid") String userId;
    public @SerializedName("txt") String text;
    public @SerializedName("annotationtype") int annotationType;
    public @SerializedName("anonymous") boolean anonymous;

    // Known entry types range from 0 to 7.
    public boolean isEntryTypeValid() {
        // Bounds are inclusive: 0 and 7 pass, while -1 and 8 fail.
        return this.timelineType >= 0 && this.timelineType <= 7;
    }
}
