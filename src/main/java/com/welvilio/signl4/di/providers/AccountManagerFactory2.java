/*
 * Supplies AuthManager objects: each get() resolves an AppController from its provider and hands
 * it to AppManagersModule.newAccountManager, which builds a new TokenAccountManager. The result is
 * null-checked, so a module that returns null fails with NullPointerException instead of passing
 * null on.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.AppController;
import com.welvilio.signl4.managers.auth.AuthManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AccountManagerFactory2 implements Provider<AuthManager> {
  private final AppManagersModule module;

  // Held as a Provider and resolved on every get(), so building this factory does not need an
  // AppController yet.
  private final Provider<AppController> controller;

  public AccountManagerFactory2(AppManagersModule module, Provider<AppController> controller) {
    this.module = module;
    this.controller = controller;
  }

  @Override
  public AuthManager get() {
    return proxyProvideAccountManager(module, controller.get());
  }

  public static AuthManager proxyProvideAccountManager(AppManagersModule instance,
      AppController controller) {
    return Preconditions.checkNotNull(instance.newAccountManager(controller), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AccountManagerFactory2 create(AppManagersModule module,
      Provider<AppController> controller) {
    return new AccountManagerFactory2(module, controller);
  }
}
