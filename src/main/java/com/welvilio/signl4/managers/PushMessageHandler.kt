/*
 * Receives decoded push payloads and turns them into local effects. Alert pushes are stored,
 * reported as delivered, and shown or sounded; info messages are saved as AlertRecord rows and
 * then shown or broadcast; data-update pushes trigger alert refreshes, user changes, category
 * fetches or acknowledgements. handlePush is the entry point and dispatches by runtime type, while
 * alert ids from data updates collect in pendingAlertIds and are flushed by batchRunnable on a
 * main-looper handler. The class also stores, lists and deletes AlertRecord rows through DBFlow
 * transactions. It re-uploads device registration data by chaining the FCM token lookup, the
 * Firebase installation id lookup and a background job, and its injected fields are only filled in
 * init.
 */
package com.welvilio.signl4.managers

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.birbit.android.jobqueue.JobManager
import com.welvilio.signl4.AppController
import com.welvilio.signl4.database.AlertRecord
import com.welvilio.signl4.database.S4NotificationAdapter
import com.welvilio.signl4.api.model.AlertFilter
import com.welvilio.signl4.api.model.DeviceBase
import com.welvilio.signl4.domain.usecases.ResultCallback
import com.welvilio.signl4.usecases.push.SendPushDelivery
import com.welvilio.signl4.managers.auth.AlertManager
import com.welvilio.signl4.managers.auth.ContactManager
import com.welvilio.signl4.managers.auth.MessageManager
import com.welvilio.signl4.managers.auth.PushManager
import com.welvilio.signl4.managers.auth.UserManager
import com.welvilio.signl4.managers.jobs.push.RegisterPushJob
import com.welvilio.signl4.managers.jobs.push.UpdatePushJob
import com.welvilio.signl4.models.push.AlertPushInfo
import com.welvilio.signl4.models.push.BasePushInfo
import com.welvilio.signl4.models.push.DataUpdatePushInfo
import com.welvilio.signl4.models.push.InfoPushMessage
import com.welvilio.signl4.utils.LogConfig
import com.welvilio.signl4.utils.hasTeamMemberPhoto
import com.welvilio.signl4.utils.images.ImageLoader
import com.welvilio.signl4.utils.sound.NotificationSoundManager
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.sql.language.SQLite
import java.util.UUID
import javax.inject.Inject

class PushMessageHandler(app: AppController) : PushManager {

    /**
     * Alert ids collected from data-update pushes until batchRunnable sends them in one refresh;
     * the list itself is the lock taken when ids are added and when the batch is flushed.
     */
    private val pendingAlertIds = arrayListOf<String>()

    /**
     * Runs on the main-looper handler. Under the list's lock it requests a refresh restricted to
     * the pending ids and then empties the list, so ids added later start a new batch; when the
     * list is already empty it only logs the count.
     */
    private val batchRunnable = Runnable {
        synchronized(pendingAlertIds) {
            LogConfig.logger.info("Received ${pendingAlertIds.size} alert updates - requesting as batch")
            if (pendingAlertIds.size > 0) {
                alertManager.refreshAlerts(false,
                        AlertFilter().apply {
                            alertIds = pendingAlertIds.toTypedArray()
                        },
                        null, true)

                // Clearing after the request means a second queued run of this runnable finds
                // nothing and does no refresh.
                pendingAlertIds.clear()
            }
        }
    }

    @Inject
    lateinit var alertManager: AlertManager

    @Inject
    lateinit var categoryManager: ContactManager

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var databaseDefinition: DatabaseDefinition

    @Inject
    lateinit var imageManager: ImageLoader

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var userManager: UserManager

    @Inject
    lateinit var sendPushDelivery: SendPushDelivery

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var teamManager: MessageManager

    /**
     * Built once in init from manufacturer and model, and sent as the device name in
     * buildDeviceInfo.
     */
    private val deviceModel: String
    /**
     * Main-looper handler that schedules and reschedules batchRunnable.
     */
    private val handler: Handler
    private val localBroadcastManager: LocalBroadcastManager
    private val notificationManager: NotificationManager

    /**
     * Read from the package manager on every access; if the package lookup fails it falls back to
     * a fixed version string.
     */
    private val appVersion: String
        get() {
            return try {
                val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                pInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                "2.5.2"
            }
        }

    /**
     * Applies each update by its scope number: 1 queues the id for the batched alert refresh, 4
     * clears the current user when the id is theirs and otherwise unpins that id in the current
     * team, 5 fetches the category and 6 calls acknowledgeAlert, both only while UserContext is
     * valid; any other scope is ignored.
     */
    private fun handleDataUpdate(upMsg: DataUpdatePushInfo) {
        upMsg.updates.forEach { update ->
            when (update.scope) {
                1 -> {
                    // alert ids are collected and requested as one batch
                    synchronized(pendingAlertIds) {
                        pendingAlertIds.add(update.id)
                    }
                }
                4 -> {
                    val changedUserId = update.id
                    if (changedUserId == UserContext.userId) {
                        userManager.clearUser()
                    } else {
                        teamManager.setPinned(update.id, UserContext.teamId, false)
                    }
                }
                5 -> {
                    if (UserContext.isValid) {
                        categoryManager.fetchCategory(UserContext.teamId, update.id)
                    }
                }
                6 -> {
                    if (UserContext.isValid) {
                        alertManager.acknowledgeAlert(UserContext.userId, UserContext.teamId)
                    }
                }
            }
        }

        // Debounce: each push that leaves alert ids pending cancels the scheduled run and
        // schedules a new one 2.5 s later, so pushes at 0 s, 1 s and 2 s produce a single refresh
        // at about 4.5 s.
        if (pendingAlertIds.isNotEmpty()) {
            handler.removeCallbacks(batchRunnable)

            handler.postDelayed(batchRunnable, 2500)

            // Above 50 queued ids the batch also runs right away; the delayed run stays scheduled
            // but then finds the list emptied and only logs.
            if (pendingAlertIds.size > 50) {
                handler.post(batchRunnable)
            }
        }
    }

    /**
     * Logs the cause of the task's exception, or the exception itself when it has no cause.
     */
    private fun logFcmError(task: Task<String>, message: String?) {
        val cause = task.exception?.cause ?: task.exception
        if (cause != null) {
            LogConfig.logger.errorWithThrowable(cause, message.orEmpty())
        }
    }

    /**
     * Registers the device when no push registration id is stored in shared preferences, and
     * otherwise updates that registration; both go through background jobs. The token ends up as
     * the device address and the install id as the device id.
     */
    private fun uploadDeviceInfo(userId: String, installId: String?, token: String?) {
        val deviceInfo = buildDeviceInfo(userId, token, installId)

        val pushId = sharedPreferences.getString("SHARED_STRING_PUSH_REGISTRATION_ID", null)
        if (pushId == null) {
            LogConfig.logger.debug("Register device info on server - $deviceInfo")
            this.jobManager.addJobInBackground(RegisterPushJob(
                    deviceInfo
            ))
        } else {
            LogConfig.logger.debug("Update device info on server - $deviceInfo")
            this.jobManager.addJobInBackground(UpdatePushJob(
                    pushId,
                    deviceInfo
            ))
        }
    }

    private fun sendAlertDelivery(info: AlertPushInfo) {
        val messageId = info.id
        val channelId = info.channelId

        // Reports the push as delivered for the current subscription, skipped when either the
        // message id or the channel id is null or empty.
        if (!messageId.isNullOrEmpty() && !channelId.isNullOrEmpty()) {
            sendPushDelivery.executeAsync(SendPushDelivery.Params(
                    UserContext.subscriptionId,
                    messageId,
                    channelId
            ), ResultCallback)
        }
    }

    /**
     * The id doubles as the Android notification id, so a later notify with the same id replaces
     * the shown one; callers pass the push type or the info category.
     */
    private fun showNotification(id: Int, builder: NotificationCompat.Builder) {
        this.notificationManager.notify(id, builder.build())
    }

    /**
     * Copies the content fields of dst into src and returns src, so the existing row keeps its
     * title, which serves as its id, while taking the new values; url is not copied.
     */
    private fun copyNotificationFields(
            src: AlertRecord,
            dst: AlertRecord
    ): AlertRecord {
        src.message = dst.message
        src.receivedAt = dst.receivedAt
        src.priority = dst.priority
        src.status = dst.status
        src.count = dst.count
        src.sender = dst.sender
        return src
    }

    /**
     * The device id falls back to a fixed placeholder when no install id is available, and optIn
     * is set to 1.
     */
    private fun buildDeviceInfo(userId: String, address: String?, deviceId: String?): DeviceBase {
        val device = DeviceBase()

        device.userId = userId
        device.address = address
        device.appVersion = appVersion
        device.name = deviceModel
        device.osVersion = Build.VERSION.SDK_INT.toString()
        device.deviceId = deviceId ?: "UNKNOWN-ID"
        device.optIn = 1

        return device
    }

    /**
     * Maps an info push onto an AlertRecord: title gets a fresh random UUID that later serves as
     * the record's id, status holds the message category, priority the severity, and count and
     * sender the type and id of the reference that getReference picks.
     */
    private fun toNotification(message: InfoPushMessage): AlertRecord {
        return AlertRecord().apply {
            title = UUID.randomUUID().toString()
            this.message = message.text
            receivedAt = message.creationDate
            priority = message.severity
            status = message.category

            val reference = getReference(message)

            if (reference != null) {
                count = reference.referenceType
                sender = reference.referenceId
            }

            val ticket = message.userReference
            // url stores the user reference id whatever the category, or null without one.
            url = ticket?.referenceId
        }
    }

    /**
     * On Android O and later, a category with its own channel uses that channel; otherwise,
     * including a null or empty category id, the default alert channel is returned.
     */
    private fun getChannelId(categoryId: String?): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                !categoryId.isNullOrEmpty() &&
                NotificationSoundManager.hasCategoryChannel(context, categoryId)
        ) {
            NotificationSoundManager.findCategoryChannelId(context, categoryId)
        } else {
            NotificationSoundManager.getAlertChannelId(context)
        }
    }

    /**
     * Looks up a category by team id and category id. If it has a custom sound, that sound wins;
     * otherwise the alert ringtone is used.
     */
    private fun getSoundUri(categoryId: String?): Uri? {
        // Without a team id or category id the category lookup is skipped and the alert ringtone
        // is returned; a category without a custom ringtone also ends there.
        val teamId = UserContext.teamId
        if (!categoryId.isNullOrEmpty() && teamId.isNotEmpty()) {
            val category = categoryManager.getCategory(teamId, categoryId)
            val soundUri = category?.ringtoneUri
            if (!soundUri.isNullOrEmpty()) {
                return Uri.parse(soundUri)
            }
        }
        return NotificationSoundManager.getAlertRingtoneUri(context)
    }

    /**
     * Only categories 3001 to 3003 get the alert ringtone, and only when one is available; every
     * other category, 3004 included, falls back to the bundled info sound.
     */
    private fun getSoundUriForCategory(type: Int): Uri? {
        if (isAlertCategory(type)) {
            val alertUri = NotificationSoundManager.getAlertRingtoneUri(context)
            if (alertUri != null) {
                return alertUri
            }
        }

        return NotificationSoundManager.buildResourceUri(context, "sound_00_info")
    }

    /**
     * Chooses the reference stored with the message: categories 2001-2002, 4001-4004 and 4500 use
     * the user reference, and 3001-3004 the alert reference. For example, 3003 yields
     * alertReference, while an unlisted category such as 1000 yields null and leaves count and
     * sender unset in toNotification.
     */
    private fun getReference(message: InfoPushMessage): InfoPushMessage.Reference? {
        return when (message.category) {
            2001,
            2002 -> {
                message.userReference
            }

            3001,
            3002,
            3003,
            3004 -> {
                message.alertReference
            }

            4001,
            4002,
            4003,
            4004 -> {
                message.userReference
            }

            4500 -> {
                message.userReference
            }

            else -> null
        }
    }

    /**
     * The alert is stored only when it carries an alert id, but the delivery report and the sound
     * or notification happen either way. With isTeamMate true, only sound and vibration play and
     * no notification is posted.
     */
    private fun handleAlert(alert: AlertPushInfo, isTeamMate: Boolean) {
        val alertId = alert.alertId
        if (!alertId.isNullOrEmpty()) {
            alertManager.addAlert(
                    alertId,
                    alert.subject,
                    alert.text,
                    alert.categoryId,
                    alert.alertCreated,
                    alert.requiredAcks
            )
        }

        sendAlertDelivery(alert)

        if (isTeamMate) {
            playAlertFeedback(alert)
        } else {
            showAlertNotification(alert)
        }
    }

    /**
     * Before Android O, sound, vibration and lights are set on the builder itself; from O on, the
     * chosen channel supplies them.
     */
    private fun showAlertNotification(alert: AlertPushInfo) {
        val channelId = getChannelId(alert.categoryId)
        val notificationBuilder = alert.getNotificationBuilder(context, channelId)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            val alertUri = getSoundUri(alert.categoryId)
            if (alertUri != null) {
                notificationBuilder.setSound(alertUri)
            }
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS)
        }

        showNotification(alert.pushType, notificationBuilder)
    }

    /**
     * When the message references a user who has a team-member photo, the cached bitmap for that
     * user becomes the large icon, keyed by the photo's last-modified time or 0 when unknown.
     */
    private fun showInfoNotification(info: InfoPushMessage) {
        info.userReference?.referenceId?.let { userId ->
            if (userId.isNullOrEmpty()) {
                return@let
            }

            val user = userManager.getStatusById(userId)
            if (hasTeamMemberPhoto(user)) {
                val modified = user?.imageLastModified
                val time = modified?.time ?: 0L
                info.largeIcon = imageManager.getCachedBitmap(userId, time)
            }
        }

        // Alert categories 3001-3003 go to the alert channel, categories 4001-4004 and 4500 to the
        // duty channel, and everything else to the team channel.
        val channelId = if (isAlertCategory(info.category)) {
            NotificationSoundManager.getAlertChannelId(context)
        } else if (isDutyCategory(info.category)) {
            "channel_duty_info"
        } else {
            "channel_team_info"
        }

        val notificationBuilder = info.getNotificationBuilder(context, channelId)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationBuilder.setSound(getSoundUriForCategory(info.category))
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS)
        }

        showNotification(info.category, notificationBuilder)
    }

    /**
     * Plays the category channel's sound on Android O and later, or the category ringtone before
     * it, then vibrates once for 500 ms if the device has a vibrator.
     */
    private fun playAlertFeedback(alert: AlertPushInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = getChannelId(alert.categoryId)
            NotificationSoundManager.playChannelSound(context, channelId)
        } else {
            val soundUri = getSoundUri(alert.categoryId)
            NotificationSoundManager.playRingtoneUri(context, soundUri)
        }

        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        if (vibrator?.hasVibrator() == true) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator.vibrate(500)
            }
        }
    }

    /**
     * Tells in-app receivers the stored message id and plays the sound of the same channel
     * showInfoNotification would pick. For category 3004 it also announces the referenced alert as
     * changed and loaded.
     */
    private fun broadcastInfoReceived(info: InfoPushMessage) {
        val broadcastIntent = Intent("FILTER_S4NOTIFICATION_RECEIVED").apply {
            putExtra("EXTRA_STRING_S4NOTIFICATION_ID", info.id)
        }
        localBroadcastManager.sendBroadcast(broadcastIntent)

        if (isAlertCategory(info.category)) {
            NotificationSoundManager.playChannelSound(context, NotificationSoundManager.getAlertChannelId(context))
        } else if (isDutyCategory(info.category)) {
            NotificationSoundManager.playChannelSound(context, "channel_duty_info")
        } else {
            NotificationSoundManager.playChannelSound(context, "channel_team_info")
        }

        // broadcast alert updated if appropriate
        if (info.category == 3004) {
            info.alertReference?.let {
                val alertIntent = Intent("FILTER_ALERT_CHANGED").apply {
                    putExtra("EXTRA_STRING_ALERT_ID", it.referenceId)
                    putExtra("EXTRA_BOOL_ALERT_LOADED_SUCCESS", true)
                }
                localBroadcastManager.sendBroadcast(alertIntent)
            }
        }
    }

    private fun handleInfoMessage(info: InfoPushMessage, isTeamMate: Boolean) {
        val saved = toNotification(info)

        // Save Notification to local storage
        val stored = saveNotification(saved)

        // Saving may merge the message into an existing row, so the id is taken from the stored
        // record: a merged message carries the id of the row it updated, not the fresh UUID.
        info.id = stored.title

        if (isTeamMate) {
            broadcastInfoReceived(info)
        } else {
            showInfoNotification(info)
        }
    }

    /**
     * Deletes the stored record whose nid equals the given id, inside a database transaction.
     */
    override fun removePush(notificationId: String) {
        databaseDefinition.executeTransaction(NotificationIdDeleteCallback(notificationId))
    }

    /**
     * Returns every stored AlertRecord with no filter or ordering.
     */
    override fun getPushes(): List<AlertRecord> {
        val notifications = SQLite.select()
                .from(AlertRecord::class.java)
                .queryList()

        return notifications
    }

    /**
     * Fetches the current FCM token and hands it to removePushById, which re-uploads the device
     * info; on failure the error is logged and the upload continues with a null token.
     */
    override fun clearPushes() {
        val firebase = FirebaseMessaging.getInstance()
        firebase.token.addOnCompleteListener {
            if (it.isSuccessful) {
                removePushById(it.result)
            } else {
                logFcmError(it, "Error registering push address in FCM")

                removePushById(null)
            }
        }
    }

    override fun addPush(push: AlertRecord): AlertRecord = saveNotification(push)

    /**
     * De-duplicates by category: a record with a non-zero status overwrites the content of a
     * stored record of the same category, narrowed to the same reference type and id when both are
     * set. For example, a second 3002 message about the same alert updates the earlier row instead
     * of adding one. With status 0 the record is saved as given.
     */
    fun saveNotification(notification: AlertRecord): AlertRecord {
        var existing: AlertRecord? = null
        if (notification.status != 0) {
            var where = SQLite.select()
                    .from(AlertRecord::class.java)
                    .where(S4NotificationAdapter.category.eq(notification.status))
            if (notification.count != 0 && !notification.sender.isNullOrEmpty()) {
                where = where.and(S4NotificationAdapter.refType.eq(notification.count))
                        .and(S4NotificationAdapter.refId.eq(notification.sender))
            }
            existing = where.querySingle()

            if (existing != null) {
                copyNotificationFields(existing, notification)
            }
        }
        // The returned record is the one actually saved, and callers read its id from it.
        val saved = existing ?: notification

        databaseDefinition.executeTransaction(NotificationSaveCallback(saved))

        return saved
    }

    /**
     * Dispatches on the runtime type of the payload; null or an unrecognized type is only logged.
     */
    override fun <T : BasePushInfo> handlePush(info: T?, isTeamMate: Boolean) {
        when (info) {
            null -> LogConfig.logger.warn("Invalid push info received")

            is AlertPushInfo -> handleAlert(info, isTeamMate)

            is DataUpdatePushInfo -> handleDataUpdate(info)

            is InfoPushMessage -> handleInfoMessage(info, isTeamMate)

            else -> LogConfig.logger.warn("Unknown Push type received")
        }
    }

    /**
     * Does nothing when UserContext has no user id. Otherwise it looks up the Firebase
     * installation id and uploads device info with it and the given token, using a null
     * installation id when the lookup fails.
     */
    override fun removePushById(token: String?) {
        val userId = UserContext.userId
        if (userId.isEmpty()) {
            return
        }

        val firebaseID = FirebaseInstallations.getInstance()
        firebaseID.id.addOnCompleteListener {
            if (it.isSuccessful) {
                uploadDeviceInfo(userId, it.result, token)
            } else {
                logFcmError(it, "Error getting Firebase Installation ID")

                uploadDeviceInfo(userId, null, token)
            }
        }
    }

    // Get Notification by NID
    override fun getPush(id: String): AlertRecord? {
        return SQLite.select()
                .from(AlertRecord::class.java)
                .where(S4NotificationAdapter.nid.eq(id))
                .querySingle()
    }

    // Delete all notifications of the given category
    override fun setPushStatus(type: Int) {
        // Loads the category's rows first so their ids can be both deleted and reported; with no
        // match, nothing is deleted or broadcast.
        val initialNotifications: List<AlertRecord> = SQLite.select()
                .from(AlertRecord::class.java)
                .where(S4NotificationAdapter.category.eq(type))
                .queryList()
        if (initialNotifications.size <= 0) {
            return
        }
        // Each record's title is used as its nid, both for the delete and in the broadcast.
        val notifications = initialNotifications.map {
            it.title
        }.toList()
        databaseDefinition.executeTransaction(NotificationListDeleteCallback(notifications))

        // Tells in-app receivers which notification ids were removed.
        val broadcastIntent = Intent("FILTER_S4NOTIFICATION_DELETED").apply {
            putStringArrayListExtra("EXTRA_STRING_S4NOTIFICATION_IDS", ArrayList(notifications))
        }
        localBroadcastManager.sendBroadcast(broadcastIntent)
    }

    /**
     * Runs after the property initializers above it, so batchRunnable already exists but reads
     * alertManager only when it runs, after this block has injected the lateinit fields.
     */
    init {
        val model = Build.MODEL
        val manufacturer = Build.MANUFACTURER
        // Avoids repeating the maker: manufacturer Maker with model maker X1 keeps the model as is
        // (case-insensitive match), while model X1 becomes Maker X1.
        this.deviceModel = if (model.startsWith(manufacturer, true)) model else "$manufacturer $model"

        // Must run before any lateinit field is read; context and the managers are set only by
        // this call.
        app.managerComponent.injectPushMessageHandler(this)
        this.localBroadcastManager = LocalBroadcastManager.getInstance(app)
        this.notificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        handler = Handler(Looper.getMainLooper())
    }

    /**
     * Categories 3001-3003 count as alert categories; 3004 does not, so it uses the info sound and
     * the team channel.
     */
    private fun isAlertCategory(category: Int): Boolean {
        return category == 3001 ||
                category == 3002 ||
                category == 3003
    }

    private fun isDutyCategory(category: Int): Boolean {
        return category == 4004 ||
                category == 4002 ||
                category == 4001 ||
                category == 4003 ||
                category == 4500
    }
}
