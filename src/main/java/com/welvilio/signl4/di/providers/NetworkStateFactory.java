/*
 * Supplies a MessageManager by passing the AppController from its provider into
 * AppManagersModule.newReceiverManager. Each get resolves the controller and delegates to the
 * static provideNetworkState, so the Provider and the static method follow one path. The create
 * method only wraps the constructor.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.AppController;
import com.welvilio.signl4.managers.auth.MessageManager;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NetworkStateFactory implements Provider<MessageManager> {
  private final AppManagersModule module;

  /**
   * Asked for the controller on every get; the factory holds no controller itself.
   */
  private final Provider<AppController> controllerProvider;

  public NetworkStateFactory(AppManagersModule module,
      Provider<AppController> controllerProvider) {
    this.module = module;
    this.controllerProvider = controllerProvider;
  }

  public static NetworkStateFactory create(AppManagersModule module,
      Provider<AppController> controllerProvider) {
    return new NetworkStateFactory(module, controllerProvider);
  }

  public static MessageManager provideNetworkState(AppManagersModule module,
      AppController controller) {
    // A null from newReceiverManager throws NullPointerException instead of being injected.
    return Preconditions.checkNotNull(module.newReceiverManager(controller), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MessageManager get() {
    return provideNetworkState(module, controllerProvider.get());
  }
}
