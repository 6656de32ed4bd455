/*
 * Supplies ContactManager objects: get() pulls the AppController from its provider and passes it
 * to AppManagersModule.newConnectionManager, which constructs a new CategoryManager each time. A
 * null result is rejected with NullPointerException.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.AppController;
import com.welvilio.signl4.managers.auth.ContactManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConnectionManagerFactory implements Provider<ContactManager> {
  private final AppManagersModule module;

  private final Provider<AppController> controller;

  public ConnectionManagerFactory(AppManagersModule module, Provider<AppController> controller) {
    this.module = module;
    this.controller = controller;
  }

  @Override
  public ContactManager get() {
    return proxyProvideConnectionManager(module, controller.get());
  }

  // Static so a caller that already holds the module and an AppController can build the manager
  // without a factory; get() routes through here, so both paths share the null check.
  public static ContactManager proxyProvideConnectionManager(AppManagersModule instance,
      AppController controller) {
    return Preconditions.checkNotNull(instance.newConnectionManager(controller), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ConnectionManagerFactory create(AppManagersModule module,
      Provider<AppController> controller) {
    return new ConnectionManagerFactory(module, controller);
  }
}
