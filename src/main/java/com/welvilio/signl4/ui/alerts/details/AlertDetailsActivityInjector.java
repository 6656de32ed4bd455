/*
 * Static setters that write each collaborator straight into a package-visible field of an
 * AlertDetailsActivity. Each one only assigns, with no checks and no state of its own, so the
 * order of the calls does not matter.
 */
package com.welvilio.signl4.ui.alerts.details;

import com.welvilio.signl4.domain.usecases.alerts.AcknowledgeAlert;
import com.welvilio.signl4.domain.usecases.alerts.CloseAlertUseCase;
import com.welvilio.signl4.domain.usecases.alerts.UndoAlertAction;
import com.welvilio.signl4.usecases.users.GetUserUseCase;
import com.welvilio.signl4.managers.auth.AlertManager;
import com.welvilio.signl4.managers.auth.UserManager;
import com.welvilio.signl4.utils.images.ImageLoader;

public final class AlertDetailsActivityInjector {

  /**
   * The setter, parameter and field names do not match here or below: this setter puts the
   * AcknowledgeAlert use case into alertService, so trace each one by its parameter type.
   */
  public static void setDetailsHandler(AlertDetailsActivity instance,
      AcknowledgeAlert detailsHandler) {
    instance.alertService = detailsHandler;
  }

  public static void setDetailsRepository(AlertDetailsActivity instance,
      CloseAlertUseCase detailsRepository) {
    instance.alertStore = detailsRepository;
  }

  public static void setDetailsStore(AlertDetailsActivity instance, GetUserUseCase detailsStore) {
    instance.getUserUseCase = detailsStore;
  }

  public static void setSessionManager(AlertDetailsActivity instance, AlertManager sessionManager) {
    instance.alertManager = sessionManager;
  }

  public static void setImageLoader(AlertDetailsActivity instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void setSettingsManager(AlertDetailsActivity instance,
      UserManager settingsManager) {
    // The UserManager goes into the field named categoryManager.
    instance.categoryManager = settingsManager;
  }

  public static void setDetailsListener(AlertDetailsActivity instance,
      UndoAlertAction detailsListener) {
    instance.alertApi = detailsListener;
  }
}
