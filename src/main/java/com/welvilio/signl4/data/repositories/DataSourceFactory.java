/*
 * Builds CategoriesRepositoryImpl objects from a CategoryService and a CategoryWriter. The
 * constructor and create keep the two providers as given, and each get call asks both providers
 * again and hands the results to newInstance. Whether those parts are shared therefore depends on
 * what the providers return. newInstance can also be called directly with ready-made parts,
 * without any providers.
 */
package com.welvilio.signl4.data.repositories;

import com.welvilio.signl4.repository.CategoryService;
import com.welvilio.signl4.repository.CategoryWriter;

public final class DataSourceFactory implements javax.inject.Provider<CategoriesRepositoryImpl> {
  private final javax.inject.Provider<CategoryService> sourceProvider;

  private final javax.inject.Provider<CategoryWriter> secondaryProvider;

  public DataSourceFactory(javax.inject.Provider<CategoryService> sourceProvider,
      javax.inject.Provider<CategoryWriter> secondaryProvider) {
    this.sourceProvider = sourceProvider;
    this.secondaryProvider = secondaryProvider;
  }

  public static DataSourceFactory create(javax.inject.Provider<CategoryService> sourceProvider,
      javax.inject.Provider<CategoryWriter> secondaryProvider) {
    return new DataSourceFactory(sourceProvider, secondaryProvider);
  }

  public static CategoriesRepositoryImpl newInstance(CategoryService source,
      CategoryWriter secondary) {
    return new CategoriesRepositoryImpl(source, secondary);
  }

  @Override
  public CategoriesRepositoryImpl get() {
    return newInstance(sourceProvider.get(), secondaryProvider.get());
  }
}
