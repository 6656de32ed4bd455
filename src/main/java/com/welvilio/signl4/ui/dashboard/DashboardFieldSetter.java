/*
 * Static setters that write injected dependencies straight into a DashboardActivity's fields, one
 * field per setter in the first group. Each assigns without any check, so a null argument clears
 * the field. The one-line methods at the end forward to a setter from the first group, so several
 * fields can be written under two method names and the later call wins.
 */
package com.welvilio.signl4.ui.dashboard;

import com.welvilio.signl4.data.repositories.TextRepository;
import com.welvilio.signl4.usecases.categories.GetCategory;
import com.welvilio.signl4.usecases.permissions.HasPermission;
import com.welvilio.signl4.usecases.permissions.LoadAllPermissions;
import com.welvilio.signl4.usecases.push.SendPendingPushDeliveries;
import com.welvilio.signl4.usecases.subscriptions.LoadEventSources;
import com.welvilio.signl4.usecases.teams.LoadTeamAlertSettingsUseCase;
import com.welvilio.signl4.usecases.users.GetUserUseCase;
import com.welvilio.signl4.usecases.users.LoadUpcomingDutiesUseCase;
import com.welvilio.signl4.managers.auth.AlertManager;
import com.welvilio.signl4.managers.auth.ContactManager;
import com.welvilio.signl4.managers.auth.MessageManager;
import com.welvilio.signl4.managers.auth.PushManager;
import com.welvilio.signl4.managers.auth.ReportManager;
import com.welvilio.signl4.managers.auth.SyncManager;
import com.welvilio.signl4.managers.auth.UserManager;
import com.welvilio.signl4.ui.dashboard.user.DashboardUserAdapter;
import com.welvilio.signl4.utils.MaintenanceConfig;
import com.welvilio.signl4.utils.images.ImageLoader;

/**
 * Sets injected fields on {@link DashboardActivity}.
 */
public final class DashboardFieldSetter {
  /**
   * Writes alertRepository; no other method here writes it.
   */
  public static void setUsageSource(final DashboardActivity instance,
      final GetUserUseCase usageSource) {
    instance.alertRepository = usageSource;
  }

  /**
   * setSyncManager forwards here as well, so both names write alertManager.
   */
  public static void setAlertManager(final DashboardActivity instance,
      final AlertManager alertManager) {
    instance.alertManager = alertManager;
  }

  /**
   * Writes userSettings; no other method here writes it.
   */
  public static void setSecondaryStore(final DashboardActivity instance,
      final TextRepository secondaryStore) {
    instance.userSettings = secondaryStore;
  }

  /**
   * setSettingsManager also lands here, so both names write teamStore.
   */
  public static void setTeamStore(final DashboardActivity instance,
      final ContactManager teamStore) {
    instance.teamStore = teamStore;
  }

  /**
   * Shared with setSubscriptionManager; both write reportManager.
   */
  public static void setReportManager(final DashboardActivity instance,
      final ReportManager reportManager) {
    instance.reportManager = reportManager;
  }

  /**
   * setLicenseChecker forwards here; both write userRoles.
   */
  public static void setUserRoles(final DashboardActivity instance, final SyncManager userRoles) {
    instance.userRoles = userRoles;
  }

  /**
   * Writes subscriptionRepository; only this setter does.
   */
  public static void setDataSource(final DashboardActivity instance,
      final GetCategory dataSource) {
    instance.subscriptionRepository = dataSource;
  }

  /**
   * setPreferenceStore forwards here; both write categoryRepository.
   */
  public static void setCategoryRepository(final DashboardActivity instance,
      final HasPermission categoryRepository) {
    instance.categoryRepository = categoryRepository;
  }

  /**
   * The only method here that writes imageLoader.
   */
  public static void setImageLoader(final DashboardActivity instance,
      final ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  /**
   * setPreferenceEditor also writes teamSync through this method.
   */
  public static void setTeamSync(final DashboardActivity instance,
      final LoadAllPermissions teamSync) {
    instance.teamSync = teamSync;
  }

  /**
   * setDatabaseHelper also writes userSync through this method.
   */
  public static void setUserSync(final DashboardActivity instance,
      final LoadEventSources userSync) {
    instance.userSync = userSync;
  }

  /**
   * setSecureStore also writes peerSync through this method.
   */
  public static void setPeerSync(final DashboardActivity instance,
      final LoadTeamAlertSettingsUseCase peerSync) {
    instance.peerSync = peerSync;
  }

  /**
   * setHashProvider also writes alertCounts through this method.
   */
  public static void setAlertCounts(final DashboardActivity instance,
      final LoadUpcomingDutiesUseCase alertCounts) {
    instance.alertCounts = alertCounts;
  }

  /**
   * setRequestQueue also writes notificationStore through this method.
   */
  public static void setNotificationStore(final DashboardActivity instance,
      final PushManager notificationStore) {
    instance.notificationStore = notificationStore;
  }

  /**
   * Writes timeHelper; only this setter does.
   */
  public static void setUtils(final DashboardActivity instance, final MaintenanceConfig utils) {
    instance.timeHelper = utils;
  }

  /**
   * setFileStore also writes pushRegistrar through this method.
   */
  public static void setPushRegistrar(final DashboardActivity instance,
      final SendPendingPushDeliveries pushRegistrar) {
    instance.pushRegistrar = pushRegistrar;
  }

  /**
   * setNetworkManager also writes teamManager through this method.
   */
  public static void setTeamManager(final DashboardActivity instance,
      final MessageManager teamManager) {
    instance.teamManager = teamManager;
  }

  /**
   * Writes dashboardCards; only this setter does.
   */
  public static void setDashboardListener(final DashboardActivity instance,
      final DashboardUserAdapter dashboardListener) {
    instance.dashboardCards = dashboardListener;
  }

  /**
   * setUpdateManager also writes dashboardPrefs through this method.
   */
  public static void setDashboardPrefs(final DashboardActivity instance,
      final UserManager dashboardPrefs) {
    instance.dashboardPrefs = dashboardPrefs;
  }

  /**
   * Each alias below takes the same value type as its target and does nothing besides the
   * forwarding call.
   */
  public static void setUpdateManager(DashboardActivity receiver, UserManager v) { setDashboardPrefs(receiver, v); }

  public static void setNetworkManager(DashboardActivity receiver, MessageManager v) { setTeamManager(receiver, v); }

  public static void setSettingsManager(DashboardActivity receiver, ContactManager v) { setTeamStore(receiver, v); }

  public static void setSyncManager(DashboardActivity receiver, AlertManager v) { setAlertManager(receiver, v); }

  public static void setRequestQueue(DashboardActivity receiver, PushManager v) { setNotificationStore(receiver, v); }

  public static void setSubscriptionManager(DashboardActivity receiver, ReportManager v) { setReportManager(receiver, v); }

  public static void setLicenseChecker(DashboardActivity receiver, SyncManager v) { setUserRoles(receiver, v); }

  public static void setPreferenceEditor(DashboardActivity receiver, LoadAllPermissions v) { setTeamSync(receiver, v); }

  public static void setSecureStore(DashboardActivity receiver, LoadTeamAlertSettingsUseCase v) { setPeerSync(receiver, v); }

  public static void setPreferenceStore(DashboardActivity receiver, HasPermission v) { setCategoryRepository(receiver, v); }

  public static void setDatabaseHelper(DashboardActivity receiver, LoadEventSources v) { setUserSync(receiver, v); }

  public static void setFileStore(DashboardActivity receiver, SendPendingPushDeliveries v) { setPushRegistrar(receiver, v); }

  public static void setHashProvider(DashboardActivity receiver, LoadUpcomingDutiesUseCase v) { setAlertCounts(receiver, v); }
}
