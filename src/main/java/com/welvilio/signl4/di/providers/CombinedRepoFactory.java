/*
 * Builds a CategoryRepository from two parts: get() pulls a CategoryService and a CategoryWriter
 * from its two providers and passes them to CoreModule.provideAlertRepository, which wraps them in
 * a new CategoriesRepositoryImpl. Each call produces a new repository, and the service is
 * requested before the writer, matching the argument order the module expects.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.repository.CategoryRepository;
import com.welvilio.signl4.repository.CategoryService;
import com.welvilio.signl4.repository.CategoryWriter;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CombinedRepoFactory implements Provider<CategoryRepository> {
  private final CoreModule module;

  private final Provider<CategoryService> firstProvider;

  private final Provider<CategoryWriter> secondProvider;

  public CombinedRepoFactory(CoreModule paramCoreModule, Provider<CategoryService> parama, Provider<CategoryWriter> parama1) {
    this.module = paramCoreModule;
    this.firstProvider = parama;
    this.secondProvider = parama1;
  }

  public static CombinedRepoFactory create(CoreModule paramCoreModule, Provider<CategoryService> parama, Provider<CategoryWriter> parama1) {
    return new CombinedRepoFactory(paramCoreModule, parama, parama1);
  }

  public static CategoryRepository provideCombinedRepo(CoreModule paramCoreModule, CategoryService paramCategoryService, CategoryWriter paramCategoryWriter) {
    return Preconditions.checkNotNull(paramCoreModule.provideAlertRepository(paramCategoryService, paramCategoryWriter), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CategoryRepository get() {
    // Both dependencies are obtained before the module is called, so a failure in either provider
    // surfaces before any repository is built.
    return provideCombinedRepo(this.module, this.firstProvider.get(), this.secondProvider.get());
  }
}
