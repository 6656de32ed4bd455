/*
 * Fills the app's activities, fragments and dialogs with their collaborators. Each public inject
 * method passes its target to a private helper, which reads every needed object from the
 * ApplicationGraph and hands it to the target through static setter classes such as ItemSetters.
 * The graph is the shared source for nearly every value and is read again on every injection; the
 * one exception is the activity Context, which comes from a single cached provider set up in
 * initialize. The four use-case factories build a new object on each call, so no two targets ever
 * share one. Instances exist only through Builder, which must receive both an
 * ActivityContextHolder and an ApplicationGraph before build().
 */
package com.welvilio.signl4.di;

import android.content.Context;

import com.welvilio.signl4.adapters.BaseActivity;
import com.welvilio.signl4.adapters.BaseDialogFragment;
import com.welvilio.signl4.adapters.BaseFragment;
import com.welvilio.signl4.adapters.ItemSetters;
import com.welvilio.signl4.di.providers.ActivityContextHolder;
import com.welvilio.signl4.di.providers.ContextFactory;
import com.welvilio.signl4.domain.usecases.alerts.ClearOldAlertsUseCase;
import com.welvilio.signl4.domain.usecases.alerts.ResolveAllAlertsUseCase;
import com.welvilio.signl4.usecases.categories.ChangeAllCategorySettings;
import com.welvilio.signl4.usecases.categories.ChangeCategorySettings;
import com.welvilio.signl4.ui.account.AboutActivity;
import com.welvilio.signl4.ui.account.AboutActivityInjector;
import com.welvilio.signl4.ui.account.AccountActivity;
import com.welvilio.signl4.ui.account.AccountActivityInjector;
import com.welvilio.signl4.ui.account.PasswordActivity;
import com.welvilio.signl4.ui.account.PasswordActivityInjector;
import com.welvilio.signl4.ui.account.TermsActivity;
import com.welvilio.signl4.ui.account.TermsActivityInjector;
import com.welvilio.signl4.ui.account.apis.ApisActivity;
import com.welvilio.signl4.ui.account.apis.ApisActivityInjector;
import com.welvilio.signl4.ui.account.categories.CategoryOverviewActivity;
import com.welvilio.signl4.ui.account.categories.CategoryOverviewInjector;
import com.welvilio.signl4.ui.account.categories.details.CategoryDetailsActivity;
import com.welvilio.signl4.ui.account.categories.details.CategoryDetailsFields;
import com.welvilio.signl4.ui.account.profiles.CountrySelectionActivity;
import com.welvilio.signl4.ui.account.profiles.PhoneNumberValidationDialog;
import com.welvilio.signl4.ui.account.profiles.PhoneNumberValidationDialogInjector;
import com.welvilio.signl4.ui.account.profiles.ProfileActivity;
import com.welvilio.signl4.ui.account.profiles.ProfileActivityInjector;
import com.welvilio.signl4.ui.account.ringtones.SoundSelectionActivity;
import com.welvilio.signl4.ui.account.ringtones.SoundSelectionActivityInjector;
import com.welvilio.signl4.ui.account.signaling.SignalingActivity;
import com.welvilio.signl4.ui.account.signaling.SignalingActivityFields;
import com.welvilio.signl4.ui.account.teams.TeamOptionsActivity;
import com.welvilio.signl4.ui.alerts.AlertsActivity;
import com.welvilio.signl4.ui.alerts.AlertsActivityInjector;
import com.welvilio.signl4.ui.alerts.details.AlertDetailsActivity;
import com.welvilio.signl4.ui.alerts.details.AlertDetailsActivityInjector;
import com.welvilio.signl4.ui.alerts.details.AlertDetailsFragment;
import com.welvilio.signl4.ui.alerts.details.AlertDetailsFragmentInjector;
import com.welvilio.signl4.ui.alerts.details.ImageViewerActivity;
import com.welvilio.signl4.ui.alerts.details.ImageViewerActivityInjector;
import com.welvilio.signl4.ui.dashboard.DashboardActivity;
import com.welvilio.signl4.ui.dashboard.DashboardFieldSetter;
import com.welvilio.signl4.ui.launch.LauncherActivity;
import com.welvilio.signl4.ui.launch.LauncherInjector;
import com.welvilio.signl4.ui.login.ActivationActivity;
import com.welvilio.signl4.ui.login.ActivationInjector;
import com.welvilio.signl4.ui.login.AuthenticationActivity;
import com.welvilio.signl4.ui.login.AuthenticationInjector;
import com.welvilio.signl4.ui.login.AuthorizationInjector;
import com.welvilio.signl4.ui.login.AuthorizationManagementActivity;
import com.welvilio.signl4.ui.login.EndpointSelectionDialog;
import com.welvilio.signl4.ui.login.EndpointSelectionDialogInjector;
import com.welvilio.signl4.ui.login.ForgotPasswordDialog;
import com.welvilio.signl4.ui.login.ForgotPasswordDialogInjector;
import com.welvilio.signl4.ui.login.LoginFieldsInjector;
import com.welvilio.signl4.ui.login.LoginFragment;
import com.welvilio.signl4.ui.login.LoginLoaderInjector;
import com.welvilio.signl4.ui.login.SignupFragment;
import com.welvilio.signl4.ui.peers.InviteDialog;
import com.welvilio.signl4.ui.peers.PeersActivity;
import com.welvilio.signl4.ui.peers.PeersActivityInjector;
import com.welvilio.signl4.ui.peers.PeersFieldsInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Each public inject method takes an already constructed target and fills its fields. The
 * component keeps no per-target state, only the graph reference and the cached Context provider,
 * so the same instance can fill any number of targets of any supported type.
 */
public final class ActivityComponent implements ActivityInjector {
  /**
   * Holds the graph whose getters supply nearly every injected value. Helpers call those getters
   * at injection time rather than storing results here, so each target receives whatever the graph
   * returns on that particular call.
   */
  private final ApplicationGraph appComponent;

  /**
   * Assigned once in initialize and read only by the AlertDetailsFragment helper. Because it is
   * wrapped in DoubleCheck, every fragment this component fills receives the same Context object.
   */
  private Provider<Context> contextProvider;

  /**
   * The constructor is private, so this is the only way to obtain a component. Callers must set
   * both holders on the returned Builder before calling build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Reached only from Builder.build(), which has already rejected unset holders, so both arguments
   * are non-null here.
   */
  private ActivityComponent(ActivityContextHolder activityModuleHolder, ApplicationGraph appComponentHolder) {
    this.appComponent = appComponentHolder;

    // The graph field is assigned first, then initialize runs. So by the time any inject method
    // can be called, contextProvider has been set; initialize itself reads only the context
    // holder.
    initialize(activityModuleHolder, appComponentHolder);
  }

  /**
   * Builds a new ChangeAllCategorySettings on every call from the graph's database settings;
   * nothing is cached. CategoryOverviewActivity is its only user, and it gets a separate instance
   * on each injection.
   */
  private ChangeAllCategorySettings getUpdateCategoryAckAlertsWithAttachmentUseCase() {
    // A null from the settings getter throws NullPointerException with this message before the use
    // case is built.
    return new ChangeAllCategorySettings(Preconditions.checkNotNull(appComponent.getDatabaseSettings(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Returns a fresh ChangeCategorySettings over the same database settings getter.
   * CategoryDetailsActivity and CategoryOverviewActivity each receive a separate instance from
   * their own call.
   */
  private ChangeCategorySettings getUpdateCategoryAckAlertsUseCase() {
    return new ChangeCategorySettings(Preconditions.checkNotNull(appComponent.getDatabaseSettings(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Creates a new ClearOldAlertsUseCase from the graph's Room database on each call. Both
   * LauncherActivity and AlertsActivity receive one, and because each injection calls this again,
   * they never share an object.
   */
  private ClearOldAlertsUseCase getUpdateCategoryUseCase() {
    return new ClearOldAlertsUseCase(Preconditions.checkNotNull(appComponent.getRoomDatabase(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Creates a new ResolveAllAlertsUseCase on the graph's Room database. Only AlertsActivity
   * receives it, through setSummary.
   */
  private ResolveAllAlertsUseCase getResolveCategoryUseCase() {
    return new ResolveAllAlertsUseCase(Preconditions.checkNotNull(appComponent.getRoomDatabase(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Runs once, from the constructor, before any inject method can be reached. That ordering is
   * what keeps contextProvider set whenever an injection reads it.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final ActivityContextHolder activityModuleHolder,
      final ApplicationGraph appComponentHolder) {
    // ContextFactory.create turns the holder into a provider, and DoubleCheck.provider makes it
    // lazy and memoized. No Context is created here: the first get() builds it, and every later
    // get() returns that same object, even across threads.
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(activityModuleHolder));
  }

  /**
   * Fills LoginFragment with the account service, update manager and request queue. Unlike the
   * activity helpers, it makes no ItemSetters calls. It returns the same instance it was given.
   */
  private LoginFragment injectLoginFragment2(LoginFragment instance) {
    // Every graph value is wrapped in checkNotNull. If a getter returns null, a
    // NullPointerException with the shared message is thrown at that point and the setters after
    // it do not run, so the target is left partly filled.
    LoginFieldsInjector.setAuthManager(instance, Preconditions.checkNotNull(appComponent.getAccountService(), "Cannot return null from a non-@Nullable component method"));
    LoginFieldsInjector.setUserManager(instance, Preconditions.checkNotNull(appComponent.getUpdateManager(), "Cannot return null from a non-@Nullable component method"));
    LoginFieldsInjector.setPushManager(instance, Preconditions.checkNotNull(appComponent.getRequestQueue(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Delegates to the private helper and ignores its return value, which is only the argument
   * handed back.
   */
  @Override
  public void injectLoginFragment(LoginFragment loginFragment) {
    injectLoginFragment2(loginFragment);
  }

  /**
   * Sets ten fields on AlertDetailsFragment in the order shown. The Context passed to the fifth
   * setter is the only dependency not taken from the graph, and the only one not routed through
   * checkNotNull.
   */
  private AlertDetailsFragment injectAlertDetailsFragment2(AlertDetailsFragment instance) {
    // The image cache getter feeds setImageLoader here and in several activity helpers. Whether
    // they all receive the same object depends on the graph.
    AlertDetailsFragmentInjector.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    AlertDetailsFragmentInjector.setPreferences(instance, Preconditions.checkNotNull(appComponent.getLogWriter(), "Cannot return null from a non-@Nullable component method"));
    AlertDetailsFragmentInjector.setSessionManager(instance, Preconditions.checkNotNull(appComponent.getSyncManager(), "Cannot return null from a non-@Nullable component method"));
    AlertDetailsFragmentInjector.setSettingsManager(instance, Preconditions.checkNotNull(appComponent.getUpdateManager(), "Cannot return null from a non-@Nullable component method"));
    // Takes the Context from the memoized provider rather than the graph. The first fragment
    // injection on this component runs ContextFactory, and every later one reuses that result.
    AlertDetailsFragmentInjector.setContext(instance, contextProvider.get());
    AlertDetailsFragmentInjector.setAlertsProvider(instance, Preconditions.checkNotNull(appComponent.getFactoryProvider(), "Cannot return null from a non-@Nullable component method"));
    AlertDetailsFragmentInjector.setDetailsHandler(instance, Preconditions.checkNotNull(appComponent.getHttpClient(), "Cannot return null from a non-@Nullable component method"));
    AlertDetailsFragmentInjector.setDetailsRepository(instance, Preconditions.checkNotNull(appComponent.getLocalDataSource(), "Cannot return null from a non-@Nullable component method"));
    AlertDetailsFragmentInjector.setDetailsListener(instance, Preconditions.checkNotNull(appComponent.getApiService(), "Cannot return null from a non-@Nullable component method"));
    AlertDetailsFragmentInjector.setDetailsStore(instance, Preconditions.checkNotNull(appComponent.getCryptoHelper(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Public entry point for alert detail fragments. It forwards to the helper above and discards
   * the returned instance.
   */
  @Override
  public void injectAlertDetailsFragment(AlertDetailsFragment alertDetailsFragment) {
    injectAlertDetailsFragment2(alertDetailsFragment);
  }

  /**
   * AccountActivity first receives the same three base members that injectBaseMembers applies,
   * then its own account service, network state and update manager.
   */
  private AccountActivity injectAccountActivity2(AccountActivity instance) {
    ItemSetters.setManager(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setHelper(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    // From here on, the values are specific to AccountActivityInjector. They are written only
    // after the three base members have been set successfully.
    AccountActivityInjector.setAuthManager(instance, Preconditions.checkNotNull(appComponent.getAccountService(), "Cannot return null from a non-@Nullable component method"));
    AccountActivityInjector.setRegistrationManager(instance, Preconditions.checkNotNull(appComponent.getNetworkState(), "Cannot return null from a non-@Nullable component method"));
    AccountActivityInjector.setUserManager(instance, Preconditions.checkNotNull(appComponent.getUpdateManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectAccountActivity(AccountActivity accountActivity) {
    injectAccountActivity2(accountActivity);
  }

  /**
   * Fills SignupFragment through LoginLoaderInjector. It uses the same update manager and request
   * queue getters as LoginFragment, but takes the network state where LoginFragment takes the
   * account service.
   */
  private SignupFragment injectLoginDialog(SignupFragment instance) {
    LoginLoaderInjector.setRegistrationManager(instance, Preconditions.checkNotNull(appComponent.getNetworkState(), "Cannot return null from a non-@Nullable component method"));
    LoginLoaderInjector.setUserManager(instance, Preconditions.checkNotNull(appComponent.getUpdateManager(), "Cannot return null from a non-@Nullable component method"));
    LoginLoaderInjector.setPushManager(instance, Preconditions.checkNotNull(appComponent.getRequestQueue(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Forwards to injectLoginDialog, the helper that handles SignupFragment.
   */
  @Override
  public void injectSignupFragment(SignupFragment loginDialog) {
    injectLoginDialog(loginDialog);
  }

  @Override
  public void injectBaseDialogFragment(BaseDialogFragment baseDialogFragment) {
  }

  @Override
  public void injectBaseFragment(BaseFragment alertDetailsFragment) {
  }

  /**
   * Applies the three members every BaseActivity carries: network manager, image cache and clock,
   * in that order. The activity-specific helpers below repeat these three calls inline instead of
   * calling this method, so any change here must be copied into each of them.
   */
  private BaseActivity injectBaseMembers(BaseActivity instance) {
    ItemSetters.setManager(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setHelper(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Whatever subtype is passed, only the three ItemSetters fields are set. Subtype-specific fields
   * come only from that subtype's own inject method.
   */
  @Override
  public void injectBaseActivity(BaseActivity baseActivity) {
    injectBaseMembers(baseActivity);
  }

  /**
   * LauncherActivity receives the base trio, then four graph objects, then a freshly built
   * ClearOldAlertsUseCase. Because the use case is created last, it is built only after every
   * graph getter before it has succeeded.
   */
  private LauncherActivity injectLauncherActivity2(LauncherActivity instance) {
    ItemSetters.setManager(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setHelper(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    LauncherInjector.setAuthManager(instance, Preconditions.checkNotNull(appComponent.getAccountService(), "Cannot return null from a non-@Nullable component method"));
    LauncherInjector.setUserManager(instance, Preconditions.checkNotNull(appComponent.getUpdateManager(), "Cannot return null from a non-@Nullable component method"));
    LauncherInjector.setPushManager(instance, Preconditions.checkNotNull(appComponent.getRequestQueue(), "Cannot return null from a non-@Nullable component method"));
    // setAlertsCleared receives the network state getter's result, the same object source that
    // other helpers pass to registration setters.
    LauncherInjector.setAlertsCleared(instance, Preconditions.checkNotNull(appComponent.getNetworkState(), "Cannot return null from a non-@Nullable component method"));
    // A new ClearOldAlertsUseCase is built for each launcher injection from the Room database
    // getter. A null database throws before this setter runs.
    LauncherInjector.setClearOldAlerts(instance, getUpdateCategoryUseCase());
    return instance;
  }

  @Override
  public void injectLauncherActivity(LauncherActivity launcherActivity) {
    injectLauncherActivity2(launcherActivity);
  }

  /**
   * ActivationActivity needs only the base trio plus the network state.
   */
  private ActivationActivity injectActivationActivity2(ActivationActivity instance) {
    ItemSetters.setManager(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setHelper(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    ActivationInjector.setRegistrationManager(instance, Preconditions.checkNotNull(appComponent.getNetworkState(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectActivationActivity(ActivationActivity activationActivity) {
    injectActivationActivity2(activationActivity);
  }

  /**
   * Fills the phone validation dialog with just the update manager. As with the other dialogs, no
   * base trio is applied.
   */
  private PhoneNumberValidationDialog injectProfileFragment2(PhoneNumberValidationDialog instance) {
    PhoneNumberValidationDialogInjector.setAccountManager(instance, Preconditions.checkNotNull(appComponent.getUpdateManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectPhoneNumberValidationDialog(PhoneNumberValidationDialog profileFragment) {
    injectProfileFragment2(profileFragment);
  }

  /**
   * This is the largest alert wiring. After the base trio come nine graph getters and two use
   * cases created on the spot, interleaved in the order shown. The image cache getter is called
   * twice, once for ItemSetters and once for AlertsActivityInjector.
   */
  private AlertsActivity injectAlertsActivity2(AlertsActivity instance) {
    ItemSetters.setManager(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setHelper(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    AlertsActivityInjector.setAlertManager(instance, Preconditions.checkNotNull(appComponent.getSyncManager(), "Cannot return null from a non-@Nullable component method"));
    AlertsActivityInjector.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    AlertsActivityInjector.setSettingsManager(instance, Preconditions.checkNotNull(appComponent.getUpdateManager(), "Cannot return null from a non-@Nullable component method"));
    AlertsActivityInjector.setAckManager(instance, Preconditions.checkNotNull(appComponent.getSettingsManager(), "Cannot return null from a non-@Nullable component method"));
    AlertsActivityInjector.setPresenter(instance, Preconditions.checkNotNull(appComponent.getHttpClient(), "Cannot return null from a non-@Nullable component method"));
    AlertsActivityInjector.setAlertListener(instance, Preconditions.checkNotNull(appComponent.getLocalDataSource(), "Cannot return null from a non-@Nullable component method"));
    AlertsActivityInjector.setAlertList(instance, Preconditions.checkNotNull(appComponent.getApiService(), "Cannot return null from a non-@Nullable component method"));
    AlertsActivityInjector.setAlertStore(instance, Preconditions.checkNotNull(appComponent.getCryptoHelper(), "Cannot return null from a non-@Nullable component method"));
    // setDetailsView receives a fresh ClearOldAlertsUseCase, separate from any that a launcher
    // injection created.
    AlertsActivityInjector.setDetailsView(instance, getUpdateCategoryUseCase());
    AlertsActivityInjector.setFilter(instance, Preconditions.checkNotNull(appComponent.getRemoteDataSource(), "Cannot return null from a non-@Nullable component method"));
    // setSummary receives a fresh ResolveAllAlertsUseCase. It is the last setter, so it runs only
    // if every earlier getter returned non-null.
    AlertsActivityInjector.setSummary(instance, getResolveCategoryUseCase());
    return instance;
  }

  @Override
  public void injectAlertsActivity(AlertsActivity alertsActivity) {
    injectAlertsActivity2(alertsActivity);
  }

  /**
   * InviteDialog gets the update manager and the network manager through PeersFieldsInjector,
   * whose methods use the inject prefix rather than set.
   */
  private InviteDialog injectPeersFragment2(InviteDialog instance) {
    PeersFieldsInjector.injectUserManager(instance, Preconditions.checkNotNull(appComponent.getUpdateManager(), "Cannot return null from a non-@Nullable component method"));
    PeersFieldsInjector.injectPeerRepository(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectInviteDialog(InviteDialog peersFragment) {
    injectPeersFragment2(peersFragment);
  }

  /**
   * PeersActivity receives the network manager and the image cache twice each: once through
   * ItemSetters and once through PeersActivityInjector. Each of those is a separate getter call.
   */
  private PeersActivity injectPeersActivity2(PeersActivity instance) {
    ItemSetters.setManager(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setHelper(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    PeersActivityInjector.injectPeerRepository(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    PeersActivityInjector.injectUserManager(instance, Preconditions.checkNotNull(appComponent.getUpdateManager(), "Cannot return null from a non-@Nullable component method"));
    PeersActivityInjector.injectImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    // The license checker and preference store getters are also used by the dashboard and category
    // helpers.
    PeersActivityInjector.injectLicenseChecker(instance, Preconditions.checkNotNull(appComponent.getLicenseChecker(), "Cannot return null from a non-@Nullable component method"));
    PeersActivityInjector.injectPermissionChecker(instance, Preconditions.checkNotNull(appComponent.getPreferenceStore(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectPeersActivity(PeersActivity peersActivity) {
    injectPeersActivity2(peersActivity);
  }

  /**
   * The image viewer gets the base trio plus one more image cache reference through its own
   * injector.
   */
  private ImageViewerActivity injectImageViewerActivity2(ImageViewerActivity instance) {
    ItemSetters.setManager(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setHelper(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    ImageViewerActivityInjector.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectImageViewerActivity(ImageViewerActivity imageViewerActivity) {
    injectImageViewerActivity2(imageViewerActivity);
  }

  /**
   * SignalingActivity adds the update manager and settings manager after the base trio.
   */
  private SignalingActivity injectSignalingActivity2(SignalingActivity instance) {
    ItemSetters.setManager(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setHelper(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    SignalingActivityFields.setSessionManager(instance, Preconditions.checkNotNull(appComponent.getUpdateManager(), "Cannot return null from a non-@Nullable component method"));
    SignalingActivityFields.setSettingsManager(instance, Preconditions.checkNotNull(appComponent.getSettingsManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectSignalingActivity(SignalingActivity signalingActivity) {
    injectSignalingActivity2(signalingActivity);
  }

  /**
   * TeamOptionsActivity gets only the base trio; its body matches injectBaseMembers line for line.
   */
  private TeamOptionsActivity injectTeamOptionsActivity2(TeamOptionsActivity instance) {
    ItemSetters.setManager(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setHelper(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectTeamOptionsActivity(TeamOptionsActivity teamOptionsActivity) {
    injectTeamOptionsActivity2(teamOptionsActivity);
  }

  /**
   * ForgotPasswordDialog needs only the network state. Like the other dialogs, it gets no base
   * trio.
   */
  private ForgotPasswordDialog injectLoginGate(ForgotPasswordDialog instance) {
    ForgotPasswordDialogInjector.setNetworkState(instance, Preconditions.checkNotNull(appComponent.getNetworkState(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectForgotPasswordDialog(ForgotPasswordDialog loginGate) {
    injectLoginGate(loginGate);
  }

  /**
   * The authentication screen takes the update manager before the account service. If both getters
   * returned null, the update manager's null check is the one that throws.
   */
  private AuthenticationActivity injectAuthenticationActivity2(AuthenticationActivity instance) {
    ItemSetters.setManager(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setHelper(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    AuthenticationInjector.setUserManager(instance, Preconditions.checkNotNull(appComponent.getUpdateManager(), "Cannot return null from a non-@Nullable component method"));
    AuthenticationInjector.setAccountHelper(instance, Preconditions.checkNotNull(appComponent.getAccountService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectAuthenticationActivity(AuthenticationActivity authenticationActivity) {
    injectAuthenticationActivity2(authenticationActivity);
  }

  /**
   * The about screen gets the base trio plus the sync manager, which is passed to
   * setSettingsManager.
   */
  private AboutActivity injectAboutActivity2(AboutActivity instance) {
    ItemSetters.setManager(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setHelper(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    AboutActivityInjector.setSettingsManager(instance, Preconditions.checkNotNull(appComponent.getSyncManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectAboutActivity(AboutActivity aboutActivity) {
    injectAboutActivity2(aboutActivity);
  }

  /**
   * Country selection gets only the base trio.
   */
  private CountrySelectionActivity injectCountrySelectionActivity2(CountrySelectionActivity instance) {
    ItemSetters.setManager(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setHelper(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectCountrySelectionActivity(CountrySelectionActivity countrySelectionActivity) {
    injectCountrySelectionActivity2(countrySelectionActivity);
  }

  /**
   * Sound selection adds the request queue, passed to setAccountManager, after the base trio.
   */
  private SoundSelectionActivity injectSoundSelectionActivity2(SoundSelectionActivity instance) {
    ItemSetters.setManager(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setHelper(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    SoundSelectionActivityInjector.setAccountManager(instance, Preconditions.checkNotNull(appComponent.getRequestQueue(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectSoundSelectionActivity(SoundSelectionActivity soundSelectionActivity) {
    injectSoundSelectionActivity2(soundSelectionActivity);
  }

  /**
   * After the base trio, the activity form of alert details receives the fragment helper's graph
   * objects minus three: the log writer, the Context and the factory provider.
   */
  private AlertDetailsActivity injectAlertDetailsActivity2(AlertDetailsActivity instance) {
    ItemSetters.setManager(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setHelper(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    AlertDetailsActivityInjector.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    AlertDetailsActivityInjector.setSessionManager(instance, Preconditions.checkNotNull(appComponent.getSyncManager(), "Cannot return null from a non-@Nullable component method"));
    AlertDetailsActivityInjector.setSettingsManager(instance, Preconditions.checkNotNull(appComponent.getUpdateManager(), "Cannot return null from a non-@Nullable component method"));
    AlertDetailsActivityInjector.setDetailsHandler(instance, Preconditions.checkNotNull(appComponent.getHttpClient(), "Cannot return null from a non-@Nullable component method"));
    AlertDetailsActivityInjector.setDetailsRepository(instance, Preconditions.checkNotNull(appComponent.getLocalDataSource(), "Cannot return null from a non-@Nullable component method"));
    AlertDetailsActivityInjector.setDetailsListener(instance, Preconditions.checkNotNull(appComponent.getApiService(), "Cannot return null from a non-@Nullable component method"));
    AlertDetailsActivityInjector.setDetailsStore(instance, Preconditions.checkNotNull(appComponent.getCryptoHelper(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectAlertDetailsActivity(AlertDetailsActivity alertDetailsActivity) {
    injectAlertDetailsActivity2(alertDetailsActivity);
  }

  /**
   * EndpointSelectionDialog gets only the account service, with no base trio.
   */
  private EndpointSelectionDialog injectLoginHelper(EndpointSelectionDialog instance) {
    EndpointSelectionDialogInjector.setAccountService(instance, Preconditions.checkNotNull(appComponent.getAccountService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectEndpointSelectionDialog(EndpointSelectionDialog endpointSelectionDialog) {
    injectLoginHelper(endpointSelectionDialog);
  }

  /**
   * The terms screen gets the base trio plus the update manager.
   */
  private TermsActivity injectTermsActivity2(TermsActivity instance) {
    ItemSetters.setManager(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setHelper(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    TermsActivityInjector.setUserManager(instance, Preconditions.checkNotNull(appComponent.getUpdateManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectTermsActivity(TermsActivity termsActivity) {
    injectTermsActivity2(termsActivity);
  }

  /**
   * The password screen gets the base trio, then the update manager and the network state.
   */
  private PasswordActivity injectPasswordActivity2(PasswordActivity instance) {
    ItemSetters.setManager(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setHelper(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    PasswordActivityInjector.setUserManager(instance, Preconditions.checkNotNull(appComponent.getUpdateManager(), "Cannot return null from a non-@Nullable component method"));
    PasswordActivityInjector.setRegistrationManager(instance, Preconditions.checkNotNull(appComponent.getNetworkState(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectPasswordActivity(PasswordActivity passwordActivity) {
    injectPasswordActivity2(passwordActivity);
  }

  /**
   * Category details gets the base trio, six graph objects and a fresh ChangeCategorySettings, set
   * in the order shown.
   */
  private CategoryDetailsActivity injectCategoryDetailsActivity2(CategoryDetailsActivity instance) {
    ItemSetters.setManager(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setHelper(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    CategoryDetailsFields.setUserManager(instance, Preconditions.checkNotNull(appComponent.getUpdateManager(), "Cannot return null from a non-@Nullable component method"));
    CategoryDetailsFields.setCategoryManager(instance, Preconditions.checkNotNull(appComponent.getSettingsManager(), "Cannot return null from a non-@Nullable component method"));
    CategoryDetailsFields.setSecureStorage(instance, Preconditions.checkNotNull(appComponent.getSecureStorage(), "Cannot return null from a non-@Nullable component method"));
    // Built for each injection from the database settings getter, so it is never the same object
    // that CategoryOverviewActivity receives.
    CategoryDetailsFields.setChangeCategorySettings(instance, getUpdateCategoryAckAlertsUseCase());
    CategoryDetailsFields.setTokenProvider(instance, Preconditions.checkNotNull(appComponent.getTokenProvider(), "Cannot return null from a non-@Nullable component method"));
    CategoryDetailsFields.setPreferenceStore(instance, Preconditions.checkNotNull(appComponent.getPreferenceStore(), "Cannot return null from a non-@Nullable component method"));
    CategoryDetailsFields.setCategoryService(instance, Preconditions.checkNotNull(appComponent.getCategoryService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectCategoryDetailsActivity(CategoryDetailsActivity categoryDetailsActivity) {
    injectCategoryDetailsActivity2(categoryDetailsActivity);
  }

  /**
   * Authorization management gets the base trio plus the account service.
   */
  private AuthorizationManagementActivity injectAuthorizationManagementActivity2(AuthorizationManagementActivity instance) {
    ItemSetters.setManager(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setHelper(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    AuthorizationInjector.setAuthManager(instance, Preconditions.checkNotNull(appComponent.getAccountService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectAuthorizationManagementActivity(
      AuthorizationManagementActivity authorizationManagementActivity) {
    injectAuthorizationManagementActivity2(authorizationManagementActivity);
  }

  /**
   * The profile screen gets the base trio, then the update manager and a second image cache
   * reference.
   */
  private ProfileActivity injectProfileActivity2(ProfileActivity instance) {
    ItemSetters.setManager(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setHelper(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    ProfileActivityInjector.setAccountManager(instance, Preconditions.checkNotNull(appComponent.getUpdateManager(), "Cannot return null from a non-@Nullable component method"));
    ProfileActivityInjector.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectProfileActivity(ProfileActivity profileActivity) {
    injectProfileActivity2(profileActivity);
  }

  /**
   * The APIs screen gets the base trio, then the database helper and the update manager.
   */
  private ApisActivity injectApisActivity2(ApisActivity instance) {
    ItemSetters.setManager(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setHelper(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    ApisActivityInjector.setLoadEventSources(instance, Preconditions.checkNotNull(appComponent.getDatabaseHelper(), "Cannot return null from a non-@Nullable component method"));
    ApisActivityInjector.setUserManager(instance, Preconditions.checkNotNull(appComponent.getUpdateManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectApisActivity(ApisActivity apisActivity) {
    injectApisActivity2(apisActivity);
  }

  /**
   * The dashboard receives the most dependencies: the base trio, then nineteen setters through
   * DashboardFieldSetter. Three of those repeat getters already used by ItemSetters: image cache,
   * network manager and clock.
   */
  private DashboardActivity injectDashboardActivity2(DashboardActivity instance) {
    ItemSetters.setManager(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setHelper(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    // Where earlier steps throw on a null getter result, later fields such as the hash provider
    // stay unset. A dashboard that failed injection may therefore hold some fields and not others.
    DashboardFieldSetter.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    DashboardFieldSetter.setUpdateManager(instance, Preconditions.checkNotNull(appComponent.getUpdateManager(), "Cannot return null from a non-@Nullable component method"));
    DashboardFieldSetter.setNetworkManager(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    DashboardFieldSetter.setSettingsManager(instance, Preconditions.checkNotNull(appComponent.getSettingsManager(), "Cannot return null from a non-@Nullable component method"));
    DashboardFieldSetter.setSyncManager(instance, Preconditions.checkNotNull(appComponent.getSyncManager(), "Cannot return null from a non-@Nullable component method"));
    DashboardFieldSetter.setRequestQueue(instance, Preconditions.checkNotNull(appComponent.getRequestQueue(), "Cannot return null from a non-@Nullable component method"));
    DashboardFieldSetter.setSubscriptionManager(instance, Preconditions.checkNotNull(appComponent.getSubscriptionManager(), "Cannot return null from a non-@Nullable component method"));
    DashboardFieldSetter.setLicenseChecker(instance, Preconditions.checkNotNull(appComponent.getLicenseChecker(), "Cannot return null from a non-@Nullable component method"));
    DashboardFieldSetter.setSecondaryStore(instance, Preconditions.checkNotNull(appComponent.getFactoryProvider(), "Cannot return null from a non-@Nullable component method"));
    DashboardFieldSetter.setUsageSource(instance, Preconditions.checkNotNull(appComponent.getCryptoHelper(), "Cannot return null from a non-@Nullable component method"));
    DashboardFieldSetter.setDashboardListener(instance, Preconditions.checkNotNull(appComponent.getPresenter(), "Cannot return null from a non-@Nullable component method"));
    DashboardFieldSetter.setPreferenceEditor(instance, Preconditions.checkNotNull(appComponent.getPreferenceEditor(), "Cannot return null from a non-@Nullable component method"));
    DashboardFieldSetter.setSecureStore(instance, Preconditions.checkNotNull(appComponent.getSecureStore(), "Cannot return null from a non-@Nullable component method"));
    DashboardFieldSetter.setPreferenceStore(instance, Preconditions.checkNotNull(appComponent.getPreferenceStore(), "Cannot return null from a non-@Nullable component method"));
    DashboardFieldSetter.setDatabaseHelper(instance, Preconditions.checkNotNull(appComponent.getDatabaseHelper(), "Cannot return null from a non-@Nullable component method"));
    DashboardFieldSetter.setDataSource(instance, Preconditions.checkNotNull(appComponent.getRepository(), "Cannot return null from a non-@Nullable component method"));
    DashboardFieldSetter.setFileStore(instance, Preconditions.checkNotNull(appComponent.getFileStore(), "Cannot return null from a non-@Nullable component method"));
    DashboardFieldSetter.setHashProvider(instance, Preconditions.checkNotNull(appComponent.getHashProvider(), "Cannot return null from a non-@Nullable component method"));
    // setUtils receives the clock getter's result a second time, after ItemSetters.setHelper has
    // already received it.
    DashboardFieldSetter.setUtils(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectDashboardActivity(DashboardActivity dashboardActivity) {
    injectDashboardActivity2(dashboardActivity);
  }

  /**
   * Category overview gets the base trio, then six graph objects and two freshly built use cases.
   */
  private CategoryOverviewActivity injectCategoryOverviewActivity2(CategoryOverviewActivity instance) {
    ItemSetters.setManager(instance, Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    ItemSetters.setHelper(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    CategoryOverviewInjector.injectRepository(instance, Preconditions.checkNotNull(appComponent.getUpdateManager(), "Cannot return null from a non-@Nullable component method"));
    CategoryOverviewInjector.injectCategoryManager(instance, Preconditions.checkNotNull(appComponent.getSettingsManager(), "Cannot return null from a non-@Nullable component method"));
    CategoryOverviewInjector.injectImageLoader(instance, Preconditions.checkNotNull(appComponent.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    // injectEventLogger receives a new ChangeCategorySettings and injectStatsTracker a new
    // ChangeAllCategorySettings. Both read the same database settings getter, but they are
    // separate objects.
    CategoryOverviewInjector.injectEventLogger(instance, getUpdateCategoryAckAlertsUseCase());
    CategoryOverviewInjector.injectStatsTracker(instance, getUpdateCategoryAckAlertsWithAttachmentUseCase());
    CategoryOverviewInjector.injectPresenter(instance, Preconditions.checkNotNull(appComponent.getTokenProvider(), "Cannot return null from a non-@Nullable component method"));
    CategoryOverviewInjector.injectOptions(instance, Preconditions.checkNotNull(appComponent.getPreferenceStore(), "Cannot return null from a non-@Nullable component method"));
    CategoryOverviewInjector.injectViewModel(instance, Preconditions.checkNotNull(appComponent.getCategoryService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectCategoryOverviewActivity(CategoryOverviewActivity categoryOverviewActivity) {
    injectCategoryOverviewActivity2(categoryOverviewActivity);
  }

  /**
   * Collects the two required holders, which can be set in any order. Each build() call creates a
   * new component from the stored holders, so one Builder can produce several components that
   * share the same graph.
   */
  public static final class Builder {
    /**
     * The activity context holder; it stays null until activityContextHolder is called.
     */
    private ActivityContextHolder module;

    /**
     * The application graph; it stays null until managerComponent is called.
     */
    private ApplicationGraph appComponentHolder;

    /**
     * Private, so a Builder can come only from ActivityComponent.builder().
     */
    private Builder() {
    }

    /**
     * Rejects null at once with NullPointerException, so a null holder shows up at this call
     * rather than in build(). Calling it again replaces the earlier holder.
     */
    public Builder activityContextHolder(ActivityContextHolder module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    /**
     * Follows the same null rule as the holder setter. The argument becomes the graph that every
     * inject method reads from.
     */
    public Builder managerComponent(ApplicationGraph appComponent) {
      this.appComponentHolder = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * Checks both fields before constructing anything. For example,
     * builder().managerComponent(graph).build() without a context holder throws
     * IllegalStateException naming ActivityContextHolder, and no component is created.
     */
    public ActivityInjector build() {
      Preconditions.checkBuilderRequirement(module, ActivityContextHolder.class);
      Preconditions.checkBuilderRequirement(appComponentHolder, ApplicationGraph.class);
      // Both fields are non-null at this point, so the constructor's initialize step can build the
      // Context provider from the holder.
      return new ActivityComponent(module, appComponentHolder);
    }
  }
}
