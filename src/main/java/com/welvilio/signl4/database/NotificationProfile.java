/*
 * DBFlow model for one notification profile, serialisable and mapped for Gson by short JSON keys,
 * with on/off flags, a delay and a channel number.
 */
package com.welvilio.signl4.database;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public final class NotificationProfile extends BaseModel implements Serializable {

   // auto-incremented primary key
   public int id;


   @SerializedName("enabled")
   public boolean enabled;

   @SerializedName("delay")
   public int delay;

   @SerializedName("prstnt")
   public boolean persistent;

   @SerializedName("chan")
   public int channel;


}
