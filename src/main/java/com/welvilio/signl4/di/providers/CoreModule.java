/*
 * Builds the category layer: a CategoriesLocalDataSourceImpl as CategoryService and a
 * CategoriesRemoteDataSourceImpl built from a RetrofitProvider as CategoryWriter are combined into
 * a CategoriesRepositoryImpl, which the delete, save and get use cases each wrap. Every method
 * constructs a new object on each call and the module keeps no state, so whether instances are
 * shared depends on whoever calls it.
 */
package com.welvilio.signl4.di.providers;

import com.birbit.android.jobqueue.JobManager;
import com.welvilio.signl4.data.local.CategoriesLocalDataSourceImpl;
import com.welvilio.signl4.data.remote.api.CategoriesRemoteDataSourceImpl;
import com.welvilio.signl4.network.endpoint.RetrofitProvider;
import com.welvilio.signl4.data.repositories.CategoriesRepositoryImpl;
import com.welvilio.signl4.repository.CategoryRepository;
import com.welvilio.signl4.repository.CategoryService;
import com.welvilio.signl4.repository.CategoryWriter;
import com.welvilio.signl4.usecases.categories.DeleteCategory;
import com.welvilio.signl4.usecases.categories.GetCategory;
import com.welvilio.signl4.usecases.categories.SaveCategory;

public class CoreModule {

    /**
     * Takes the concrete CategoriesRepositoryImpl rather than the CategoryRepository interface, so
     * callers must supply that class.
     */
    DeleteCategory provideDispatcher(CategoriesRepositoryImpl repository) {
        return new DeleteCategory(repository);
    }

    CategoryRepository provideAlertRepository(CategoryService infoSource, CategoryWriter messageSender) {
        return new CategoriesRepositoryImpl(infoSource, messageSender);
    }

    CategoryService provideDeviceInfo() {
        return new CategoriesLocalDataSourceImpl();
    }

    CategoryWriter provideApiClient(RetrofitProvider provider) {
        return new CategoriesRemoteDataSourceImpl(provider);
    }

    SaveCategory provideScheduler(CategoriesRepositoryImpl sender, JobManager jobManager) {
        return new SaveCategory(sender, jobManager);
    }

    GetCategory provideMessageSender(CategoriesRepositoryImpl usageStats) {
        return new GetCategory(usageStats);
    }

}
