/*
 * Supplies the DeleteCategory use case by pulling a CategoriesRepositoryImpl from the injected
 * provider and passing it to CoreModule.provideDispatcher. The dependency is the concrete class,
 * not CategoryRepository, so a provider typed as CategoryRepository, like CombinedRepoFactory,
 * cannot be passed in as is.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.data.repositories.CategoriesRepositoryImpl;
import com.welvilio.signl4.usecases.categories.DeleteCategory;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProcessorFactory implements Provider<DeleteCategory> {
  private final CoreModule module;

  private final Provider<CategoriesRepositoryImpl> provider;

  public ProcessorFactory(CoreModule paramCoreModule, Provider<CategoriesRepositoryImpl> parama) {
    this.module = paramCoreModule;
    this.provider = parama;
  }

  public static ProcessorFactory create(CoreModule paramCoreModule, Provider<CategoriesRepositoryImpl> parama) {
    return new ProcessorFactory(paramCoreModule, parama);
  }

  public static DeleteCategory provideProcessor(CoreModule paramCoreModule, CategoriesRepositoryImpl paramAlertRepositoryImpl) {
    return Preconditions.checkNotNull(paramCoreModule.provideDispatcher(paramAlertRepositoryImpl), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DeleteCategory get() {
    // The repository is fetched anew on each call, so the returned use case wraps whatever
    // instance the provider gives at that moment.
    return provideProcessor(this.module, this.provider.get());
  }
}
