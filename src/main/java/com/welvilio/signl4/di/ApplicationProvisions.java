package com.welvilio.signl4.di;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.birbit.android.jobqueue.k;
import com.welvilio.signl4.AppController;
import com.welvilio.signl4.network.endpoint.EndpointStorage;
import com.welvilio.signl4.managers.auth.SessionManager;
import com.welvilio.signl4.requests.RequestManager;
import com.welvilio.signl4.utils.Clock;
import com.raizlabs.android.dbflow.structure.k.i_2;

/**
 * Application-wide objects handed to dependants. EndpointStorage is returned under the name
 * getEventBus, and Clock under getUtils.
 */
public interface ApplicationProvisions {

    com.raizlabs.android.dbflow.config.c_2 getDatabaseConfig();

    i_2 getDatabase();

    EndpointStorage getEventBus();

    Context getContext();

    AppController getApplication();

    c.p.a.a getLocalBroadcastManager();

    /**
     * Fills members of a RequestManager the caller already holds instead of returning one.
     */
    void injectHelper(RequestManager target);

    SessionManager getSessionManager();

    com.google.gson.f_2 getGson();

    k getJobManager();

    Clock getUtils();

    AccountManager getAccountManager();

    SharedPreferences getSharedPreferences();

}
