/*
 * Holds one keyword of an alert category as a DBFlow database model. fromResponse copies the three
 * fields of an API Category.Keyword into a new instance, and the Gson names set how each field
 * serializes.
 */
package com.welvilio.signl4.database;

import com.welvilio.signl4.api.model.Category;
import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public class AlertCategoryKeyword extends BaseModel
        implements Serializable {
    @SerializedName("id")
    public String keywordId;

    @SerializedName("categoryId")
    public String categoryId;

    @SerializedName("keyword")
    public String keyword;

    public static AlertCategoryKeyword fromResponse(Category.Keyword response) {
        AlertCategoryKeyword keyword = new AlertCategoryKeyword();
        keyword.keywordId = response.id;
        keyword.categoryId = response.categoryId;
        keyword.keyword = response.keyword;
        return keyword;
    }
}
