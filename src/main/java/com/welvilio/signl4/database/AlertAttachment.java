/*
 * Plain row model for one attachment of a Signl; Gson fills the fields from JSON by the annotated
 * names, and AlertAttachmentAdapter stores the row under the pair of id and alertId.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class AlertAttachment
        extends BaseModel {

    // id of the Signl this attachment belongs to
    public String alertId;

    @com.google.gson.annotations.SerializedName("id")
    public String id;

    @com.google.gson.annotations.SerializedName("name")
    public String name;

    @com.google.gson.annotations.SerializedName("width")
    public int width;

    @com.google.gson.annotations.SerializedName("height")
    public int height;

    @com.google.gson.annotations.SerializedName("type")
    public int type;

    @com.google.gson.annotations.SerializedName("duration")
    public int duration;

}
