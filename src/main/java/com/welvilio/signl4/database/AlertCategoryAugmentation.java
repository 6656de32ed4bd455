/*
 * Database row for one augmentation of an alert category, with Gson names on id, name, value, type
 * and enabled. fromDto copies a Category.Augmentation and stamps the owning categoryId, which
 * together with id forms the table key used by AlertCategoryAugmentationAdapter.
 */
package com.welvilio.signl4.database;

import com.welvilio.signl4.api.model.Category;
import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public class AlertCategoryAugmentation extends BaseModel implements Serializable {

    @SerializedName("id")
    public String id;
    public String categoryId;
    @SerializedName("name")
    public String name;
    @SerializedName("value")
    public String value;
    @SerializedName("type")
    public int type;
    @SerializedName("enabled")
    public boolean enabled;

    /**
     * categoryId comes from the caller rather than from the augmentation, so the same DTO can be
     * stored under different categories.
     */
    public static AlertCategoryAugmentation fromDto(String categoryId, Category.Augmentation augmentation) {
        AlertCategoryAugmentation aca = new AlertCategoryAugmentation();
        aca.id = augmentation.id;
        aca.categoryId = categoryId;
        aca.name = augmentation.name;
        aca.value = augmentation.value;
        aca.type = augmentation.type;
        aca.enabled = augmentation.enabled;
        return aca;
    }

}
