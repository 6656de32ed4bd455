/*
 * Paging cursor of three server keys. Gson fills it from a response, it can travel through a
 * Parcel, and toHeaders turns it back into request headers for the next page.
 */
package com.welvilio.signl4.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class ContinuationToken implements Parcelable {
    /**
     * Required by Parcelable to rebuild instances from a Parcel and to create typed arrays.
     */
    public static final Parcelable.Creator<ContinuationToken> CREATOR = new Parcelable.Creator<ContinuationToken>() {
        @Override
        public ContinuationToken createFromParcel(Parcel source) {
            return new ContinuationToken(source);
        }

        @Override
        public ContinuationToken[] newArray(int size) {
            return new ContinuationToken[size];
        }
    };
    @SerializedName("NextPartitionKey")
    public String partitionKey;
    @SerializedName("NextRowKey")
    public String rowKey;
    @SerializedName("NextTableName")
    public String tableName;

    /**
     * No-argument constructor used for direct construction and for Gson.
     */
    public ContinuationToken() {

    }

    /**
     * Only non-empty values are included, so a token with just rowKey set gives a map with one
     * entry, and an empty token gives an empty map.
     */
    public Map<String, String> toHeaders() {
        Map<String, String> h = new HashMap<>();
        if (!TextUtils.isEmpty(partitionKey)) {
            h.put("x-welvilio-nextpartitionkey", partitionKey);
        }
        if (!TextUtils.isEmpty(rowKey)) {
            h.put("x-welvilio-nextrowkey", rowKey);
        }
        if (!TextUtils.isEmpty(tableName)) {
            h.put("x-welvilio-nexttablename", tableName);
        }
        return h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, otherwise the
        // fields come back swapped.
        dest.writeString(this.partitionKey);
        dest.writeString(this.rowKey);
        dest.writeString(this.tableName);
    }

    protected ContinuationToken(Parcel in) {
        this.partitionKey = in.readString();
        this.rowKey = in.readString();
        this.tableName = in.readString();
    }


}
