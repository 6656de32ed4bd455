/*
 * Sets up the app once per process. It initializes the DBFlow database, Firebase and a series of
 * static helpers, then builds two dependency-injection components and creates the default
 * notification channels. The manager component is built from the app component, so the app
 * component has to be assigned first. An inner lifecycle tracker, registered last, counts resumed
 * activities for hasResumedActivities and clears notifications on every resume.
 */
package com.welvilio.signl4

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.os.Bundle
import com.welvilio.signl4.database.AlertColumnDefinitions
import com.welvilio.signl4.database.AppDatabaseHolder
import com.welvilio.signl4.di.ApplicationComponentImpl
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.di.ApplicationProvisions
import com.welvilio.signl4.di.DaggerManagerComponent
import com.welvilio.signl4.di.providers.AppManagersModule
import com.welvilio.signl4.di.providers.AppModule
import com.welvilio.signl4.di.providers.AppModule2
import com.welvilio.signl4.di.providers.RequestModule
import com.welvilio.signl4.managers.UserContext
import com.welvilio.signl4.utils.Analytics
import com.welvilio.signl4.utils.Haptics
import com.welvilio.signl4.utils.LocationAlertPrefs
import com.welvilio.signl4.utils.MaintenanceConfig
import com.welvilio.signl4.utils.RestrictionsHelper
import com.welvilio.signl4.utils.sound.NotificationSoundManager
import com.google.firebase.FirebaseApp
import com.raizlabs.android.dbflow.config.DatabaseConfig
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager

class AppController : Application() {
    
    private var notificationManager: NotificationManager? = null
    /**
     * One tracker instance is shared by the registration in onCreate and by hasResumedActivities,
     * so both see the same count.
     */
    private val lifecycleCallbacks = ActivityTracker()
    /**
     * This is lateinit, so reading it before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appComponent: ApplicationProvisions
    lateinit var managerComponent: ApplicationGraph
    
    /**
     * Returns true only while resumes outnumber pauses; for example, one resume followed by one
     * pause gives 1 - 1 = 0, so false.
     */
    fun hasResumedActivities(): Boolean {
        return lifecycleCallbacks.activityCount > 0
    }

    override fun onCreate() {
        super.onCreate()
        // Registers a database named "AppDatabase" that is keyed to AlertColumnDefinitions and
        // backed by AppDatabaseHolder.
        val config = FlowConfig.builder(this).addDatabaseConfig(DatabaseConfig.builder(AlertColumnDefinitions::class.java).databaseName("AppDatabase").build()).addDatabaseHolder(AppDatabaseHolder::class.java).build()
        FlowManager.init(config)
        FirebaseApp.initializeApp(this)
        
        UserContext.load(this)
        LocationAlertPrefs.init(this)

        Haptics.init(this)

        MaintenanceConfig.applyConfigSettings()

        RestrictionsHelper.applyRestrictions(this)

        Analytics.init(this)

        appComponent = ApplicationComponentImpl.builder()
            .setAppModule(AppModule2(this))
            .setDataModule(AppModule(this))
            .build()
        
        // This depends on the appComponent assigned just above, so the two builds cannot be
        // swapped.
        managerComponent = DaggerManagerComponent.builder()
            .appComponent(appComponent)
            .requestModule(RequestModule())
            .appManagersModule(AppManagersModule())
            .build()

        NotificationSoundManager.createDefaultChannels(this)
        // The safe cast leaves the field null if the service is not a NotificationManager, and the
        // tracker then skips cancelling.
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
        registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    // Counts resumed activities and clears notifications whenever one comes to the foreground
    inner class ActivityTracker : Application.ActivityLifecycleCallbacks {
        /**
         * Only this tracker's callbacks change the count, because the setter is private.
         */
        var activityCount: Long = 0
            private set

        override fun onActivityPaused(activity: Activity) {
            activityCount--
        }

        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
        override fun onActivityDestroyed(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {
            activityCount++
            val manager = notificationManager
            // Every resume of any activity cancels all of the app's posted notifications.
            manager?.cancelAll()
        }
    }
}
