/*
 * Request model that carries a language and a timezone string together.
 */
package com.welvilio.signl4.api.model;

import com.google.gson.annotations.SerializedName;

public class LanguageSettings {
    @SerializedName("language")
    public String language;
    @SerializedName("timezone")
    public String timezone;

    public LanguageSettings(String l, String t) {
        this.language = l;
        this.timezone = t;
    }
}
