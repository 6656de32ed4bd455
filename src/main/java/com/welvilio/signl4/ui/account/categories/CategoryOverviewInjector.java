/*
 * Static setters that each copy one dependency into a field of a CategoryOverviewActivity. There
 * are no checks, so a null is stored as given. The setters are independent of each other and can
 * run in any order. The field names follow the injected types rather than the method names:
 * CanUserOptOutUseCase goes to canUserOptOut, ContactManager to signalManager, DeleteCategory to
 * deleteCategory, HasPermission to hasPermission and UserManager to accountManager.
 */
package com.welvilio.signl4.ui.account.categories;

import com.welvilio.signl4.usecases.categories.ChangeAllCategorySettings;
import com.welvilio.signl4.usecases.categories.ChangeCategorySettings;
import com.welvilio.signl4.usecases.categories.DeleteCategory;
import com.welvilio.signl4.usecases.permissions.HasPermission;
import com.welvilio.signl4.usecases.teams.CanUserOptOutUseCase;
import com.welvilio.signl4.managers.auth.ContactManager;
import com.welvilio.signl4.managers.auth.UserManager;
import com.welvilio.signl4.utils.images.ImageLoader;

/**
 * Setters for CategoryOverviewActivity; each one copies one dependency into the field of its
 * type. Method and parameter names do not match the injected types.
 */
public final class CategoryOverviewInjector {
    public static void injectViewModel(CategoryOverviewActivity target, CanUserOptOutUseCase viewModel) {
        target.canUserOptOut = viewModel;
    }

    public static void injectCategoryManager(CategoryOverviewActivity target, ContactManager categoryManager) {
        target.signalManager = categoryManager;
    }

    /**
     * For example, the ChangeAllCategorySettings use case goes into changeAllCategorySettings, and
     * ChangeCategorySettings goes into changeCategorySettings.
     */
    public static void injectStatsTracker(CategoryOverviewActivity target, ChangeAllCategorySettings statsTracker) {
        target.changeAllCategorySettings = statsTracker;
    }

    public static void injectEventLogger(CategoryOverviewActivity target, ChangeCategorySettings eventLogger) {
        target.changeCategorySettings = eventLogger;
    }

    public static void injectPresenter(CategoryOverviewActivity target, DeleteCategory presenter) {
        target.deleteCategory = presenter;
    }

    public static void injectOptions(CategoryOverviewActivity target, HasPermission options) {
        target.hasPermission = options;
    }

    public static void injectImageLoader(CategoryOverviewActivity target, ImageLoader imageLoader) {
        target.imageLoader = imageLoader;
    }

    public static void injectRepository(CategoryOverviewActivity target, UserManager repository) {
        target.accountManager = repository;
    }
}
