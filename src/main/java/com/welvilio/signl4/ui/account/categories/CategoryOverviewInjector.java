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
 * Setters for CategoryOverviewActivity; each one copies one dependency into the field of the same
 * name. Method and field names do not match the injected types.
 */
public final class CategoryOverviewInjector {
    public static void injectViewModel(CategoryOverviewActivity target, CanUserOptOutUseCase viewModel) {
        target.viewModel = viewModel;
    }

    public static void injectCategoryManager(CategoryOverviewActivity target, ContactManager categoryManager) {
        target.categoryManager = categoryManager;
    }

    /**
     * For example, the ChangeAllCategorySettings use case goes into statsTracker, and
     * ChangeCategorySettings goes into eventLogger.
     */
    public static void injectStatsTracker(CategoryOverviewActivity target, ChangeAllCategorySettings statsTracker) {
        target.statsTracker = statsTracker;
    }

    public static void injectEventLogger(CategoryOverviewActivity target, ChangeCategorySettings eventLogger) {
        target.eventLogger = eventLogger;
    }

    public static void injectPresenter(CategoryOverviewActivity target, DeleteCategory presenter) {
        target.presenter = presenter;
    }

    public static void injectOptions(CategoryOverviewActivity target, HasPermission options) {
        target.options = options;
    }

    public static void injectImageLoader(CategoryOverviewActivity target, ImageLoader imageLoader) {
        target.imageLoader = imageLoader;
    }

    public static void injectRepository(CategoryOverviewActivity target, UserManager repository) {
        target.repository = repository;
    }
}
