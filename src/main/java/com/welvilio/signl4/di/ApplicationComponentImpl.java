package com.welvilio.signl4.di;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.birbit.android.jobqueue.k;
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
import com.welvilio.signl4.managers.auth.SessionManager;
import com.welvilio.signl4.requests.RequestManager;
import com.welvilio.signl4.requests.RequestManager_MembersInjector;
import com.welvilio.signl4.utils.Clock;
import com.raizlabs.android.dbflow.structure.k.i_2;

/**
 * Holds one provider per application-wide binding. Instances come only from Builder, because the
 * constructor is private.
 */
public final class ApplicationComponentImpl implements ApplicationProvisions {
  private g.a.a<Context> contextProvider;

  private g.a.a<AppController> applicationProvider;

  private g.a.a<AccountManager> accountManagerProvider;

  private g.a.a<SharedPreferences> sharedPreferencesProvider;

  private g.a.a<i_2> databaseAdapterProvider;

  private g.a.a<com.raizlabs.android.dbflow.config.c_2> databaseConfigProvider;

  private g.a.a<EndpointStorage> eventBusProvider;

  private g.a.a<SessionManager> sessionManagerProvider;

  private g.a.a<k> jobQueueProvider;

  private g.a.a<Clock> utilsProvider;

  private g.a.a<com.google.gson.f_2> gsonProvider;

  private g.a.a<c.p.a.a> localBroadcastManagerProvider;

  private ApplicationComponentImpl(AppModule2 appModule, AppModule dataModule) {
    initialize(appModule, dataModule);
  }

  public static Builder builder() {
    return new Builder();
  }

  // every binding is wrapped so that it is created once and then reused
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule2 appModule, final AppModule dataModule) {
    // Order matters here. Fields start as null, and each create call receives the field's current
    // value. applicationProvider and contextProvider must therefore be assigned before the account
    // manager, shared preferences, session manager and broadcast manager providers that take them.
    this.applicationProvider = e.a.a.a(AppControllerFactory.create(appModule));

    this.contextProvider = e.a.a.a(ContextFactory2.create(appModule));
    this.accountManagerProvider =
        e.a.a.a(AccountManagerFactory.create(dataModule, applicationProvider));

    this.sharedPreferencesProvider =
        e.a.a.a(SharedPreferencesFactory.create(dataModule, contextProvider));

    this.databaseAdapterProvider = e.a.a.a(CacheStoreFactory.create(dataModule));

    this.databaseConfigProvider = e.a.a.a(DbFlowConfigFactory.create(dataModule));

    // This takes sharedPreferencesProvider, so it has to stay below that assignment. It supplies
    // the EndpointStorage handed out by getEventBus and used by injectMembers.
    this.eventBusProvider =
        e.a.a.a(SharedPrefsStoreFactory.create(dataModule, sharedPreferencesProvider));

    this.sessionManagerProvider = e.a.a.a(ManagerFactory.create(dataModule, applicationProvider));

    this.gsonProvider = e.a.a.a(GsonFactory.create(dataModule));

    this.utilsProvider = e.a.a.a(HelperFactory.create(dataModule));

    this.jobQueueProvider = e.a.a.a(JobManagerFactory.create(dataModule));

    this.localBroadcastManagerProvider =
        e.a.a.a(BroadcastManagerFactory.create(dataModule, contextProvider));
  }

  /**
   * Sets the context, shared preferences and endpoint storage on the given instance, in that
   * order. Each value is taken from its provider at call time, and the same instance is returned.
   */
  private RequestManager injectMembers(RequestManager instance) {
    RequestManager_MembersInjector.injectContext(instance, contextProvider.get());
    RequestManager_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    RequestManager_MembersInjector.injectEndpointStorage(instance, eventBusProvider.get());
    return instance;
  }

  @Override
  public com.raizlabs.android.dbflow.config.c_2 getDatabaseConfig() {
    return databaseConfigProvider.get();
  }

  @Override
  public i_2 getDatabase() {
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
  public c.p.a.a getLocalBroadcastManager() {
    return localBroadcastManagerProvider.get();
  }

  /**
   * The instance returned by injectMembers is dropped, because the caller's object is changed in
   * place.
   */
  @Override
  public void injectHelper(RequestManager helper) {
    injectMembers(helper);
  }

  @Override
  public SessionManager getSessionManager() {
    return sessionManagerProvider.get();
  }

  @Override
  public com.google.gson.f_2 getGson() {
    return gsonProvider.get();
  }

  @Override
  public k getJobManager() {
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

  /**
   * Setters may be called in any order and return this for chaining. build() passes whatever both
   * fields hold to the component.
   */
  public static final class Builder {
    private AppModule2 module;

    private AppModule dataModule;

    private Builder() {
    }

    public Builder setAppModule(AppModule2 module) {
      this.module = e.a.b_2.b(module);
      return this;
    }

    /**
     * Each call creates a separate component, and its initialize assigns a new set of provider
     * fields.
     */
    public ApplicationProvisions build() {
      e.a.b_2.a(module, AppModule2.class);
      e.a.b_2.a(dataModule, AppModule.class);
      return new ApplicationComponentImpl(module, dataModule);
    }

    public Builder setDataModule(AppModule dataModule) {
      this.dataModule = e.a.b_2.b(dataModule);
      return this;
    }
  }
}
