/*
 * Supplies the LocalBroadcastManager for injection. On each get it fetches a Context from its
 * provider and passes it to AppModule.localBroadcastManager. The create method and the static
 * provideBroadcastManager expose the same path, without or with a factory instance.
 */
package com.welvilio.signl4.di.providers;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BroadcastManagerFactory implements Provider<LocalBroadcastManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public BroadcastManagerFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * LocalBroadcastManager.getInstance keeps one manager per process, so repeated calls return the
   * same object whichever Context is passed.
   */
  public static LocalBroadcastManager provideBroadcastManager(AppModule module, Context context) {
    return Preconditions.checkNotNull(module.localBroadcastManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BroadcastManagerFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new BroadcastManagerFactory(module, contextProvider);
  }

  @Override
  public LocalBroadcastManager get() {
    return provideBroadcastManager(module, contextProvider.get());
  }
}
