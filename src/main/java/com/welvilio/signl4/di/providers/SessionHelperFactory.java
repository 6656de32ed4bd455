/*
 * Supplies the CanUserOptOutUseCase by pulling a FlagStore from the injected provider and passing
 * it to SessionModule.provideSessionHelper, which wraps it in a new use case. SessionStateFactory
 * does the same for LoadTeamAlertSettingsUseCase, so both read the same team data only when their
 * FlagStore providers return one shared instance.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.repository.FlagStore;
import com.welvilio.signl4.usecases.teams.CanUserOptOutUseCase;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionHelperFactory implements Provider<CanUserOptOutUseCase> {
  private final SessionModule module;

  private final Provider<FlagStore> provider;

  public SessionHelperFactory(SessionModule paramSessionModule, Provider<FlagStore> parama) {
    this.module = paramSessionModule;
    this.provider = parama;
  }

  public static SessionHelperFactory create(SessionModule paramSessionModule, Provider<FlagStore> parama) {
    return new SessionHelperFactory(paramSessionModule, parama);
  }

  public static CanUserOptOutUseCase provideSessionHelper(SessionModule paramSessionModule, FlagStore paramFlagStore) {
    return Preconditions.checkNotNull(paramSessionModule.provideSessionHelper(paramFlagStore), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CanUserOptOutUseCase get() {
    return provideSessionHelper(this.module, this.provider.get());
  }
}
