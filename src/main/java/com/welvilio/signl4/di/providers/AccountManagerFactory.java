/*
 * Supplies an AccountManager for injection by pulling an AppController from its provider and
 * passing it to AppModule.accountManager on every get call. The static provideAccountManager and
 * the create method expose the same logic, whether or not the caller holds a factory instance.
 */
package com.welvilio.signl4.di.providers;

import android.accounts.AccountManager;

import com.welvilio.signl4.AppController;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AccountManagerFactory implements Provider<AccountManager> {
  private final AppModule module;

  private final Provider<AppController> controllerProvider;

  public AccountManagerFactory(AppModule module, Provider<AppController> controllerProvider) {
    this.module = module;
    this.controllerProvider = controllerProvider;
  }

  /**
   * Dagger's Preconditions.checkNotNull turns a null from the module into a NullPointerException
   * with the fixed message, so a null is never injected.
   */
  public static AccountManager provideAccountManager(AppModule module,
      AppController controller) {
    return Preconditions.checkNotNull(module.accountManager(controller), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AccountManagerFactory create(AppModule module,
      Provider<AppController> controllerProvider) {
    return new AccountManagerFactory(module, controllerProvider);
  }

  @Override
  public AccountManager get() {
    return provideAccountManager(module, controllerProvider.get());
  }
}
