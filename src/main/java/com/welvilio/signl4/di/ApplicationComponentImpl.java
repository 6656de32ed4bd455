/*
 * Holds the application-wide objects behind ApplicationProvisions: the app controller, context,
 * account manager, shared preferences, database pieces, endpoint storage, session manager, Gson,
 * clock, job manager and local broadcast manager. The Builder takes two modules and passes them
 * through the constructor to initialize. initialize builds one provider per object from the module
 * factories and wraps each one. Every getter then just asks its provider, so repeated calls hand
 * back the same object. The one inject method fills three fields of a web RequestManager from
 * these same providers.
 */
package com.welvilio.signl4.di;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.birbit.android.jobqueue.JobManager;
import com.welvilio.signl4.AppController;
import com.welvilio.signl4.network.endpoint.EndpointStorage;
import com.welvilio.signl4.di.providers.AccountManagerFactory;
import com.welvilio.signl4.di.providers.AppControllerFactory;
import com.welvilio.signl4.di.providers.AppModule;
import com.welvilio.signl4.di.providers.AppModule2;
import com.welvilio.signl4.di.providers.BroadcastManagerFactory;
import com.welvilio.signl4.di.providers.CacheStoreFactory;
import com.welvilio.signl4.di.providers.ContextFactory2;
import com.welvilio.signl4.di.providers.DbFlowConfigFactory;
import com.welvilio.signl4.di.providers.GsonFactory;
import com.welvilio.signl4.di.providers.HelperFactory;
import com.welvilio.signl4.di.providers.JobManagerFactory;
import com.welvilio.signl4.di.providers.ManagerFactory;
import com.welvilio.signl4.di.providers.SharedPreferencesFactory;
import com.welvilio.signl4.di.providers.SharedPrefsStoreFactory;
import com.welvilio.signl4.managers.auth.RequestManager;
import com.welvilio.signl4.utils.Clock;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class ApplicationComponentImpl implements ApplicationProvisions {
  private javax.inject.Provider<Context> contextProvider;

  private javax.inject.Provider<AppController> applicationProvider;

  private javax.inject.Provider<AccountManager> accountManagerProvider;

  private javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;

  private javax.inject.Provider<DatabaseWrapper> databaseAdapterProvider;

  private javax.inject.Provider<com.raizlabs.android.dbflow.config.DatabaseDefinition> databaseConfigProvider;

  private javax.inject.Provider<EndpointStorage> eventBusProvider;

  private javax.inject.Provider<RequestManager> sessionManagerProvider;

  private javax.inject.Provider<JobManager> jobQueueProvider;

  private javax.inject.Provider<Clock> utilsProvider;

  private javax.inject.Provider<com.google.gson.Gson> gsonProvider;

  private javax.inject.Provider<androidx.localbroadcastmanager.content.LocalBroadcastManager> localBroadcastManagerProvider;

  /**
   * The constructor is private, so an instance comes only from Builder.build, after both modules
   * have been checked.
   */
  private ApplicationComponentImpl(AppModule2 appModule, AppModule dataModule) {
    initialize(appModule, dataModule);
  }

  public static Builder builder() {
    return new Builder();
  }

  // every binding is wrapped so that it is created once and then reused
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule2 appModule, final AppModule dataModule) {
    // Providers that others depend on are assigned first. applicationProvider comes before the
    // account and session managers, contextProvider before shared preferences and the broadcast
    // manager, and sharedPreferencesProvider before endpoint storage. A factory created from a
    // field that is still null would capture null instead of the provider.
    this.applicationProvider = DoubleCheck.provider(AppControllerFactory.create(appModule));

    this.contextProvider = DoubleCheck.provider(ContextFactory2.create(appModule));
    this.accountManagerProvider =
        DoubleCheck.provider(AccountManagerFactory.create(dataModule, applicationProvider));

    this.sharedPreferencesProvider =
        DoubleCheck.provider(SharedPreferencesFactory.create(dataModule, contextProvider));

    this.databaseAdapterProvider = DoubleCheck.provider(CacheStoreFactory.create(dataModule));

    this.databaseConfigProvider = DoubleCheck.provider(DbFlowConfigFactory.create(dataModule));

    // Endpoint storage is built from the wrapped shared-preferences provider, so it receives the
    // same SharedPreferences object that getSharedPreferences returns.
    this.eventBusProvider =
        DoubleCheck.provider(SharedPrefsStoreFactory.create(dataModule, sharedPreferencesProvider));

    this.sessionManagerProvider = DoubleCheck.provider(ManagerFactory.create(dataModule, applicationProvider));

    this.gsonProvider = DoubleCheck.provider(GsonFactory.create(dataModule));

    this.utilsProvider = DoubleCheck.provider(HelperFactory.create(dataModule));

    this.jobQueueProvider = DoubleCheck.provider(JobManagerFactory.create(dataModule));

    this.localBroadcastManagerProvider =
        DoubleCheck.provider(BroadcastManagerFactory.create(dataModule, contextProvider));
  }

  /**
   * Sets fields directly rather than through a constructor, so the instance must already exist; it
   * is filled in place and returned. Each value comes from a wrapped provider, so every
   * RequestManager filled here gets one shared context, SharedPreferences and EndpointStorage.
   */
  private com.welvilio.signl4.web.RequestManager injectMembers(com.welvilio.signl4.web.RequestManager instance) {
    instance.context = contextProvider.get();
    instance.sharedPreferences = sharedPreferencesProvider.get();
    instance.endpointStorage = eventBusProvider.get();
    return instance;
  }

  @Override
  public com.raizlabs.android.dbflow.config.DatabaseDefinition getDatabaseConfig() {
    return databaseConfigProvider.get();
  }

  @Override
  public DatabaseWrapper getDatabase() {
    return databaseAdapterProvider.get();
  }

  @Override
  public EndpointStorage getEventBus() {
    return eventBusProvider.get();
  }

  @Override
  public Context getContext() {
    return contextProvider.get();
  }

  @Override
  public AppController getApplication() {
    return applicationProvider.get();
  }

  @Override
  public androidx.localbroadcastmanager.content.LocalBroadcastManager getLocalBroadcastManager() {
    return localBroadcastManagerProvider.get();
  }

  @Override
  public void inject(com.welvilio.signl4.web.RequestManager helper) {
    injectMembers(helper);
  }

  /**
   * Returns managers.auth.RequestManager, which is a different type from the web.RequestManager
   * that inject fills.
   */
  @Override
  public RequestManager getSessionManager() {
    return sessionManagerProvider.get();
  }

  @Override
  public com.google.gson.Gson getGson() {
    return gsonProvider.get();
  }

  @Override
  public JobManager getJobManager() {
    return jobQueueProvider.get();
  }

  @Override
  public Clock getUtils() {
    return utilsProvider.get();
  }

  @Override
  public AccountManager getAccountManager() {
    return accountManagerProvider.get();
  }

  @Override
  public SharedPreferences getSharedPreferences() {
    return sharedPreferencesProvider.get();
  }

  public static final class Builder {
    private AppModule2 module;

    private AppModule dataModule;

    private Builder() {
    }

    /**
     * checkNotNull rejects a null module here at the setter call. A module that is never set is
     * caught only later, in build.
     */
    public Builder setAppModule(AppModule2 module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public ApplicationProvisions build() {
      // Both modules are required, and build stops if either setter was never called. The two
      // setters may be called in any order.
      Preconditions.checkBuilderRequirement(module, AppModule2.class);
      Preconditions.checkBuilderRequirement(dataModule, AppModule.class);
      return new ApplicationComponentImpl(module, dataModule);
    }

    public Builder setDataModule(AppModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }
  }
}
