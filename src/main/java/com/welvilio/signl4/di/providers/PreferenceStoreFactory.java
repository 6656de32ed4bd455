/*
 * Supplies SyncStore objects by passing Android SharedPreferences and a Gson instance to
 * SessionModule.provideStateRepository. Both are resolved from their providers on every get(),
 * preferences first. ReportFactory takes this SyncStore as its first input, and a null return
 * becomes a NullPointerException.
 */
package com.welvilio.signl4.di.providers;

import android.content.SharedPreferences;

import com.welvilio.signl4.repository.SyncStore;
import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PreferenceStoreFactory implements Provider<SyncStore> {
  private final SessionModule module;

  private final Provider<SharedPreferences> preferences;

  private final Provider<Gson> gson;

  public PreferenceStoreFactory(SessionModule module,
      Provider<SharedPreferences> preferences, Provider<Gson> gson) {
    this.module = module;
    this.preferences = preferences;
    this.gson = gson;
  }

  @Override
  public SyncStore get() {
    return proxyProvideStore(module, preferences.get(), gson.get());
  }

  public static PreferenceStoreFactory create(SessionModule module,
      Provider<SharedPreferences> preferences, Provider<Gson> gson) {
    return new PreferenceStoreFactory(module, preferences, gson);
  }

  // Lets code that already holds preferences and a Gson build the store directly; get() delegates
  // here, so the null check is shared.
  public static SyncStore proxyProvideStore(SessionModule instance, SharedPreferences preferences,
      Gson gson) {
    return Preconditions.checkNotNull(instance.provideStateRepository(preferences, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
