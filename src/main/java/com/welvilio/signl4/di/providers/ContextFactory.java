/*
 * Exposes the Activity held by an ActivityContextHolder as an injectable Context, returning it on
 * every get.
 */
package com.welvilio.signl4.di.providers;

import android.content.Context;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContextFactory implements Provider<Context> {
  private final ActivityContextHolder holder;

  public ContextFactory(ActivityContextHolder holder) {
    this.holder = holder;
  }

  public static Context provideContext(ActivityContextHolder holder) {
    // A holder built with a null Activity fails here with a NullPointerException instead of
    // injecting null.
    return Preconditions.checkNotNull(holder.getActivityContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContextFactory create(ActivityContextHolder holder) {
    return new ContextFactory(holder);
  }

  @Override
  public Context get() {
    return provideContext(holder);
  }
}
