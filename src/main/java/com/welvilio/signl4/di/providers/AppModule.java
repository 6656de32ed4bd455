/*
 * Builds the app-wide services that the provider factories hand out: system services, preferences,
 * JSON handling, a clock, database access and a background job queue. Most methods construct or
 * look up one object per call. The only state AppModule keeps is the AppController it was created
 * with. The job queue uses that controller as its context and also uses it to inject the manager
 * component into jobs.
 */
package com.welvilio.signl4.di.providers;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.welvilio.signl4.AppController;
import com.welvilio.signl4.network.endpoint.EndpointStorage;
import com.welvilio.signl4.database.AlertColumnDefinitions;
import com.welvilio.signl4.managers.auth.RequestManager;
import com.welvilio.signl4.managers.jobs.ManagedJob;
import com.welvilio.signl4.utils.Clock;
import com.welvilio.signl4.utils.DateTypeAdapter;
import com.welvilio.signl4.utils.DefaultClock;
import com.welvilio.signl4.utils.LogConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

public class AppModule {
    private final AppController appController;

    public AppModule(AppController controller) {
        this.appController = controller;
    }

    // Hands the manager component to jobs that need injected dependencies.
    private void configureJob(Job job) {
        // Jobs that are not ManagedJob pass through untouched. The manager component is fetched
        // from the controller on each injection rather than held here.
        if (job instanceof ManagedJob) {
            ManagedJob injectedJob = (ManagedJob) job;
            injectedJob.inject(appController.getManagerComponent());
        }
    }

    public AccountManager accountManager(AppController controller) {
        return AccountManager.get(controller);
    }

    public LocalBroadcastManager localBroadcastManager(Context ctx) {
        return LocalBroadcastManager.getInstance(ctx);
    }

    public Clock createHelper() {
        return new DefaultClock();
    }

    public DatabaseDefinition provideDbConfig() {
        // Both this lookup and provideDatabase go through DBFlow's FlowManager, which has to be
        // initialized before either is called.
        return FlowManager.getDatabase(AlertColumnDefinitions.class);
    }

    public DatabaseWrapper provideDatabase() {
        return FlowManager.getWritableDatabase("AppDatabase");
    }

    public EndpointStorage createPreferenceStore(SharedPreferences preferences) {
        return new EndpointStorage(preferences);
    }

    public Gson createGson() {
        // Registers DateTypeAdapter so that every Date value is serialized and parsed through it
        // instead of through Gson's default date handling.
        return new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter())
                .create();
    }

    public JobManager createJobManager() {
        // Keeps between one and three consumer threads and lets idle ones live for 45 seconds. It
        // passes configureJob as the injector, so ManagedJob instances get the manager component
        // as the queue handles them.
        Configuration config = new Configuration.Builder(appController)
                .consumerKeepAlive(45)
                .maxConsumerCount(3)
                .minConsumerCount(1)
                .customLogger(LogConfig.jobQueueLogger)
                .injector(this::configureJob)
                .build();
        // Each call starts a separate JobManager with its own consumer threads.
        return new JobManager(config);
    }

    public SharedPreferences providePreferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public RequestManager createNetworkMonitor(AppController controller) {
        // Returns the implementation from the web package under the managers.auth RequestManager
        // type.
        return new com.welvilio.signl4.web.RequestManager(controller);
    }
}
