/*
 * Assembles the object graph behind ApplicationGraph by hand from factory classes. The private
 * constructor, reached only through Builder.build(), wires providers in dependency order.
 * Application-wide objects are forwarded to the ApplicationProvisions passed in. Managers,
 * repositories and a few services are wrapped in DoubleCheck, so each is built once on its first
 * get() and then reused, while use cases and lighter pieces are left unwrapped. Callers either
 * pull objects through the get and provide methods or hand an existing object to an inject method,
 * which fills its fields from the same providers, so everything injected shares the cached
 * instances.
 */
package com.welvilio.signl4.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.birbit.android.jobqueue.JobManager;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.welvilio.signl4.AppController;
import com.welvilio.signl4.data.repositories.CategoriesRepositoryImpl;
import com.welvilio.signl4.data.repositories.DataSourceFactory;
import com.welvilio.signl4.data.repositories.PermissionsRepository;
import com.welvilio.signl4.data.repositories.PresenterFactory;
import com.welvilio.signl4.data.repositories.SubscriptionRepositoryImpl;
import com.welvilio.signl4.data.repositories.TextRepository;
import com.welvilio.signl4.di.providers.*;
import com.welvilio.signl4.domain.usecases.alerts.AcknowledgeAlert;
import com.welvilio.signl4.domain.usecases.alerts.CloseAlertUseCase;
import com.welvilio.signl4.domain.usecases.alerts.ConfirmAllAlertsUseCase;
import com.welvilio.signl4.domain.usecases.alerts.UndoAlertAction;
import com.welvilio.signl4.managers.*;
import com.welvilio.signl4.managers.auth.AuthManager;
import com.welvilio.signl4.managers.auth.ContactManager;
import com.welvilio.signl4.managers.auth.MessageManager;
import com.welvilio.signl4.managers.auth.PushManager;
import com.welvilio.signl4.managers.auth.ReportManager;
import com.welvilio.signl4.managers.auth.RequestManager;
import com.welvilio.signl4.managers.auth.SessionManager;
import com.welvilio.signl4.managers.auth.SyncManager;
import com.welvilio.signl4.managers.auth.UserManager;
import com.welvilio.signl4.managers.categories.*;
import com.welvilio.signl4.managers.jobs.ImageUploadJob;
import com.welvilio.signl4.managers.jobs.JsonRequestJob;
import com.welvilio.signl4.managers.jobs.alerts.*;
import com.welvilio.signl4.managers.jobs.categories.*;
import com.welvilio.signl4.managers.jobs.push.*;
import com.welvilio.signl4.managers.jobs.teams.*;
import com.welvilio.signl4.managers.jobs.users.*;
import com.welvilio.signl4.managers.jobs2.*;
import com.welvilio.signl4.managers.jobs3.*;
import com.welvilio.signl4.network.endpoint.EndpointStorage;
import com.welvilio.signl4.network.endpoint.HttpClientFactory;
import com.welvilio.signl4.network.endpoint.RetrofitProvider;
import com.welvilio.signl4.push.FcmListenerInjector;
import com.welvilio.signl4.push.NotificationActionInjector;
import com.welvilio.signl4.push.NotificationActionReceiver;
import com.welvilio.signl4.push.XFcmListenerService;
import com.welvilio.signl4.repository.AlertRepository;
import com.welvilio.signl4.repository.AlertService;
import com.welvilio.signl4.repository.AlertSource;
import com.welvilio.signl4.repository.CategoryRepository;
import com.welvilio.signl4.repository.CategoryService;
import com.welvilio.signl4.repository.CategoryWriter;
import com.welvilio.signl4.repository.FlagStore;
import com.welvilio.signl4.repository.ItemQuery;
import com.welvilio.signl4.repository.ItemStore;
import com.welvilio.signl4.repository.MessageQuery;
import com.welvilio.signl4.repository.MessageStore;
import com.welvilio.signl4.repository.Notifications;
import com.welvilio.signl4.repository.ProfileFetcher;
import com.welvilio.signl4.repository.ProfileSource;
import com.welvilio.signl4.repository.ProfileStore;
import com.welvilio.signl4.repository.SyncFetcher;
import com.welvilio.signl4.repository.SyncStore;
import com.welvilio.signl4.repository.TokenRevoker;
import com.welvilio.signl4.repository.TokenStore;
import com.welvilio.signl4.repository.TokenValidator;
import com.welvilio.signl4.usecases.categories.DeleteCategory;
import com.welvilio.signl4.usecases.categories.GetCategory;
import com.welvilio.signl4.usecases.categories.SaveCategory;
import com.welvilio.signl4.usecases.permissions.LoadAllPermissions;
import com.welvilio.signl4.usecases.push.SendPushDelivery;
import com.welvilio.signl4.usecases.subscriptions.LoadEventSources;
import com.welvilio.signl4.usecases.teams.LoadTeamAlertSettingsUseCase;
import com.welvilio.signl4.usecases.users.GetUserUseCase;
import com.welvilio.signl4.repository.TimeWindowQuery;
import com.welvilio.signl4.ui.dashboard.user.DashboardUserAdapter;
import com.welvilio.signl4.usecases.permissions.HasPermission;
import com.welvilio.signl4.usecases.push.SendPendingPushDeliveries;
import com.welvilio.signl4.usecases.teams.CanUserOptOutUseCase;
import com.welvilio.signl4.usecases.users.LoadUpcomingDutiesUseCase;
import com.welvilio.signl4.utils.MaintenanceConfig;
import com.welvilio.signl4.utils.Clock;
import com.welvilio.signl4.utils.attachment.AttachmentCache;
import com.welvilio.signl4.utils.attachment.AttachmentFetcher;
import com.welvilio.signl4.utils.images.GlideImageLoader;
import com.welvilio.signl4.utils.images.ImageLoader;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * The manager graph, written by hand in the style of ApplicationComponentImpl. Application-wide
 * objects come from the ApplicationProvisions it is built on. Managers, the Retrofit provider and
 * the caches are created once, on first use (each manager's constructor injects itself through
 * AppController.managerComponent, so nothing may be created before that field is set).
 */
public final class DaggerManagerComponent implements ApplicationGraph {
  /**
   * Kept for objects that have no provider field here: the LocalBroadcastManager and the
   * AccountManager are read from it directly at injection time.
   */
  private final ApplicationProvisions appComponent;

  /**
   * Each provider from here to utilsProvider forwards get() to the matching ApplicationProvisions
   * method, so whether it returns one shared object is decided there, not here.
   */
  private final Provider<AppController> applicationProvider;
  private final Provider<Context> contextProvider;
  private final Provider<SharedPreferences> sharedPreferencesProvider;
  private final Provider<DatabaseDefinition> databaseConfigProvider;
  private final Provider<DatabaseWrapper> databaseProvider;
  /**
   * Typed as EndpointStorage but filled from getEventBus; it feeds the Retrofit provider and the
   * TokenAccountManager injection.
   */
  private final Provider<EndpointStorage> eventBusProvider;
  /**
   * Filled from getSessionManager; it is handed to the image loader, the attachment cache, the
   * token manager and the request jobs.
   */
  private final Provider<RequestManager> requestManagerProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<JobManager> jobManagerProvider;
  /**
   * The one Clock source shared by token validation, push delivery, subscriptions, sync, the flag
   * store and notifications.
   */
  private final Provider<Clock> utilsProvider;

  /**
   * Every provider from here to retrofitProvider is wrapped in DoubleCheck in the constructor, so
   * one instance of each lives as long as this component.
   */
  private final Provider<com.welvilio.signl4.managers.auth.AlertManager> alertManagerProvider;
  private final Provider<AuthManager> authManagerProvider;
  private final Provider<ContactManager> contactManagerProvider;
  private final Provider<ReportManager> reportManagerProvider;
  private final Provider<SyncManager> syncManagerProvider;
  private final Provider<SessionManager> sessionManagerProvider;
  private final Provider<MessageManager> messageManagerProvider;
  private final Provider<UserManager> userManagerProvider;
  private final Provider<PushManager> pushManagerProvider;
  /**
   * The same cached ImageLoader is passed into every DashboardUserAdapter, so dashboard rows and
   * getImageCache share one loader.
   */
  private final Provider<ImageLoader> imageLoaderProvider;
  /**
   * Declared as AttachmentFetcher, but getAttachmentCache casts what it returns to
   * AttachmentCache, so the factory must produce that subtype or the cast throws
   * ClassCastException.
   */
  private final Provider<AttachmentFetcher> attachmentFetcherProvider;
  /**
   * Built from authManagerProvider, so the first request for the HTTP client factory also creates
   * the AuthManager if nothing has yet.
   */
  private final Provider<HttpClientFactory> httpClientFactoryProvider;
  /**
   * Almost every remote part below is built from this one provider, so alerts, categories,
   * permissions, subscriptions, sync, profiles, tokens and time windows all share one Retrofit
   * setup.
   */
  private final Provider<RetrofitProvider> retrofitProvider;

  /**
   * Shared by sendPushDeliveryProvider and sendPendingPushDeliveriesProvider; the DoubleCheck
   * wrapper makes both see the same validator.
   */
  private final Provider<TokenValidator> tokenValidatorProvider;
  /**
   * Not wrapped in DoubleCheck: each get() asks the factory again, so no instance is cached by
   * this component.
   */
  private final Provider<SendPushDelivery> sendPushDeliveryProvider;
  private final Provider<AlertRepository> alertRepositoryProvider;
  /**
   * Both category repositories are built from the same two unwrapped part providers, but each
   * DoubleCheck calls them on its own, so the two repositories need not share one CategoryService
   * or CategoryWriter.
   */
  private final Provider<CategoriesRepositoryImpl> categoriesRepositoryProvider;
  private final Provider<CategoryRepository> categoryRepositoryProvider;
  private final Provider<PermissionsRepository> permissionsRepositoryProvider;
  private final Provider<SubscriptionRepositoryImpl> subscriptionRepositoryProvider;
  /**
   * The FlagStore behind both the team alert settings use case and the opt-out check.
   */
  private final Provider<FlagStore> flagStoreProvider;
  private final Provider<ProfileFetcher> profileFetcherProvider;
  /**
   * Served by both getTextRepositoryImpl and getFactoryProvider, which return this one cached
   * instance.
   */
  private final Provider<TextRepository> textRepositoryProvider;
  private final Provider<MaintenanceConfig> maintenanceConfigProvider;
  /**
   * Like sendPushDeliveryProvider, the providers from here to the end of the list are unwrapped;
   * only the objects they are built from are cached.
   */
  private final Provider<HasPermission> hasPermissionProvider;
  private final Provider<CanUserOptOutUseCase> canUserOptOutProvider;
  /**
   * Each getPresenter call may get a new adapter, while the image loader inside it stays the
   * shared one.
   */
  private final Provider<DashboardUserAdapter> dashboardUserAdapterProvider;
  private final Provider<SendPendingPushDeliveries> sendPendingPushDeliveriesProvider;
  /**
   * Used only by getHashProvider, which wraps each result in a new LoadUpcomingDutiesUseCase.
   */
  private final Provider<TimeWindowQuery> timeWindowQueryProvider;

  /**
   * Private, so the component is only built through Builder, which has already checked the three
   * arguments. The assignments follow dependency order: a final provider field must be assigned
   * before a later line reads it by name, so moving a provider above its inputs fails to compile.
   */
  private DaggerManagerComponent(ApplicationProvisions appComponent, RequestModule requestModule,
      AppManagersModule managersModule) {
    this.appComponent = appComponent;
    // These modules take no arguments and are used only by the factories below; the provide
    // methods later create fresh instances of the same module types.
    DataModule dataModule = new DataModule();
    CoreModule coreModule = new CoreModule();
    DatabaseModule databaseModule = new DatabaseModule();
    SessionModule sessionModule = new SessionModule();
    ServiceModule serviceModule = new ServiceModule();
    ServiceModule2 serviceModule2 = new ServiceModule2();
    UserDataModule userDataModule = new UserDataModule();

    // Method references, not values: each get() calls appComponent again, so these providers add
    // no caching of their own.
    this.applicationProvider = appComponent::getApplication;
    this.contextProvider = appComponent::getContext;
    this.sharedPreferencesProvider = appComponent::getSharedPreferences;
    this.databaseConfigProvider = appComponent::getDatabaseConfig;
    this.databaseProvider = appComponent::getDatabase;
    this.eventBusProvider = appComponent::getEventBus;
    this.requestManagerProvider = appComponent::getSessionManager;
    this.gsonProvider = appComponent::getGson;
    this.jobManagerProvider = appComponent::getJobManager;
    this.utilsProvider = appComponent::getUtils;

    // DoubleCheck delays the factory's get() until the first request, so no manager is constructed
    // while the component itself is being built.
    this.alertManagerProvider =
        DoubleCheck.provider(ControllerFactory.create(managersModule, applicationProvider));
    this.authManagerProvider =
        DoubleCheck.provider(AccountManagerFactory2.create(managersModule, applicationProvider));
    this.contactManagerProvider =
        DoubleCheck.provider(ConnectionManagerFactory.create(managersModule, applicationProvider));
    this.reportManagerProvider =
        DoubleCheck.provider(SessionManagerFactory.create(managersModule, applicationProvider));
    this.syncManagerProvider =
        DoubleCheck.provider(ControllerManagerFactory.create(managersModule, applicationProvider));
    this.sessionManagerProvider =
        DoubleCheck.provider(SyncManagerFactory.create(managersModule, applicationProvider));
    this.messageManagerProvider =
        DoubleCheck.provider(NetworkStateFactory.create(managersModule, applicationProvider));
    this.userManagerProvider =
        DoubleCheck.provider(ScheduleManagerFactory.create(managersModule, applicationProvider));
    // PushManager is the one manager here whose factory takes requestModule instead of
    // managersModule.
    this.pushManagerProvider =
        DoubleCheck.provider(ImageFactory.create(requestModule, applicationProvider));
    this.imageLoaderProvider =
        DoubleCheck.provider(ImageLoaderFactory.create(managersModule, applicationProvider));
    this.attachmentFetcherProvider =
        DoubleCheck.provider(TimerManagerFactory.create(managersModule, applicationProvider));
    this.httpClientFactoryProvider =
        DoubleCheck.provider(SettingsStoreFactory.create(managersModule, authManagerProvider));
    // One instance only: EndpointStorage holds a single change listener.
    this.retrofitProvider = DoubleCheck.provider(
        StorageFactory.create(managersModule, httpClientFactoryProvider, eventBusProvider));

    // The token store and revoker are local to the constructor and are reached only through the
    // validator built from them.
    Provider<TokenStore> tokenStoreProvider = ConfigFactory.create(requestModule);
    Provider<TokenRevoker> tokenRevokerProvider =
        ItemDaoFactory.create(requestModule, retrofitProvider);
    this.tokenValidatorProvider = DoubleCheck.provider(ThresholdFactory.create(requestModule,
        tokenStoreProvider, tokenRevokerProvider, utilsProvider));
    // Takes the cached validator and the clock; being unwrapped, it is not cached here.
    this.sendPushDeliveryProvider =
        NotifierFactory2.create(requestModule, tokenValidatorProvider, utilsProvider);

    // Alert data: one part built from the database definition and one from Retrofit are joined
    // into the single repository that every alert use case here shares.
    Provider<AlertService> alertServiceProvider =
        RepositoryFactory.create(dataModule, databaseConfigProvider);
    Provider<AlertSource> alertSourceProvider = ConverterFactory.create(dataModule, retrofitProvider);
    this.alertRepositoryProvider = DoubleCheck.provider(
        LinkStoreFactory.create(dataModule, alertServiceProvider, alertSourceProvider));

    // CategoryService needs nothing but the module, while the writer needs Retrofit; the same pair
    // of providers feeds both category repositories.
    Provider<CategoryService> categoryServiceProvider = DeviceInfoFactory.create(coreModule);
    Provider<CategoryWriter> categoryWriterProvider =
        AlertSourceFactory.create(coreModule, retrofitProvider);
    this.categoriesRepositoryProvider = DoubleCheck.provider(
        DataSourceFactory.create(categoryServiceProvider, categoryWriterProvider));
    this.categoryRepositoryProvider = DoubleCheck.provider(
        CombinedRepoFactory.create(coreModule, categoryServiceProvider, categoryWriterProvider));

    // Permissions: the store needs only the module and the query needs Retrofit; HasPermission,
    // LoadAllPermissions and RegistrationManager all share the resulting repository.
    Provider<ItemStore> itemStoreProvider = StorageFactory2.create(serviceModule);
    Provider<ItemQuery> itemQueryProvider = TokenStoreFactory.create(serviceModule, retrofitProvider);
    this.permissionsRepositoryProvider = DoubleCheck.provider(
        EventHandlerFactory.create(serviceModule, itemStoreProvider, itemQueryProvider));

    // Subscriptions: one part from the database definition and one from Retrofit, combined with
    // the clock; LoadEventSources reads the result.
    Provider<MessageStore> messageStoreProvider =
        DatabaseSessionFactory.create(serviceModule2, databaseConfigProvider);
    Provider<MessageQuery> messageQueryProvider =
        PreferencesFactory.create(serviceModule2, retrofitProvider);
    this.subscriptionRepositoryProvider = DoubleCheck.provider(
        PresenterFactory.create(messageStoreProvider, messageQueryProvider, utilsProvider));

    // The sync store is built from SharedPreferences and Gson, the fetcher from Retrofit and the
    // clock; the FlagStore combines both with the clock as well.
    Provider<SyncStore> syncStoreProvider =
        PreferenceStoreFactory.create(sessionModule, sharedPreferencesProvider, gsonProvider);
    Provider<SyncFetcher> syncFetcherProvider =
        ResultStoreFactory.create(sessionModule, retrofitProvider, utilsProvider);
    this.flagStoreProvider = DoubleCheck.provider(
        ReportFactory.create(sessionModule, syncStoreProvider, syncFetcherProvider, utilsProvider));

    // Profiles: a store from the database definition and a source from Retrofit, combined into the
    // ProfileFetcher that each GetUserUseCase wraps.
    Provider<ProfileStore> profileStoreProvider =
        ServiceFactory.create(databaseModule, databaseConfigProvider);
    Provider<ProfileSource> profileSourceProvider =
        SettingsFactory.create(databaseModule, retrofitProvider);
    this.profileFetcherProvider = DoubleCheck.provider(
        ClientFactory.create(databaseModule, profileStoreProvider, profileSourceProvider));

    // Notifications depend only on the clock and are used only to build the text repository.
    Provider<Notifications> notificationsProvider =
        BackendFactory.create(userDataModule, utilsProvider);
    // The repository keeps a cache, so it is created once.
    this.textRepositoryProvider =
        DoubleCheck.provider(DomainServiceFactory.create(userDataModule, notificationsProvider));

    // Built from Gson alone; getClock returns this cached instance.
    this.maintenanceConfigProvider =
        DoubleCheck.provider(JsonMapperFactory.create(managersModule, gsonProvider));
    // Unwrapped, but it reads the shared permissions repository, so every HasPermission sees the
    // same permission data.
    this.hasPermissionProvider = NotifierFactory.create(serviceModule, permissionsRepositoryProvider);
    this.canUserOptOutProvider = SessionHelperFactory.create(sessionModule, flagStoreProvider);
    this.dashboardUserAdapterProvider =
        DashboardAdapterFactory.create(new DashboardModule(), imageLoaderProvider);
    // Pending push deliveries use the same cached token validator as single deliveries.
    this.sendPendingPushDeliveriesProvider =
        HandlerFactory.create(requestModule, tokenValidatorProvider);
    // Assembled inline from a database-backed part and a Retrofit-backed part, both unwrapped, so
    // each get() may combine fresh parts.
    this.timeWindowQueryProvider = RepositoryFactory3.create(databaseModule,
        ConnectionFactory.create(databaseModule, databaseConfigProvider),
        EntityDaoFactory.create(databaseModule, retrofitProvider));
  }

  /**
   * Entry point: appComponent, requestModule and appManagersModule must all be set before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each call builds a fresh module and factory and asks it once; whether the use case is new is
   * up to the factory, but the FlagStore it gets comes from the cached provider.
   */
  @Override
  public LoadTeamAlertSettingsUseCase provideLoadTeamAlertSettingsUseCase() {
    return SessionStateFactory.create(new SessionModule(), flagStoreProvider).get();
  }

  /**
   * As with the other alert use cases, a fresh module per call, but the alert repository is the
   * shared one.
   */
  @Override
  public UndoAlertAction provideUndoAlertAction() {
    return SyncEntityFactory.create(new DataModule(), alertRepositoryProvider).get();
  }

  /**
   * Field injection into an existing handler: every field is overwritten on each call, and the
   * managers come from cached providers, so repeated calls hand over the same instances.
   * categoryManager is filled from the ContactManager provider and teamManager from the
   * MessageManager provider.
   */
  @Override
  public void injectPushMessageHandler(PushMessageHandler instance) {
    instance.alertManager = alertManagerProvider.get();
    instance.categoryManager = contactManagerProvider.get();
    instance.context = contextProvider.get();
    instance.databaseDefinition = databaseConfigProvider.get();
    instance.imageManager = imageLoaderProvider.get();
    instance.jobManager = jobManagerProvider.get();
    instance.userManager = userManagerProvider.get();
    instance.sendPushDelivery = sendPushDeliveryProvider.get();
    instance.sharedPreferences = sharedPreferencesProvider.get();
    instance.teamManager = messageManagerProvider.get();
  }

  @Override
  public void injectFetchCategoriesJob(FetchCategoriesJob instance) {
  }

  /**
   * Both values are read through appComponent at call time, not captured when the component was
   * built.
   */
  @Override
  public void injectFetchCategoriesJob2(FetchCategoriesJob2 instance) {
    FetchCategoriesJob2Injector.injectDatabase(instance, databaseConfigProvider.get());
    FetchCategoriesJob2Injector.injectPreferences(instance, sharedPreferencesProvider.get());
  }

  /**
   * Jobs that work on the database directly get both the DatabaseDefinition and the
   * DatabaseWrapper.
   */
  @Override
  public void injectRemoveTeamImageJob(RemoveTeamImageJob instance) {
    RemoveTeamImageJobInjector.injectDatabase(instance, databaseConfigProvider.get());
    RemoveTeamImageJobInjector.injectDbWrapper(instance, databaseProvider.get());
  }

  @Override
  public void injectUploadTeamImageJob(UploadTeamImageJob instance) {
    UploadTeamImageJobInjector.inject(instance, databaseConfigProvider.get());
  }

  @Override
  public void injectActivateUserJob(ActivateUserJob instance) {
    ActivateUserJobInjector.inject(instance, databaseProvider.get());
  }

  /**
   * Fills the given AlertManager's four fields only from appComponent-backed providers; no cached
   * manager from this component is used.
   */
  @Override
  public void injectAlertManager(AlertManager instance) {
    instance.jobManager = jobManagerProvider.get();
    instance.sharedPreferences = sharedPreferencesProvider.get();
    instance.dbWrapper = databaseProvider.get();
    instance.context = contextProvider.get();
  }

  /**
   * The parameter is cast to AttachmentCache before its fields are set, so passing any other
   * AttachmentFetcher throws ClassCastException.
   */
  @Override
  public void injectAttachmentFetcher(AttachmentFetcher instance) {
    AttachmentCache cache = (AttachmentCache) instance;
    cache.context = contextProvider.get();
    cache.authManager = authManagerProvider.get();
    cache.reqManager = requestManagerProvider.get();
  }

  @Override
  public void injectUpdateDutyAlertCountsJob(UpdateDutyAlertCountsJob instance) {
    UpdateDutyAlertCountsJobInjector.injectDatabaseDefinition(instance, databaseConfigProvider.get());
    UpdateDutyAlertCountsJobInjector.injectDatabaseWrapper(instance, databaseProvider.get());
  }

  @Override
  public void injectFetchAlertCountsJob(FetchAlertCountsJob instance) {
    FetchAlertCountsJobInjector.injectDatabase(instance, databaseConfigProvider.get());
    FetchAlertCountsJobInjector.injectDbWrapper(instance, databaseProvider.get());
  }

  /**
   * Returns the cached AuthManager cast to TokenAccountManager; the cast throws ClassCastException
   * if the factory made another AuthManager type, and getAccountService returns the same object
   * uncast.
   */
  @Override
  public TokenAccountManager getTokenAccountManager() {
    return (TokenAccountManager) authManagerProvider.get();
  }

  /**
   * Gives the loader the same request manager and cached AuthManager that the attachment cache
   * gets.
   */
  @Override
  public void injectGlideImageLoader(GlideImageLoader instance) {
    instance.context = contextProvider.get();
    instance.authManager = authManagerProvider.get();
    instance.requestManager = requestManagerProvider.get();
  }

  /**
   * A fresh module per call, but the categories repository behind the use case is the shared one.
   */
  @Override
  public GetCategory provideGetCategory() {
    return SyncDataSourceFactory.create(new CoreModule(), categoriesRepositoryProvider).get();
  }

  @Override
  public ConfirmAllAlertsUseCase provideConfirmAllAlertsUseCase() {
    return RepositoryFactory2.create(new DataModule(), alertRepositoryProvider).get();
  }

  /**
   * Fills only preferences, JobManager and context; no other field is touched here.
   */
  @Override
  public void injectUserManagerImpl(UserManagerImpl instance) {
    instance.sharedPreferences = sharedPreferencesProvider.get();
    instance.jobManager = jobManagerProvider.get();
    instance.context = contextProvider.get();
  }

  @Override
  public void injectUpdatePushJob(UpdatePushJob instance) {
    UpdatePushJobInjector.inject(instance, sharedPreferencesProvider.get());
  }

  @Override
  public void injectFetchPeersJob(FetchPeersJob instance) {
    FetchPeersJobInjector.injectDatabase(instance, databaseConfigProvider.get());
    FetchPeersJobInjector.injectDbWrapper(instance, databaseProvider.get());
  }

  /**
   * Same request manager and AuthManager pair as the image loader, the attachment cache and the
   * JSON request job.
   */
  @Override
  public void injectImageUploadJob(ImageUploadJob instance) {
    instance.requestManager = requestManagerProvider.get();
    instance.authManager = authManagerProvider.get();
  }

  @Override
  public CloseAlertUseCase provideCloseAlertUseCase() {
    return EntityStoreFactory.create(new DataModule(), alertRepositoryProvider).get();
  }

  @Override
  public AuthManager getAccountService() {
    return authManagerProvider.get();
  }

  /**
   * Builds a new GetUserUseCase per call directly, without a factory, around the single
   * ProfileFetcher.
   */
  @Override
  public GetUserUseCase provideGetUserUseCase() {
    return new GetUserUseCase(profileFetcherProvider.get());
  }

  @Override
  public LoadEventSources provideLoadEventSources() {
    return ServiceEntryFactory.create(new ServiceModule2(), subscriptionRepositoryProvider).get();
  }

  @Override
  public UserManager getUserManager() {
    return userManagerProvider.get();
  }

  @Override
  public void injectUpdateTeamSettingsJob(UpdateTeamSettingsJob instance) {
    UpdateTeamSettingsJobInjector.inject(instance, databaseConfigProvider.get());
  }

  @Override
  public DeleteCategory provideDeleteCategory() {
    return ProcessorFactory.create(new CoreModule(), categoriesRepositoryProvider).get();
  }

  @Override
  public void injectFetchAlertsPagedJob(FetchAlertsPagedJob instance) {
    FetchAlertsPagedJobInjector.inject(instance, databaseConfigProvider.get());
  }

  /**
   * Returns the cached MessageManager, the same object injected as teamManager into the push
   * handler.
   */
  @Override
  public MessageManager getNetworkManager() {
    return messageManagerProvider.get();
  }

  @Override
  public LoadAllPermissions provideLoadAllPermissions() {
    return DeliveryFactory.create(new ServiceModule(), permissionsRepositoryProvider).get();
  }

  @Override
  public void injectSignlAccountAuthenticator(SignlAccountAuthenticator instance) {
    instance.authManager = authManagerProvider.get();
  }

  @Override
  public void injectUserUpdateJob(UserUpdateJob instance) {
    UserUpdateJobInjector.inject(instance, databaseConfigProvider.get());
  }

  /**
   * Sets only the preferences of the SubscriptionSettings it is given.
   */
  @Override
  public void injectSyncManager(SubscriptionSettings instance) {
    instance.preferences = sharedPreferencesProvider.get();
  }

  /**
   * Hands the listener the cached PushManager and the shared Gson through the static injector
   * helper.
   */
  @Override
  public void injectFcmListenerService(XFcmListenerService instance) {
    FcmListenerInjector.injectPushManager(instance, pushManagerProvider.get());
    FcmListenerInjector.injectGson(instance, gsonProvider.get());
  }

  @Override
  public ContactManager getContactManager() {
    return contactManagerProvider.get();
  }

  @Override
  public void injectRegisterPushJob(RegisterPushJob instance) {
    RegisterPushJobInjector.inject(instance, sharedPreferencesProvider.get());
  }

  @Override
  public void injectCategoryManager(CategoryManager instance) {
    instance.jobManager = jobManagerProvider.get();
    instance.sharedPreferences = sharedPreferencesProvider.get();
    instance.context = contextProvider.get();
  }

  /**
   * The only use case here that also receives the JobManager, alongside the shared categories
   * repository.
   */
  @Override
  public SaveCategory provideSaveCategory() {
    return JobQueueFactory.create(new CoreModule(), categoriesRepositoryProvider, jobManagerProvider)
        .get();
  }

  @Override
  public void injectFetchUserJob(FetchUserJob instance) {
    FetchUserJobInjector.inject(instance, databaseConfigProvider.get());
  }

  @Override
  public AlertRepository getAlertRepository() {
    return alertRepositoryProvider.get();
  }

  /**
   * Gets the cached AuthManager and permissions repository, so registration sees the same
   * permission data as HasPermission.
   */
  @Override
  public void injectRegistrationManager(RegistrationManager instance) {
    instance.jobManager = jobManagerProvider.get();
    instance.authManager = authManagerProvider.get();
    instance.permissionsRepo = permissionsRepositoryProvider.get();
  }

  @Override
  public void injectAddAlertAnnotationJob(AddAlertAnnotationJob instance) {
    AddAlertAnnotationJobInjector.inject(instance, databaseConfigProvider.get());
  }

  @Override
  public CategoryRepository getCategoryRepository() {
    return categoryRepositoryProvider.get();
  }

  @Override
  public void injectFetchAlertDetailsJob(FetchAlertDetailsJob instance) {
    FetchAlertDetailsJobInjector.inject(instance, databaseConfigProvider.get());
  }

  @Override
  public void injectReinviteUserJob(ReinviteUserJob instance) {
    ReinviteUserJobInjector.inject(instance, databaseConfigProvider.get());
  }

  /**
   * Used directly by injectActionReceiver and getHttpClient, so every acknowledge path goes
   * through the one shared alert repository.
   */
  @Override
  public AcknowledgeAlert provideAcknowledgeAlert() {
    return ErrorHandlerFactory.create(new DataModule(), alertRepositoryProvider).get();
  }

  /**
   * The request manager and AuthManager match those given to ImageUploadJob; Gson comes through
   * appComponent on each call.
   */
  @Override
  public void injectJsonRequestJob(JsonRequestJob instance) {
    instance.requestManager = requestManagerProvider.get();
    instance.authManager = authManagerProvider.get();
    instance.gson = gsonProvider.get();
  }

  @Override
  public void injectCreateCategoryJob(CreateCategoryJob instance) {
    CreateCategoryJobInjector.inject(instance, databaseConfigProvider.get());
  }

  @Override
  public TextRepository getTextRepositoryImpl() {
    return textRepositoryProvider.get();
  }

  @Override
  public void injectAddAlertFromPushJob(AddAlertFromPushJob instance) {
    AddAlertFromPushJobInjector.inject(instance, databaseConfigProvider.get());
  }

  @Override
  public void injectFetchCategoryImagesJob(FetchCategoryImagesJob instance) {
    FetchCategoryImagesJobInjector.inject(instance, sharedPreferencesProvider.get());
  }

  /**
   * Asks provideAcknowledgeAlert again on every call, so no use case object is kept between
   * receivers.
   */
  @Override
  public void injectActionReceiver(NotificationActionReceiver instance) {
    NotificationActionInjector.inject(instance, provideAcknowledgeAlert());
  }

  @Override
  public void injectUninviteUserJob(UninviteUserJob instance) {
    UninviteUserJobInjector.inject(instance, databaseProvider.get());
  }

  /**
   * The LocalBroadcastManager is read from appComponent directly because no provider field wraps
   * it; featureManager gets the cached SyncManager.
   */
  @Override
  public void injectDutyStatusManager(DutyStatusManager instance) {
    instance.database = databaseConfigProvider.get();
    instance.jobManager = jobManagerProvider.get();
    instance.sharedPreferences = sharedPreferencesProvider.get();
    instance.broadcastManager = appComponent.getLocalBroadcastManager();
    instance.featureManager = syncManagerProvider.get();
  }

  @Override
  public void injectUpdateNotificationProfileJob(UpdateNotificationProfileJob instance) {
    UpdateNotificationProfileJobInjector.inject(instance, databaseProvider.get());
  }

  @Override
  public void injectTeamManager(TeamManager instance) {
    instance.jobManager = jobManagerProvider.get();
    instance.sharedPreferences = sharedPreferencesProvider.get();
    instance.context = contextProvider.get();
  }

  @Override
  public void injectFetchUserDutyJob(FetchUserDutyJob instance) {
    FetchUserDutyJobInjector.inject(instance, databaseProvider.get());
  }

  /**
   * Unlike most jobs, this one also receives two cached managers, UserManager and PushManager,
   * besides both database handles.
   */
  @Override
  public void injectPunchDutyJob(PunchDutyJob instance) {
    PunchDutyJobInjector.injectDatabaseDefinition(instance, databaseConfigProvider.get());
    PunchDutyJobInjector.injectDatabaseWrapper(instance, databaseProvider.get());
    PunchDutyJobInjector.injectUserManager(instance, userManagerProvider.get());
    PunchDutyJobInjector.injectPushManager(instance, pushManagerProvider.get());
  }

  @Override
  public void injectInviteUserJob(InviteUserJob instance) {
    InviteUserJobInjector.inject(instance, databaseConfigProvider.get());
  }

  /**
   * Casts the same cached object that getLogWriter returns, so both methods hand out one instance;
   * the cast throws ClassCastException if the factory made another AttachmentFetcher type.
   */
  @Override
  public AttachmentCache getAttachmentCache() {
    return (AttachmentCache) attachmentFetcherProvider.get();
  }

  /**
   * The widest injection here, eight fields, with the AccountManager taken straight from
   * appComponent; whatever instance is passed gets filled, not only the one getTokenAccountManager
   * returns.
   */
  @Override
  public void injectSignlTokenManager(TokenAccountManager instance) {
    instance.context = contextProvider.get();
    instance.accountManager = appComponent.getAccountManager();
    instance.preferences = sharedPreferencesProvider.get();
    instance.reqManager = requestManagerProvider.get();
    instance.dbWrapper = databaseProvider.get();
    instance.database = databaseConfigProvider.get();
    instance.jobManager = jobManagerProvider.get();
    instance.endpointStorage = eventBusProvider.get();
  }

  @Override
  public void injectFetchCategoryDetailsJob(FetchCategoryDetailsJob instance) {
    FetchCategoryDetailsJobInjector.inject(instance, databaseConfigProvider.get());
  }

  @Override
  public void injectFetchNotificationProfileJob(FetchNotificationProfileJob instance) {
    FetchNotificationProfileJobInjector.inject(instance, databaseProvider.get());
  }

  /**
   * Takes five dependencies, including the cached ReportManager as duty manager and the cached
   * SyncManager as feature manager.
   */
  @Override
  public void injectFetchDashboardInfosJob(FetchDashboardInfosJob instance) {
    FetchDashboardInfosJobInjector.injectDatabaseDefinition(instance, databaseConfigProvider.get());
    FetchDashboardInfosJobInjector.injectDbWrapper(instance, databaseProvider.get());
    FetchDashboardInfosJobInjector.injectDutyManager(instance, reportManagerProvider.get());
    FetchDashboardInfosJobInjector.injectFeatureManager(instance, syncManagerProvider.get());
    FetchDashboardInfosJobInjector.injectPreferences(instance, sharedPreferencesProvider.get());
  }

  @Override
  public ReportManager getSubscriptionManager() {
    return reportManagerProvider.get();
  }

  @Override
  public ImageLoader getImageCache() {
    return imageLoaderProvider.get();
  }

  @Override
  public MaintenanceConfig getClock() {
    return maintenanceConfigProvider.get();
  }

  /**
   * Same cached UserManager as getUserManager; several getters below are second names for objects
   * also reachable through another method here.
   */
  @Override
  public UserManager getUpdateManager() {
    return userManagerProvider.get();
  }

  @Override
  public SessionManager getNetworkState() {
    return sessionManagerProvider.get();
  }

  @Override
  public com.welvilio.signl4.managers.auth.AlertManager getSyncManager() {
    return alertManagerProvider.get();
  }

  @Override
  public ContactManager getSettingsManager() {
    return contactManagerProvider.get();
  }

  @Override
  public PushManager getRequestQueue() {
    return pushManagerProvider.get();
  }

  @Override
  public HasPermission getPreferenceStore() {
    return hasPermissionProvider.get();
  }

  /**
   * Delegates to provideGetUserUseCase, so each call wraps the shared ProfileFetcher in a new use
   * case.
   */
  @Override
  public GetUserUseCase getCryptoHelper() {
    return provideGetUserUseCase();
  }

  @Override
  public CloseAlertUseCase getLocalDataSource() {
    return provideCloseAlertUseCase();
  }

  @Override
  public AcknowledgeAlert getHttpClient() {
    return provideAcknowledgeAlert();
  }

  @Override
  public UndoAlertAction getApiService() {
    return provideUndoAlertAction();
  }

  @Override
  public DeleteCategory getTokenProvider() {
    return provideDeleteCategory();
  }

  /**
   * Same cached AlertRepository as getAlertRepository.
   */
  @Override
  public AlertRepository getRoomDatabase() {
    return alertRepositoryProvider.get();
  }

  @Override
  public SyncManager getLicenseChecker() {
    return syncManagerProvider.get();
  }

  @Override
  public TextRepository getFactoryProvider() {
    return textRepositoryProvider.get();
  }

  @Override
  public CategoryRepository getDatabaseSettings() {
    return categoryRepositoryProvider.get();
  }

  @Override
  public LoadEventSources getDatabaseHelper() {
    return provideLoadEventSources();
  }

  /**
   * Unwrapped provider: any caching is up to the factory, while the FlagStore inside is the shared
   * one.
   */
  @Override
  public CanUserOptOutUseCase getCategoryService() {
    return canUserOptOutProvider.get();
  }

  @Override
  public ConfirmAllAlertsUseCase getRemoteDataSource() {
    return provideConfirmAllAlertsUseCase();
  }

  @Override
  public GetCategory getRepository() {
    return provideGetCategory();
  }

  @Override
  public SaveCategory getSecureStorage() {
    return provideSaveCategory();
  }

  @Override
  public DashboardUserAdapter getPresenter() {
    return dashboardUserAdapterProvider.get();
  }

  @Override
  public AttachmentFetcher getLogWriter() {
    return attachmentFetcherProvider.get();
  }

  @Override
  public LoadAllPermissions getPreferenceEditor() {
    return provideLoadAllPermissions();
  }

  @Override
  public LoadTeamAlertSettingsUseCase getSecureStore() {
    return provideLoadTeamAlertSettingsUseCase();
  }

  @Override
  public SendPendingPushDeliveries getFileStore() {
    return sendPendingPushDeliveriesProvider.get();
  }

  /**
   * Constructs a new use case on every call; the TimeWindowQuery under it is unwrapped too, so
   * nothing in this chain is cached by the component.
   */
  @Override
  public LoadUpcomingDutiesUseCase getHashProvider() {
    return new LoadUpcomingDutiesUseCase(timeWindowQueryProvider.get());
  }

  /**
   * requestModule and appManagersModule are required; the other modules have no state and are
   * created by the component itself.
   */
  public static final class Builder {
    /**
     * Null until its setter runs; build() will not continue while any of the three fields is null.
     */
    private ApplicationProvisions appComponent;

    private RequestModule requestModule;

    private AppManagersModule appManagersModule;

    private Builder() {
    }

    /**
     * checkNotNull throws NullPointerException at once, so a null never reaches build().
     */
    public Builder appComponent(ApplicationProvisions appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public Builder requestModule(RequestModule requestModule) {
      this.requestModule = Preconditions.checkNotNull(requestModule);
      return this;
    }

    public Builder appManagersModule(AppManagersModule appManagersModule) {
      this.appManagersModule = Preconditions.checkNotNull(appManagersModule);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException naming the missing class when a setter
     * was skipped. Only after all three checks pass is the component constructed, and each build()
     * makes a new component with its own cached instances.
     */
    public ApplicationGraph build() {
      Preconditions.checkBuilderRequirement(appComponent, ApplicationProvisions.class);
      Preconditions.checkBuilderRequirement(requestModule, RequestModule.class);
      Preconditions.checkBuilderRequirement(appManagersModule, AppManagersModule.class);
      return new DaggerManagerComponent(appComponent, requestModule, appManagersModule);
    }
  }
}
