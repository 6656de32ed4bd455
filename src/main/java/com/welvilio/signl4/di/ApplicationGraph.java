/*
 * Declares the wider application graph. Its get and provide methods hand out repositories,
 * managers and use cases. Its inject methods fill the fields of objects made elsewhere: mostly
 * background jobs, plus some managers, a push listener, a notification receiver and an image
 * loader. The block near the end exposes the same kinds of objects under other method names, so
 * many types appear twice: once under a name that matches the type and once under the name a
 * screen asks for. The interface alone does not say whether such pairs return one shared instance.
 */
package com.welvilio.signl4.di;

import com.welvilio.signl4.data.repositories.TextRepository;
import com.welvilio.signl4.repository.AlertRepository;
import com.welvilio.signl4.repository.CategoryRepository;
import com.welvilio.signl4.domain.usecases.alerts.AcknowledgeAlert;
import com.welvilio.signl4.domain.usecases.alerts.CloseAlertUseCase;
import com.welvilio.signl4.domain.usecases.alerts.ConfirmAllAlertsUseCase;
import com.welvilio.signl4.domain.usecases.alerts.UndoAlertAction;
import com.welvilio.signl4.usecases.categories.DeleteCategory;
import com.welvilio.signl4.usecases.categories.GetCategory;
import com.welvilio.signl4.usecases.categories.SaveCategory;
import com.welvilio.signl4.usecases.permissions.LoadAllPermissions;
import com.welvilio.signl4.usecases.subscriptions.LoadEventSources;
import com.welvilio.signl4.usecases.teams.LoadTeamAlertSettingsUseCase;
import com.welvilio.signl4.usecases.users.GetUserUseCase;
import com.welvilio.signl4.managers.AlertManager;
import com.welvilio.signl4.managers.CategoryManager;
import com.welvilio.signl4.managers.DutyStatusManager;
import com.welvilio.signl4.managers.RegistrationManager;
import com.welvilio.signl4.managers.SignlAccountAuthenticator;
import com.welvilio.signl4.managers.TeamManager;
import com.welvilio.signl4.managers.UserManagerImpl;
import com.welvilio.signl4.managers.auth.ContactManager;
import com.welvilio.signl4.managers.TokenAccountManager;
import com.welvilio.signl4.managers.SubscriptionSettings;
import com.welvilio.signl4.managers.auth.AuthManager;
import com.welvilio.signl4.managers.auth.MessageManager;
import com.welvilio.signl4.managers.auth.ReportManager;
import com.welvilio.signl4.managers.jobs2.RemoveTeamImageJob;
import com.welvilio.signl4.managers.jobs2.UploadTeamImageJob;
import com.welvilio.signl4.managers.jobs3.ActivateUserJob;
import com.welvilio.signl4.managers.auth.UserManager;
import com.welvilio.signl4.managers.jobs.ImageUploadJob;
import com.welvilio.signl4.managers.jobs.JsonRequestJob;
import com.welvilio.signl4.managers.jobs.alerts.AddAlertAnnotationJob;
import com.welvilio.signl4.managers.jobs3.FetchAlertCountsJob;
import com.welvilio.signl4.managers.jobs.alerts.FetchAlertDetailsJob;
import com.welvilio.signl4.managers.jobs.alerts.FetchAlertsPagedJob;
import com.welvilio.signl4.managers.jobs3.FetchDashboardInfosJob;
import com.welvilio.signl4.managers.jobs3.UpdateDutyAlertCountsJob;
import com.welvilio.signl4.managers.categories.CreateCategoryJob;
import com.welvilio.signl4.managers.categories.FetchCategoriesJob;
import com.welvilio.signl4.managers.categories.FetchCategoriesJob2;
import com.welvilio.signl4.managers.categories.FetchCategoryDetailsJob;
import com.welvilio.signl4.managers.categories.FetchCategoryImagesJob;
import com.welvilio.signl4.managers.jobs2.FetchUserDutyJob;
import com.welvilio.signl4.managers.jobs3.PunchDutyJob;
import com.welvilio.signl4.managers.jobs.alerts.AddAlertFromPushJob;
import com.welvilio.signl4.managers.PushMessageHandler;
import com.welvilio.signl4.managers.jobs.push.RegisterPushJob;
import com.welvilio.signl4.managers.jobs.push.UpdatePushJob;
import com.welvilio.signl4.managers.jobs3.FetchNotificationProfileJob;
import com.welvilio.signl4.managers.jobs2.FetchPeersJob;
import com.welvilio.signl4.managers.jobs3.FetchUserJob;
import com.welvilio.signl4.managers.jobs2.InviteUserJob;
import com.welvilio.signl4.managers.jobs2.ReinviteUserJob;
import com.welvilio.signl4.managers.jobs2.UninviteUserJob;
import com.welvilio.signl4.managers.jobs3.UpdateNotificationProfileJob;
import com.welvilio.signl4.managers.jobs2.UpdateTeamSettingsJob;
import com.welvilio.signl4.managers.jobs3.UserUpdateJob;
import com.welvilio.signl4.push.NotificationActionReceiver;
import com.welvilio.signl4.push.XFcmListenerService;
import com.welvilio.signl4.utils.attachment.AttachmentCache;
import com.welvilio.signl4.utils.attachment.AttachmentFetcher;
import com.welvilio.signl4.utils.images.GlideImageLoader;
import com.welvilio.signl4.managers.auth.PushManager;
import com.welvilio.signl4.managers.auth.SessionManager;
import com.welvilio.signl4.managers.auth.SyncManager;
import com.welvilio.signl4.ui.dashboard.user.DashboardUserAdapter;
import com.welvilio.signl4.usecases.permissions.HasPermission;
import com.welvilio.signl4.usecases.push.SendPendingPushDeliveries;
import com.welvilio.signl4.usecases.teams.CanUserOptOutUseCase;
import com.welvilio.signl4.usecases.users.LoadUpcomingDutiesUseCase;
import com.welvilio.signl4.utils.MaintenanceConfig;
import com.welvilio.signl4.utils.images.ImageLoader;

public interface ApplicationGraph {
    /**
     * No provide or get method takes an argument, so a caller cannot pass anything in when asking
     * for a use case.
     */
    LoadTeamAlertSettingsUseCase provideLoadTeamAlertSettingsUseCase();

    UndoAlertAction provideUndoAlertAction();

    /**
     * Inject methods take an object that has already been built and return nothing, so the caller
     * keeps using that same object after the call.
     */
    void injectPushMessageHandler(PushMessageHandler pushMessageHandler);

    void injectFetchCategoriesJob(FetchCategoriesJob fetchCategoriesJob);

    /**
     * FetchCategoriesJob2 has its own method rather than sharing the one above.
     */
    void injectFetchCategoriesJob2(FetchCategoriesJob2 fetchCategoriesJob2);

    void injectRemoveTeamImageJob(RemoveTeamImageJob removeTeamImageJob);

    void injectUploadTeamImageJob(UploadTeamImageJob uploadTeamImageJob);

    void injectActivateUserJob(ActivateUserJob activateUserJob);

    /**
     * Managers such as AlertManager, CategoryManager and TeamManager are passed in to be filled.
     * UserManager and the other auth managers are obtained through get methods
     * instead.
     */
    void injectAlertManager(AlertManager alertManager);

    void injectAttachmentFetcher(AttachmentFetcher attachmentFetcher);

    void injectUpdateDutyAlertCountsJob(UpdateDutyAlertCountsJob updateDutyAlertCountsJob);

    void injectFetchAlertCountsJob(FetchAlertCountsJob fetchAlertCountsJob);

    /**
     * TokenAccountManager can be obtained here and can also be filled through
     * injectSignlTokenManager further down.
     */
    TokenAccountManager getTokenAccountManager();

    void injectGlideImageLoader(GlideImageLoader glideImageLoader);

    GetCategory provideGetCategory();

    ConfirmAllAlertsUseCase provideConfirmAllAlertsUseCase();

    void injectUserManagerImpl(UserManagerImpl userManagerImpl);

    void injectUpdatePushJob(UpdatePushJob updatePushJob);

    void injectFetchPeersJob(FetchPeersJob fetchPeersJob);

    void injectImageUploadJob(ImageUploadJob imageUploadJob);

    CloseAlertUseCase provideCloseAlertUseCase();

    /**
     * Returns AuthManager under the name getAccountService. Here and elsewhere, the type, not the
     * name, tells what comes back.
     */
    AuthManager getAccountService();

    GetUserUseCase provideGetUserUseCase();

    LoadEventSources provideLoadEventSources();

    /**
     * UserManager is returned by this method and again by getUpdateManager in the block below.
     */
    UserManager getUserManager();

    void injectUpdateTeamSettingsJob(UpdateTeamSettingsJob updateTeamSettingsJob);

    DeleteCategory provideDeleteCategory();

    void injectFetchAlertsPagedJob(FetchAlertsPagedJob fetchAlertsPagedJob);

    /**
     * Returns MessageManager despite the name getNetworkManager.
     */
    MessageManager getNetworkManager();

    LoadAllPermissions provideLoadAllPermissions();

    void injectSignlAccountAuthenticator(SignlAccountAuthenticator signlAccountAuthenticator);

    void injectUserUpdateJob(UserUpdateJob userUpdateJob);

    /**
     * Named for a sync manager but takes SubscriptionSettings. The SyncManager type itself is
     * handed out only by getLicenseChecker.
     */
    void injectSyncManager(SubscriptionSettings syncManager);

    void injectFcmListenerService(XFcmListenerService xFcmListenerService);

    /**
     * ContactManager is also returned by getSettingsManager.
     */
    ContactManager getContactManager();

    void injectRegisterPushJob(RegisterPushJob registerPushJob);

    void injectCategoryManager(CategoryManager categoryManager);

    SaveCategory provideSaveCategory();

    void injectFetchUserJob(FetchUserJob fetchUserJob);

    /**
     * AlertRepository is returned here and by getRoomDatabase. CategoryRepository is likewise
     * returned below and by getDatabaseSettings.
     */
    AlertRepository getAlertRepository();

    void injectRegistrationManager(RegistrationManager registrationManager);

    void injectAddAlertAnnotationJob(AddAlertAnnotationJob addAlertAnnotationJob);

    CategoryRepository getCategoryRepository();

    void injectFetchAlertDetailsJob(FetchAlertDetailsJob fetchAlertDetailsJob);

    void injectReinviteUserJob(ReinviteUserJob reinviteUserJob);

    AcknowledgeAlert provideAcknowledgeAlert();

    void injectJsonRequestJob(JsonRequestJob jsonRequestJob);

    void injectCreateCategoryJob(CreateCategoryJob createCategoryJob);

    /**
     * Returns the TextRepository. Alerts and categories are exposed as AlertRepository and
     * CategoryRepository.
     */
    TextRepository getTextRepositoryImpl();

    void injectAddAlertFromPushJob(AddAlertFromPushJob addAlertFromPushJob);

    void injectFetchCategoryImagesJob(FetchCategoryImagesJob fetchCategoryImagesJob);

    void injectActionReceiver(NotificationActionReceiver actionReceiver);

    void injectUninviteUserJob(UninviteUserJob uninviteUserJob);

    void injectDutyStatusManager(DutyStatusManager dutyStatusManager);

    void injectUpdateNotificationProfileJob(UpdateNotificationProfileJob updateNotificationProfileJob);

    void injectTeamManager(TeamManager teamManager);

    void injectFetchUserDutyJob(FetchUserDutyJob fetchUserDutyJob);

    void injectPunchDutyJob(PunchDutyJob punchDutyJob);

    void injectInviteUserJob(InviteUserJob inviteUserJob);

    AttachmentCache getAttachmentCache();

    /**
     * The counterpart of getTokenAccountManager: this fills a TokenAccountManager that the caller
     * already holds.
     */
    void injectSignlTokenManager(TokenAccountManager signlTokenManager);

    void injectFetchCategoryDetailsJob(FetchCategoryDetailsJob fetchCategoryDetailsJob);

    void injectFetchNotificationProfileJob(FetchNotificationProfileJob fetchNotificationProfileJob);

    void injectFetchDashboardInfosJob(FetchDashboardInfosJob fetchDashboardInfosJob);

    /**
     * Returns ReportManager despite the method name.
     */
    ReportManager getSubscriptionManager();

    /*
     * The objects ActivityComponent hands to the screens, under the names it asks for them.
     */
    ImageLoader getImageCache();

    /**
     * getClock returns MaintenanceConfig, not the Clock type that ApplicationProvisions.getUtils
     * returns. Throughout this block, the return type, not the name, says what comes back.
     */
    MaintenanceConfig getClock();

    UserManager getUpdateManager();

    /**
     * SessionManager is returned only here, under the name getNetworkState.
     */
    SessionManager getNetworkState();

    /**
     * This is managers.auth.AlertManager, a different type from the managers.AlertManager filled
     * by injectAlertManager.
     */
    com.welvilio.signl4.managers.auth.AlertManager getSyncManager();

    ContactManager getSettingsManager();

    PushManager getRequestQueue();

    HasPermission getPreferenceStore();

    /**
     * GetUserUseCase is also available from provideGetUserUseCase. Most use cases in this block
     * likewise have a provide method above. The exceptions are HasPermission,
     * CanUserOptOutUseCase, SendPendingPushDeliveries and LoadUpcomingDutiesUseCase, which appear
     * only here.
     */
    GetUserUseCase getCryptoHelper();

    CloseAlertUseCase getLocalDataSource();

    AcknowledgeAlert getHttpClient();

    UndoAlertAction getApiService();

    DeleteCategory getTokenProvider();

    AlertRepository getRoomDatabase();

    SyncManager getLicenseChecker();

    /**
     * TextRepository is also returned by getTextRepositoryImpl above.
     */
    TextRepository getFactoryProvider();

    CategoryRepository getDatabaseSettings();

    LoadEventSources getDatabaseHelper();

    /**
     * CanUserOptOutUseCase has no provide method, so this getter is the only method in the
     * interface that returns it.
     */
    CanUserOptOutUseCase getCategoryService();

    ConfirmAllAlertsUseCase getRemoteDataSource();

    GetCategory getRepository();

    SaveCategory getSecureStorage();

    /**
     * Hands out a DashboardUserAdapter, the one type from the ui package in this interface.
     */
    DashboardUserAdapter getPresenter();

    /**
     * AttachmentFetcher can be obtained here and can also be filled through
     * injectAttachmentFetcher above.
     */
    AttachmentFetcher getLogWriter();

    LoadAllPermissions getPreferenceEditor();

    LoadTeamAlertSettingsUseCase getSecureStore();

    /**
     * SendPendingPushDeliveries here, and LoadUpcomingDutiesUseCase below, appear only in this
     * block, with no provide method.
     */
    SendPendingPushDeliveries getFileStore();

    LoadUpcomingDutiesUseCase getHashProvider();
}
