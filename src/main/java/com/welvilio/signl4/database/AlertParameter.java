/*
 * Holds one named parameter of an alert, filled from JSON by Gson through the serialized names and
 * saved by DBFlow.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.google.gson.annotations.SerializedName;

public class AlertParameter extends BaseModel {
    public @SerializedName("id") String parameterId;
    /**
     * Has no serialized name, so Gson matches it by its field name and it may be set in code
     * instead.
     */
    public String alertId;
    public @SerializedName("name") String title;
    public @SerializedName("val") String value;
    public @SerializedName("options") int options;
    public @SerializedName("order") int order;
    public @SerializedName("type") int type;
}
