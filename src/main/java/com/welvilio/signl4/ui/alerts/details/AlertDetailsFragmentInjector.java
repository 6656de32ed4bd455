/*
 * Static setters that assign collaborators into package-visible fields of an AlertDetailsFragment.
 * The first ten each write one field. The last eight are one-line aliases that forward to one of
 * those ten, so two setter names reach the same field. If a field is set through both names, the
 * value from the later call stays.
 */
package com.welvilio.signl4.ui.alerts.details;

import android.content.Context;

import com.welvilio.signl4.data.repositories.TextRepository;
import com.welvilio.signl4.domain.usecases.alerts.AcknowledgeAlert;
import com.welvilio.signl4.domain.usecases.alerts.CloseAlertUseCase;
import com.welvilio.signl4.domain.usecases.alerts.UndoAlertAction;
import com.welvilio.signl4.usecases.users.GetUserUseCase;
import com.welvilio.signl4.managers.auth.AlertManager;
import com.welvilio.signl4.managers.auth.UserManager;
import com.welvilio.signl4.utils.attachment.AttachmentFetcher;
import com.welvilio.signl4.utils.images.ImageLoader;

public final class AlertDetailsFragmentInjector {

  /**
   * The field names follow the setter names here, but the types do not: this field holds the
   * AcknowledgeAlert use case.
   */
  public static void setAnnotationRepository(AlertDetailsFragment instance, AcknowledgeAlert annotationRepository) {
    instance.annotationRepository = annotationRepository;
  }

  public static void setAttachmentRepository(AlertDetailsFragment instance, CloseAlertUseCase attachmentRepository) {
    instance.attachmentRepository = attachmentRepository;
  }

  public static void setAddressResolver(AlertDetailsFragment instance, GetUserUseCase addressResolver) {
    instance.addressResolver = addressResolver;
  }

  public static void setAlertManager(AlertDetailsFragment instance, AlertManager alertManager) {
    instance.alertManager = alertManager;
  }

  /**
   * Stores the Context reference that the caller passes in; the fragment keeps that reference as
   * is.
   */
  public static void setContext(AlertDetailsFragment instance, Context context) {
    instance.context = context;
  }

  /**
   * The AttachmentFetcher goes into settingsStore, which setPreferences below also writes.
   */
  public static void setSettingsStore(AlertDetailsFragment instance, AttachmentFetcher settingsStore) {
    instance.settingsStore = settingsStore;
  }

  public static void setImageLoader(AlertDetailsFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void setResourceStore(AlertDetailsFragment instance, TextRepository resourceStore) {
    instance.resourceStore = resourceStore;
  }

  public static void setPeerManager(AlertDetailsFragment instance, UserManager peerManager) {
    instance.peerManager = peerManager;
  }

  public static void setContactRepository(AlertDetailsFragment instance, UndoAlertAction contactRepository) {
    instance.contactRepository = contactRepository;
  }

  /**
   * Alias for setSettingsStore; it writes the same settingsStore field.
   */
  public static void setPreferences(AlertDetailsFragment receiver, AttachmentFetcher v) { setSettingsStore(receiver, v); }

  /**
   * Alias that writes alertManager through setAlertManager.
   */
  public static void setSessionManager(AlertDetailsFragment receiver, AlertManager v) { setAlertManager(receiver, v); }

  /**
   * Alias that writes peerManager through setPeerManager.
   */
  public static void setSettingsManager(AlertDetailsFragment receiver, UserManager v) { setPeerManager(receiver, v); }

  /**
   * Alias that writes resourceStore through setResourceStore.
   */
  public static void setAlertsProvider(AlertDetailsFragment receiver, TextRepository v) { setResourceStore(receiver, v); }

  /**
   * Alias for setAnnotationRepository: same field, same AcknowledgeAlert type.
   */
  public static void setDetailsHandler(AlertDetailsFragment receiver, AcknowledgeAlert v) { setAnnotationRepository(receiver, v); }

  /**
   * Alias that writes attachmentRepository through setAttachmentRepository.
   */
  public static void setDetailsRepository(AlertDetailsFragment receiver, CloseAlertUseCase v) { setAttachmentRepository(receiver, v); }

  /**
   * Alias that writes contactRepository through setContactRepository.
   */
  public static void setDetailsListener(AlertDetailsFragment receiver, UndoAlertAction v) { setContactRepository(receiver, v); }

  /**
   * Alias that writes addressResolver through setAddressResolver.
   */
  public static void setDetailsStore(AlertDetailsFragment receiver, GetUserUseCase v) { setAddressResolver(receiver, v); }
}
