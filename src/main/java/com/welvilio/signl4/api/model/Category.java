/*
 * Serializable Gson model of an alert category: name, colour, image, ordering values, keyword
 * rules, augmentations and option bits. Category and all three nested types implement
 * Serializable. This matters for Java serialization because Keyword and Augmentation objects are
 * held in the lists, and serializing a Category fails if any element type is not serializable.
 * CategorySettings is not referenced by Category's own fields, so it is serialized on its own
 * wherever it is used.
 */
package com.welvilio.signl4.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {
    /**
     * Per-category settings for hiding, muting and ringtone, linked to a category by categoryId.
     */
    public static class CategorySettings implements Serializable {
        @SerializedName("categoryId")
        public String categoryId;
        @SerializedName("hidden")
        public boolean hidden;
        @SerializedName("mute")
        public boolean mute;
        @SerializedName("ringtone")
        public String ringtone;
    }

    /**
     * A keyword that belongs to a category, linked back to it by categoryId.
     */
    public static class Keyword implements Serializable {
        @SerializedName("categoryId")
        public String categoryId;
        @SerializedName("id")
        public String id;
        @SerializedName("keyword")
        public String keyword;
    }

    public static class Augmentation implements Serializable {
        @SerializedName("enabled")
        public boolean enabled;
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("type")
        public int type;
        @SerializedName("value")
        public String value;
    }

    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("color")
    public String color;
    @SerializedName("img")
    public String imageUrl;
    /**
     * weight and order are separate integers, and both default to 0 when missing.
     */
    @SerializedName("weight")
    public int weight;
    @SerializedName("order")
    public int order;
    @SerializedName("keywords")
    public List<Keyword> keywords;
    /**
     * A raw integer code that sits next to the keywords list.
     */
    @SerializedName("keywordMatching")
    public int keywordMatching;
    @SerializedName("augs")
    public List<Augmentation> augs;
    @SerializedName("isDefault")
    public boolean isDefault;
    /**
     * A raw bit or code field that defaults to 0.
     */
    @SerializedName("options")
    public int options;

}
