/*
 * Local database row for an alert category of one team, built from an API Category and holding its
 * keyword and augmentation child lists. fromDto copies the DTO fields and attaches the lists the
 * caller supplies. getAlerts and getAugmentations fall back to querying the child tables by
 * categoryId when those lists are absent or empty, and keep the query result in the field.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.welvilio.signl4.api.model.Category;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.util.List;

public class AlertCategory extends BaseModel implements Serializable {

    public String categoryId;
    public String teamId;

    public String color;
    public String description;
    public String name;
    public String ringtoneUri;
    public int type;
    public int rank;
    public int level;
    public int sortOrder;
    public boolean enabled;
    public boolean mute;
    public boolean visible;

    public List<AlertCategoryAugmentation> augmentations;
    public List<AlertCategoryKeyword> alerts;

    /**
     * Fields are copied one to one as written, e.g. category.weight into sortOrder and
     * category.keywordMatching into type. ringtoneUri, mute and visible are not set here and keep
     * their defaults of null and false. The two lists are stored exactly as passed and may be
     * null.
     */
    public static AlertCategory fromDto(String teamId, Category category, List<AlertCategoryKeyword> alerts, List<AlertCategoryAugmentation> augmentations) {
        AlertCategory alertCategory = new AlertCategory();
        alertCategory.categoryId = category.id;
        alertCategory.teamId = teamId;
        alertCategory.color = category.color;
        alertCategory.description = category.imageUrl;
        alertCategory.name = category.name;
        alertCategory.sortOrder = category.weight;
        alertCategory.enabled = category.isDefault;
        alertCategory.rank = category.options;
        alertCategory.level = category.order;
        alertCategory.type = category.keywordMatching;
        alertCategory.alerts = alerts;
        alertCategory.augmentations = augmentations;
        return alertCategory;
    }

    public List<AlertCategoryAugmentation> getAugmentations() {
        // Null and empty are treated alike, so a category with no augmentations reruns the query
        // on every call. The filter uses categoryId only, not teamId.
        if (augmentations == null || augmentations.isEmpty()) {
            augmentations = SQLite.select().
                    from(AlertCategoryAugmentation.class)
                    .where(AlertCategoryAugmentationAdapter.categoryIdColumn.eq(categoryId))
                    .queryList();
        }
        return augmentations;
    }

    public List<AlertCategoryKeyword> getAlerts() {
        // Same lazy load as getAugmentations: whenever the list is null or empty, the keyword
        // table is queried by categoryId and the result replaces the field.
        if (alerts == null || alerts.isEmpty()) {
            alerts = SQLite.select().
                    from(AlertCategoryKeyword.class)
                    .where(AlertCategoryKeywordAdapter.categoryId.eq(categoryId))
                    .queryList();
        }
        return alerts;
    }
}
