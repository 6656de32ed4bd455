/*
 * Supplies the LoadTeamAlertSettingsUseCase: get() pulls a FlagStore from the injected provider
 * and passes it to SessionModule.provideSessionStore, which wraps it in a new use case. No state
 * is kept between calls, so each get() repeats the provider lookup and returns a separate use
 * case.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.repository.FlagStore;
import com.welvilio.signl4.usecases.teams.LoadTeamAlertSettingsUseCase;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionStateFactory implements Provider<LoadTeamAlertSettingsUseCase> {
  private final SessionModule module;

  private final Provider<FlagStore> provider;

  public SessionStateFactory(SessionModule paramSessionModule, Provider<FlagStore> parama) {
    this.module = paramSessionModule;
    this.provider = parama;
  }

  public static SessionStateFactory create(SessionModule paramSessionModule, Provider<FlagStore> parama) {
    return new SessionStateFactory(paramSessionModule, parama);
  }

  public static LoadTeamAlertSettingsUseCase provideSessionState(SessionModule paramSessionModule, FlagStore paramFlagStore) {
    // A null from the module is turned into a NullPointerException with this message rather than
    // being returned.
    return Preconditions.checkNotNull(paramSessionModule.provideSessionStore(paramFlagStore), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LoadTeamAlertSettingsUseCase get() {
    return provideSessionState(this.module, this.provider.get());
  }
}
