/*
 * Lists the core objects the application component exposes: context, app controller, database
 * pieces, storage, Gson, clock, and job and account managers. ApplicationComponentImpl implements
 * it and backs each getter with a reused provider. inject fills a web.RequestManager, while
 * getSessionManager returns the separate managers.auth.RequestManager.
 */
package com.welvilio.signl4.di;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.birbit.android.jobqueue.JobManager;
import com.welvilio.signl4.AppController;
import com.welvilio.signl4.network.endpoint.EndpointStorage;
import com.welvilio.signl4.managers.auth.RequestManager;
import com.welvilio.signl4.utils.Clock;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public interface ApplicationProvisions {

    com.raizlabs.android.dbflow.config.DatabaseDefinition getDatabaseConfig();

    DatabaseWrapper getDatabase();

    EndpointStorage getEventBus();

    Context getContext();

    AppController getApplication();

    androidx.localbroadcastmanager.content.LocalBroadcastManager getLocalBroadcastManager();

    void inject(com.welvilio.signl4.web.RequestManager target);

    RequestManager getSessionManager();

    com.google.gson.Gson getGson();

    JobManager getJobManager();

    Clock getUtils();

    AccountManager getAccountManager();

    SharedPreferences getSharedPreferences();

}
