/*
 * DBFlow model for one event source, also mapped for Gson through short JSON keys: the address,
 * group and subscription ids, an integer type, an event count and the time of the last event.
 */
package com.welvilio.signl4.database;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class EventSource extends BaseModel {

    @SerializedName("adr")
    public String address;

    @SerializedName("groupid")
    public String groupId;
    @SerializedName("subid")
    public String subscriptionId;

    @SerializedName("type")
    public int type;
    @SerializedName("evntcnt")
    public long eventsCount;

    @SerializedName("lstevnt")
    public Date lastEvent;
}
