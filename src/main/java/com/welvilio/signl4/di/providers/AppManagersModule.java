/*
 * Builds the app's managers and helpers, and no method caches, so each call yields a distinct
 * instance. Ten methods take the AppController and return a new concrete object under a type from
 * managers.auth or utils. Two methods form a network chain: newEntityMapper wraps an AuthManager
 * in an HttpClientFactory, and newEntityRepository combines that factory with an EndpointStorage
 * into a RetrofitProvider, so an AuthManager must exist before either can run. newJsonHelper is
 * the only method fed by a Gson rather than the controller.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.AppController;
import com.welvilio.signl4.network.endpoint.EndpointStorage;
import com.welvilio.signl4.network.endpoint.HttpClientFactory;
import com.welvilio.signl4.network.endpoint.RetrofitProvider;
import com.welvilio.signl4.managers.auth.AlertManager;
import com.welvilio.signl4.managers.auth.AuthManager;
import com.welvilio.signl4.managers.auth.ContactManager;
import com.welvilio.signl4.managers.auth.MessageManager;
import com.welvilio.signl4.managers.auth.ReportManager;
import com.welvilio.signl4.managers.auth.SessionManager;
import com.welvilio.signl4.managers.auth.SyncManager;
import com.welvilio.signl4.managers.auth.UserManager;
import com.welvilio.signl4.utils.MaintenanceConfig;
import com.welvilio.signl4.utils.attachment.AttachmentFetcher;
import com.welvilio.signl4.utils.images.ImageLoader;
import com.google.gson.Gson;

public class AppManagersModule {

    public AlertManager newStateManager(AppController controller){
        // Fully qualified because the simple name AlertManager already refers to the imported
        // managers.auth type; the concrete managers.AlertManager must be assignable to it for this
        // to compile.
        return new com.welvilio.signl4.managers.AlertManager(controller);
    }

    public AuthManager newAccountManager(AppController controller){
        // AccountManagerFactory2 returns the AuthManager built here, and newEntityMapper below
        // takes an AuthManager as its input.
        return new com.welvilio.signl4.managers.TokenAccountManager(controller);
    }

    public ContactManager newConnectionManager(AppController controller){
        return new com.welvilio.signl4.managers.CategoryManager(controller);
    }

    public ReportManager newSessionManager(AppController controller){
        return new com.welvilio.signl4.managers.DutyStatusManager(controller);
    }

    public SyncManager newAlarmManager(AppController controller){
        return new com.welvilio.signl4.managers.SubscriptionSettings(controller);
    }

    public AttachmentFetcher newTimeHelper(AppController controller){
        return new com.welvilio.signl4.utils.attachment.AttachmentCache(controller);
    }

    public ImageLoader newImageHelper(AppController controller){
        return new com.welvilio.signl4.utils.images.GlideImageLoader(controller);
    }

    public SessionManager newNotificationManager(AppController controller){
        return new com.welvilio.signl4.managers.RegistrationManager(controller);
    }

    public MaintenanceConfig newJsonHelper(Gson gson){
        return new com.welvilio.signl4.utils.MaintenanceConfig(gson);
    }

    public RetrofitProvider newEntityRepository(HttpClientFactory mapper, EndpointStorage storage) {
        return new com.welvilio.signl4.network.endpoint.RetrofitProvider(mapper, storage);
    }
    public HttpClientFactory newEntityMapper(AuthManager manager) {
        return new com.welvilio.signl4.network.endpoint.HttpClientFactory(manager);
    }

    public MessageManager newReceiverManager(AppController controller){
        return new com.welvilio.signl4.managers.TeamManager(controller);
    }

    public UserManager newServiceManager(AppController controller){
        return new com.welvilio.signl4.managers.UserManagerImpl(controller);
    }
}
