/*
 * Writes each dependency of CategoryDetailsActivity straight into that activity's field, one
 * static setter per field. The seven methods taking target do the assignment, and each of the
 * seven taking receiver forwards in one line to one of them. Both names therefore reach the same
 * field, and an assignment only needs changing in one place.
 */
package com.welvilio.signl4.ui.account.categories.details;

import com.welvilio.signl4.managers.auth.ContactManager;
import com.welvilio.signl4.managers.auth.UserManager;
import com.welvilio.signl4.usecases.categories.ChangeCategorySettings;
import com.welvilio.signl4.usecases.categories.DeleteCategory;
import com.welvilio.signl4.usecases.categories.SaveCategory;
import com.welvilio.signl4.usecases.permissions.HasPermission;
import com.welvilio.signl4.usecases.teams.CanUserOptOutUseCase;

/**
 * Assigns the injected dependencies to the fields of {@link CategoryDetailsActivity}.
 */
public final class CategoryDetailsFields {

    /**
     * Direct field assignment needs the activity's fields to be reachable from this package. A
     * null value is stored as is, with no check.
     */
    public static void setCategoryItem(CategoryDetailsActivity target, CanUserOptOutUseCase value) {
        target.canUserOptOutUseCase = value;
    }

    public static void setCategoryStore(CategoryDetailsActivity target, ContactManager value) {
        target.contactManager = value;
    }

    public static void setCategoryEditor(CategoryDetailsActivity target, ChangeCategorySettings value) {
        target.changeCategorySettings = value;
    }

    public static void setCategoryRemover(CategoryDetailsActivity target, DeleteCategory value) {
        target.deleteCategory = value;
    }

    public static void setCategoryColors(CategoryDetailsActivity target, HasPermission value) {
        target.hasPermission = value;
    }

    public static void setCategoryPresenter(CategoryDetailsActivity target, SaveCategory value) {
        target.saveCategory = value;
    }

    /**
     * setCategoryManager is overloaded. Java picks this UserManager form or the ContactManager
     * form below from the argument's static type, so the declared type of the value decides which
     * field changes.
     */
    public static void setCategoryManager(CategoryDetailsActivity target, UserManager value) {
        target.userManager = value;
    }

    /**
     * Forwarders like this add no logic. Keep each one pointing at the setter whose parameter type
     * matches its own.
     */
    public static void setUserManager(CategoryDetailsActivity receiver, UserManager v) { setCategoryManager(receiver, v); }

    public static void setCategoryManager(CategoryDetailsActivity receiver, ContactManager v) { setCategoryStore(receiver, v); }

    public static void setSecureStorage(CategoryDetailsActivity receiver, SaveCategory v) { setCategoryPresenter(receiver, v); }

    public static void setChangeCategorySettings(CategoryDetailsActivity receiver, ChangeCategorySettings v) { setCategoryEditor(receiver, v); }

    public static void setTokenProvider(CategoryDetailsActivity receiver, DeleteCategory v) { setCategoryRemover(receiver, v); }

    public static void setPreferenceStore(CategoryDetailsActivity receiver, HasPermission v) { setCategoryColors(receiver, v); }

    public static void setCategoryService(CategoryDetailsActivity receiver, CanUserOptOutUseCase v) { setCategoryItem(receiver, v); }
}
