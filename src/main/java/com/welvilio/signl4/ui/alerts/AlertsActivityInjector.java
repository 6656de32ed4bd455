/*
 * Static setters that write collaborators straight into fields of an AlertsActivity in the same
 * package, one field per call. Each inject method does a single assignment with no null check or
 * validation, so passing null simply stores null. Each set method is a thin alias that forwards to
 * one inject method taking the same argument type, so a call through either name lands in the same
 * field. No call order is required, because each inject method writes its own field and this class
 * keeps no state of its own.
 */
package com.welvilio.signl4.ui.alerts;

import com.welvilio.signl4.domain.usecases.alerts.AcknowledgeAlert;
import com.welvilio.signl4.domain.usecases.alerts.ClearOldAlertsUseCase;
import com.welvilio.signl4.domain.usecases.alerts.CloseAlertUseCase;
import com.welvilio.signl4.domain.usecases.alerts.ConfirmAllAlertsUseCase;
import com.welvilio.signl4.domain.usecases.alerts.ResolveAllAlertsUseCase;
import com.welvilio.signl4.domain.usecases.alerts.UndoAlertAction;
import com.welvilio.signl4.usecases.users.GetUserUseCase;
import com.welvilio.signl4.managers.auth.AlertManager;
import com.welvilio.signl4.managers.auth.ContactManager;
import com.welvilio.signl4.managers.auth.UserManager;
import com.welvilio.signl4.utils.images.ImageLoader;

public final class AlertsActivityInjector {
    /**
     * The acknowledge use case is stored in the activity's alertService field, not in a field
     * named after the parameter.
     */
    public static void injectAckService(AlertsActivity instance, AcknowledgeAlert ackService) {
        instance.alertService = ackService;
    }

    public static void injectAlertCache(AlertsActivity instance, ClearOldAlertsUseCase alertCache) {
        instance.alertCache = alertCache;
    }

    public static void injectCategoryService(AlertsActivity instance, CloseAlertUseCase categoryService) {
        instance.categoryService = categoryService;
    }

    /**
     * The GetUserUseCase goes into the activity's ackService field, so code reading ackService
     * gets this user use case.
     */
    public static void injectGetUserUseCase(AlertsActivity instance, GetUserUseCase getUserUseCase) {
        instance.ackService = getUserUseCase;
    }

    public static void injectAlertRepository(AlertsActivity instance, AlertManager alertRepository) {
        instance.alertRepository = alertRepository;
    }

    /**
     * A ContactManager is stored in settingsManager, and setAckManager below routes here as well.
     */
    public static void injectSettingsManager(AlertsActivity instance, ContactManager settingsManager) {
        instance.settingsManager = settingsManager;
    }

    public static void injectConfirmAllAction(AlertsActivity instance, ConfirmAllAlertsUseCase confirmAllAction) {
        instance.confirmAllAction = confirmAllAction;
    }

    public static void injectImageLoader(AlertsActivity instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }

    public static void injectResolveAllAction(AlertsActivity instance, ResolveAllAlertsUseCase resolveAllAction) {
        instance.resolveAllAction = resolveAllAction;
    }

    /**
     * The UserManager lands in sessionManager, and setSettingsManager forwards here, so that name
     * writes sessionManager rather than settingsManager.
     */
    public static void injectSessionManager(AlertsActivity instance, UserManager sessionManager) {
        instance.sessionManager = sessionManager;
    }

    public static void injectUndoAction(AlertsActivity instance, UndoAlertAction undoAction) {
        instance.undoAlertAction = undoAction;
    }

    /**
     * The alias setters below line up with the inject methods by argument type, not by name: for
     * example, setPresenter writes alertService, setAlertStore writes ackService, setDetailsView
     * writes alertCache, setFilter writes confirmAllAction and setSummary writes resolveAllAction.
     */
    public static void setAlertManager(AlertsActivity receiver, AlertManager v) { injectAlertRepository(receiver, v); }

    public static void setImageLoader(AlertsActivity receiver, ImageLoader v) { injectImageLoader(receiver, v); }

    public static void setSettingsManager(AlertsActivity receiver, UserManager v) { injectSessionManager(receiver, v); }

    public static void setAckManager(AlertsActivity receiver, ContactManager v) { injectSettingsManager(receiver, v); }

    public static void setPresenter(AlertsActivity receiver, AcknowledgeAlert v) { injectAckService(receiver, v); }

    public static void setAlertListener(AlertsActivity receiver, CloseAlertUseCase v) { injectCategoryService(receiver, v); }

    public static void setAlertList(AlertsActivity receiver, UndoAlertAction v) { injectUndoAction(receiver, v); }

    public static void setAlertStore(AlertsActivity receiver, GetUserUseCase v) { injectGetUserUseCase(receiver, v); }

    public static void setDetailsView(AlertsActivity receiver, ClearOldAlertsUseCase v) { injectAlertCache(receiver, v); }

    public static void setFilter(AlertsActivity receiver, ConfirmAllAlertsUseCase v) { injectConfirmAllAction(receiver, v); }

    public static void setSummary(AlertsActivity receiver, ResolveAllAlertsUseCase v) { injectResolveAllAction(receiver, v); }
}
