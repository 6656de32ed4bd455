/*
 * Holds a language entry from JSON, with its code, a locale string and a display name, and can be
 * saved through DBFlow.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.google.gson.annotations.SerializedName;

public class LocaleInfo extends BaseModel {
    public @SerializedName("code") String code;
    public @SerializedName("locale") String locale;
    /**
     * Filled from the JSON key name, not displayName.
     */
    public @SerializedName("name") String displayName;
}
