/*
 * Supplies a ProfileFetcher by combining a ProfileStore and a ProfileSource through
 * DatabaseModule.newRepository. Each get pulls both dependencies from their providers, the store
 * first and then the source, and hands them to the static provideClient. Callers that already hold
 * both values can call provideClient directly.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.repository.ProfileFetcher;
import com.welvilio.signl4.repository.ProfileSource;
import com.welvilio.signl4.repository.ProfileStore;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ClientFactory implements Provider<ProfileFetcher> {
  private final DatabaseModule module;

  /**
   * Source of the ProfileStore, which goes in as the first argument to newRepository.
   */
  private final Provider<ProfileStore> repositoryProvider;

  /**
   * Source of the ProfileSource, which goes in as the second argument to newRepository.
   */
  private final Provider<ProfileSource> settingsProvider;

  public ClientFactory(DatabaseModule module, Provider<ProfileStore> repositoryProvider,
      Provider<ProfileSource> settingsProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.settingsProvider = settingsProvider;
  }

  public static ClientFactory create(DatabaseModule module,
      Provider<ProfileStore> repositoryProvider, Provider<ProfileSource> settingsProvider) {
    return new ClientFactory(module, repositoryProvider, settingsProvider);
  }

  public static ProfileFetcher provideClient(DatabaseModule module,
      ProfileStore repository, ProfileSource settings) {
    // A null from newRepository fails here with NullPointerException.
    return Preconditions.checkNotNull(module.newRepository(repository, settings), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ProfileFetcher get() {
    return provideClient(module, repositoryProvider.get(), settingsProvider.get());
  }
}
