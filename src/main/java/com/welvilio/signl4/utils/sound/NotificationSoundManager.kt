/*
 * Manages alert sounds: it builds and caches the list of selectable sounds, stores the chosen
 * alert sound in shared preferences, and on API 26 and later creates, finds, renames and deletes
 * notification channels. Channel lookups mostly match ids by substring, because channels recreated
 * through makeHuaweiChannelId carry a random suffix after the base id. Playback runs on two
 * separate paths: Ringtone objects kept in currentRingtone, and one lazily created MediaPlayer
 * that resetMediaPlayer must bring back to the idle state before each new data source. A
 * PlaybackCallback registered through playRingtone is released whenever that MediaPlayer is reset,
 * stopped while playing, or finishes.
 */
package com.welvilio.signl4.utils.sound

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.welvilio.signl4.R
import com.welvilio.signl4.utils.LogConfig
import com.welvilio.signl4.utils.Validation
import java.io.IOException
import kotlin.random.Random

object NotificationSoundManager {
    /**
     * Cache filled once by populateRingtones on the first getRingtones call; it is never cleared,
     * so every later call returns this same list.
     */
    private val ringtones = mutableListOf<Sound>()
    /**
     * Ringtone started by playRingtoneUri, kept so stopRingtone can stop it before the next one
     * starts.
     */
    private var currentRingtone: Ringtone? = null
    /**
     * Shared player for playRingtone and playAssetSound; the completion listener releases it and
     * sets this back to null, so resetMediaPlayer builds a new one next time.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Listener for the current MediaPlayer playback; at most one is held, and it gets release()
     * before it is replaced or cleared.
     */
    private var playbackCallback: PlaybackCallback? = null

    /**
     * Receives release() when its playback is replaced, stopped through stopPlayback while
     * playing, or completes.
     */
    interface PlaybackCallback {
        fun release()
    }

    /**
     * Returns the cached list itself, ordered silent first, then default, then the sorted system
     * and bundled sounds.
     */
    fun getRingtones(context: Context): List<Sound> {
        if (ringtones.isEmpty()) {
            populateRingtones(context)
        }
        return ringtones
    }

    /**
     * Each bundled sound uses its raw resource name both as its id and as the last path segment of
     * its android.resource URI.
     */
    fun getDefaultRingtones(context: Context): List<Sound> {
       return listOf(
               Sound(RINGTONE_ARMY, context.getString(R.string.ringtone_title_army),buildResourceUri(context, RINGTONE_ARMY),R.raw.ringtone_army),
               Sound(RINGTONE_EMERGENCY, context.getString(R.string.ringtone_title_emergency),buildResourceUri(context, RINGTONE_EMERGENCY),R.raw.ringtone_emergency),
               Sound(RINGTONE_EXTREME, context.getString(R.string.ringtone_title_extreme),buildResourceUri(context, RINGTONE_EXTREME),R.raw.ringtone_extreme),
               Sound(RINGTONE_NUCLEAR, context.getString(R.string.ringtone_title_nuclear),buildResourceUri(context, RINGTONE_NUCLEAR),R.raw.ringtone_nuclear),
               Sound(RINGTONE_SMOKE, context.getString(R.string.ringtone_title_smoke),buildResourceUri(context, RINGTONE_SMOKE),R.raw.ringtone_smoke),
               Sound(RINGTONE_SIREN, context.getString(R.string.ringtone_title_siren),buildResourceUri(context, RINGTONE_SIREN),R.raw.ringtone_siren),
               Sound(RINGTONE_POLICE, context.getString(R.string.ringtone_title_police),buildResourceUri(context, RINGTONE_POLICE),R.raw.ringtone_police),
               Sound(RINGTONE_MORSECODE, context.getString(R.string.ringtone_title_morsecode),buildResourceUri(context, RINGTONE_MORSECODE),R.raw.ringtone_morsecode),
               Sound(RINGTONE_ALARM, context.getString(R.string.ringtone_title_alarm),buildResourceUri(context, RINGTONE_ALARM),R.raw.ringtone_alarm),
               Sound(RINGTONE_NOTIFICATION, context.getString(R.string.ringtone_title_notification),buildResourceUri(context, RINGTONE_NOTIFICATION),R.raw.ringtone_notification),
       )
    }

    /**
     * Null means silent, an unset preference falls back to the system default notification sound,
     * and any other stored string is parsed as a URI.
     */
    fun getAlertRingtoneUri(context: Context): Uri? {
        val s = PreferenceManager
            .getDefaultSharedPreferences(context)
            .getString("SHARED_PUSH_RINGTONE_URI", null)
        // Both the silent URI and the literal constant name count as silent.
        return if (SHARED_PUSH_RINGTONE_URI_SILENT == s ||
            "SHARED_PUSH_RINGTONE_URI_SILENT" == s
        ) {
            null
        } else if (s == null) {
            Settings.System.DEFAULT_NOTIFICATION_URI
        } else {
            Uri.parse(s)
        }
    }

    fun getAlertRingtoneTitle(context: Context): String? {
        // On API 26 and later the sound is read from the alerts channel itself, which holds the
        // sound in effect; below that the stored preference is used. A missing manager or channel
        // gives a null title.
        val notificationManager =
            context.getSystemService("notification") as? NotificationManager
        val soundUri =
            if (Build.VERSION.SDK_INT >= 26) {
                if (notificationManager == null) {
                    null
                } else {
                    // Matched with contains because a recreated alerts channel id has a random
                    // suffix, e.g. channel_alerts_ followed by 11 characters.
                    notificationManager.notificationChannels
                        .firstOrNull { channel: NotificationChannel ->
                            channel.id.contains(CHANNEL_ALERTS)
                        }?.sound
                }
            } else {
                getAlertRingtoneUri(context)
            }
        return getRingtoneTitle(context, soundUri)
    }

    fun getRingtoneTitle(context: Context,
        soundUri: Uri?): String? {
        if (soundUri == null) {
            return null
        } else {
            // A URI the system cannot resolve to a Ringtone gives a null title; this check runs
            // before the silent check.
            val ringtone = RingtoneManager.getRingtone(context, soundUri) ?: return null
            return when {
                // The silent pseudo URI gets the localized silent title instead of a looked-up
                // one.
                isSilent(soundUri) -> {
                    context.getString(R.string.ringtone_title_silent)
                }
                else -> {
                    try {
                        // Titles equal to a bundled sound name are mapped to localized names;
                        // other titles pass through.
                        lookupRingtoneTitle(context, ringtone.getTitle(context))
                    } catch (e: SecurityException) {
                        LogConfig.logger.warn(
                            e,
                            "Could not read title of ringtone '$soundUri' on external storage",
                        )
                        // We do not have permission to access sound file on external storage anymore
                        context.getString(R.string.ringtone_title_unknown)
                    }
                }
            }
        }
    }

    @TargetApi(26)
    fun getCategoryRingtoneTitle(context: Context,
        categoryId: String): String? {
        // Looks up the category's channel by its CID_ prefixed id, by substring; no manager or no
        // matching channel gives null.
        val notificationManager =
            context.getSystemService("notification") as? NotificationManager
        return getRingtoneTitle(
            context,
            if (notificationManager == null) {
                null
            } else {
                val categoryChannelId = categoryChannelId(categoryId)
                notificationManager.notificationChannels
                    .firstOrNull { channel: NotificationChannel ->
                        channel.id.contains(categoryChannelId)
                    }?.sound
            },
        )
    }

    fun isAlertsEnabled(context: Context): Boolean {
        // Starts from the app-wide switch; on API 26 and later a blocked alerts channel also
        // counts as disabled.
        var enabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        if (enabled && Build.VERSION.SDK_INT >= 26) {
            val notificationManager =
                context.getSystemService("notification") as? NotificationManager
            if (notificationManager != null) {
                val notificationChannel =
                    notificationManager.notificationChannels
                        .firstOrNull { channel: NotificationChannel ->
                            channel.id.contains(CHANNEL_ALERTS)
                        }
                // Importance 0 is IMPORTANCE_NONE, meaning the channel is turned off; a missing
                // channel leaves the result unchanged.
                if (notificationChannel != null && notificationChannel.importance == 0) {
                    enabled = false
                }
            }
        }
        return enabled
    }

    fun buildResourceUri(context: Context,
        sound: String): Uri =
        Uri.parse(
            ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + context.packageName + "/raw/" + sound,
        )

    @Synchronized
    fun playChannelSound(context: Context,
        channelId: String) {
        // On API 26 and later the channel's own sound plays only if a channel with exactly this id
        // exists with importance 3 (IMPORTANCE_DEFAULT) or higher. Older versions choose the sound
        // by channel id, and any other id plays nothing.
        when {
            Build.VERSION.SDK_INT >= 26 -> {
                (context.getSystemService("notification") as NotificationManager)
                    .getNotificationChannel(channelId)
                    ?.takeIf { it.importance >= 3 }
                    ?.let { playRingtoneUri(context, it.sound) }
            }

            // Pre-26 alerts use the stored preference, so a silent choice plays nothing; team and
            // duty info play the bundled info asset through the MediaPlayer.
            channelId == "channel_alerts" -> playRingtoneUri(context, getAlertRingtoneUri(context))
            "channel_team_info" == channelId || "channel_duty_info" == channelId -> playAssetSound(context, "sound_00_info")
        }

    }

    private fun lookupRingtoneTitle(context: Context,
        internalTitle: String?): String? =
        when (internalTitle) {
            RINGTONE_NOTIFICATION -> context.getString(R.string.ringtone_title_notification)
            RINGTONE_ALARM -> context.getString(R.string.ringtone_title_alarm)
            RINGTONE_MORSECODE -> context.getString(R.string.ringtone_title_morsecode)
            RINGTONE_EMERGENCY -> context.getString(R.string.ringtone_title_emergency)
            RINGTONE_POLICE -> context.getString(R.string.ringtone_title_police)
            RINGTONE_SIREN -> context.getString(R.string.ringtone_title_siren)
            RINGTONE_SMOKE -> context.getString(R.string.ringtone_title_smoke)
            RINGTONE_NUCLEAR -> context.getString(R.string.ringtone_title_nuclear)
            RINGTONE_EXTREME -> context.getString(R.string.ringtone_title_extreme)
            RINGTONE_ARMY -> context.getString(R.string.ringtone_title_army)
            else -> internalTitle
        }


    fun isSilent(soundUri: Uri): Boolean =
        "silent://ringtone" ==
            soundUri.toString()

    /**
     * Plays any URI through the shared MediaPlayer; resetMediaPlayer first ends any earlier
     * playback and its callback. Load and playback errors are logged, not thrown.
     */
    fun playRingtone(context: Context,
        soundUri: Uri,
        callback: PlaybackCallback?) {
        resetMediaPlayer()
        try {
            // After resetMediaPlayer the player is in the idle state, which setDataSource
            // requires.
            mediaPlayer?.setDataSource(context, soundUri)

            // The previous callback is released before the new one is stored; a null callback
            // leaves the current one in place.
            callback?.run {
                releasePlaybackCallback()
                playbackCallback = callback
            }
            // prepare blocks the calling thread until the source is ready.
            mediaPlayer?.prepare()
            mediaPlayer?.start()
        } catch (e: IOException) {
            LogConfig.logger.error(e, "Could not play sound file $soundUri")
        } catch (e: SecurityException) {
            LogConfig.logger.error(e, "Could not play sound file $soundUri")
        } catch (e: IllegalArgumentException) {
            LogConfig.logger.error(e, "Could not play sound file $soundUri")
        } catch (e: IllegalStateException) {
            LogConfig.logger.error(e, "Could not play sound file $soundUri")
        }
    }

    @Synchronized
    fun playAssetSound(context: Context,
        sound: String) {
        // Does nothing when action sounds are disabled in SoundPreferences.
        if (!SoundPreferences.isActionSoundsEnabled(context)) {
            return
        } else {
            try {
                resetMediaPlayer()
                // Opens assets/<sound>.mp3, e.g. sound_00_info becomes sound_00_info.mp3; a
                // missing asset throws an IOException, which is logged.
                val descriptor = context.assets.openFd("$sound.mp3")
                mediaPlayer?.setDataSource(
                    descriptor.fileDescriptor,
                    descriptor.startOffset,
                    descriptor.length,
                )
                // The player no longer needs the descriptor once setDataSource has returned, so it
                // is closed before prepare.
                descriptor.close()
                mediaPlayer?.prepare()
                mediaPlayer?.start()
                return
            } catch (e: IllegalArgumentException) {
                LogConfig.logger.error(e, "Could not play sound: $sound")
            } catch (e: IOException) {
                LogConfig.logger.error(e, "Could not play sound: $sound")
            } catch (e: IllegalStateException) {
                LogConfig.logger.error(e, "Could not play sound: $sound")
            }
        }
    }

    @Synchronized
    fun playRingtoneUri(context: Context,
        soundUri: Uri?) {
        // Only one Ringtone plays at a time; the previous one is stopped even when the new URI is
        // null, so passing null just silences.
        stopRingtone()
        if (soundUri == null) {
            return
        } else {
            LogConfig.logger.info("Playing sound: $soundUri")
            // getRingtone can return null for an unresolvable URI; then nothing plays and
            // currentRingtone stays null.
            val ringtone: Ringtone? = RingtoneManager.getRingtone(context, soundUri)
            currentRingtone = ringtone
            ringtone?.play()
        }
    }

    @Synchronized
    fun stopRingtone() {
        // Copied into a local so the null check and the stop refer to the same object.
        val ringtone = currentRingtone
        if (ringtone != null && ringtone.isPlaying) {
            ringtone.stop()
        }
        // Cleared even when the ringtone had already finished on its own.
        currentRingtone = null
    }

    /**
     * Affects the MediaPlayer path only; a player that is not playing is left as is and keeps its
     * callback.
     */
    fun stopPlayback() {
        val mediaPlayer = mediaPlayer
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying) {
                releasePlaybackCallback()
                mediaPlayer.stop()
                mediaPlayer.reset()
            }
        }
    }

    fun saveRingtoneUri(context: Context,
        uri: Uri?) {
        // Save selected ringtone in shared preferences
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPreferences.edit()
        // A null URI is stored as the silent marker, which getAlertRingtoneUri later turns back
        // into null.
        val ringtone =
            if (uri == null) SHARED_PUSH_RINGTONE_URI_SILENT else uri.toString()
        // Written under the same key that getAlertRingtoneUri reads.
        editor.putString(
            PREF_IC_RINGTONE_URI, ringtone,
        ).apply()
    }

    /**
     * Appends an underscore and 11 random characters, e.g. CID_7 becomes CID_7_ followed by 11
     * characters; when Validation.isHuawei() is false it logs a warning and returns name
     * unchanged.
     */
    private fun makeHuaweiChannelId(name: String): String {
        if (!Validation.isHuawei()) {
            val e = UnsupportedOperationException("You tried to call this method on a not Huawei device")
            LogConfig.logger.warn(e, e.message!!)
            return name
        }
        val strPool = "abcdefghkmnopqrstuvwxyzABCDEFGHKLMNPQRSTUVWXYZ23456789" // without i,j,l,I,J,O,0,1

        val random = Random
        val builder = StringBuilder("${name}_")

        // The range 0..10 is inclusive, so 11 characters are drawn.
        for (i in 0..10) {
            builder.append(strPool.random(random))
        }

        return builder.toString()
    }

    @Synchronized
    private fun resetMediaPlayer() {
        // The first call creates the player with a completion listener; later calls stop and reset
        // the existing one.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer().apply {
                // After playback ends the callback is released and the player freed; the field is
                // nulled so no later call touches a released player.
                setOnCompletionListener {
                    releasePlaybackCallback()
                    it.release()
                    mediaPlayer = null
                }
            }
        } else {
            mediaPlayer!!.run {
                releasePlaybackCallback()

                if (isPlaying) {
                    stop()
                }
                // reset returns the player to the idle state so the next setDataSource is
                // accepted.
                reset()
            }
        }
    }

    @Synchronized
    private fun releasePlaybackCallback() {
        // The callback is notified before the reference is dropped, so each registered callback
        // gets release() once.
        playbackCallback?.release()
        playbackCallback = null
    }

    @TargetApi(26)
    private fun ensureChannelGroup(context: Context,
        notificationManager: NotificationManager) {
        // Creates the categories group only when no group with that id exists.
        if (notificationManager.notificationChannelGroups.none { it.id == CHANNEL_GROUP_CATEGORIES }) {
            notificationManager.createNotificationChannelGroup(
                NotificationChannelGroup(
                    CHANNEL_GROUP_CATEGORIES,
                    context.getString(R.string.channel_group_categories),
                ),
            )
        }
    }

    @TargetApi(26)
    private fun createChannel(context: Context,
        notificationManager: NotificationManager,
        channelType: NotificationTypeChannel,
        soundUri: Uri? = null) {
        // Applies the NotificationTypeChannel settings; high importance also turns on Do Not
        // Disturb bypass, badge and an orange light, other levels get a blue light.
        NotificationChannel(
            channelType.id,
            channelType.name,
            channelType.importance,
        ).apply {
            description = channelType.description
            // A null or empty groupId leaves the channel ungrouped.
            channelType.groupId?.takeIf { it.isNotEmpty() }?.let { group = it }
            val importantChannel = channelType.importance == NotificationManager.IMPORTANCE_HIGH
            setBypassDnd(importantChannel)
            setShowBadge(importantChannel)
            enableVibration(true)
            enableLights(true)
            lightColor =
                ContextCompat.getColor(context, if (importantChannel) com.welvilio.signl4.R.color.orange else com.welvilio.signl4.R.color.blue)
            // Without a URI the channel keeps the platform default sound.
            soundUri?.let {
                setSound(
                    it,
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build(),
                )
            }
            // Creating a channel whose id already exists does not change its sound or importance.
            notificationManager.createNotificationChannel(this)
        }
    }

    @TargetApi(26)
    fun updateAlertsChannelSound(context: Context,
        selectedRingtone: Uri): Boolean = updateChannelSound(context, CHANNEL_ALERTS, selectedRingtone)

    @TargetApi(26)
    fun updateChannelSound(context: Context,
        channelId: String,
        selectedRingtone: Uri): Boolean {
        if (!Validation.isHuawei()) {
            val e = UnsupportedOperationException("You tried to call this method on a not Huawei device")
            LogConfig.logger.warn(e, e.message!!)
            return false
        }
        val notificationManager =
            context.getSystemService("notification") as? NotificationManager
                ?: return false
        val notificationChannel =
            notificationManager.notificationChannels
                .firstOrNull { channel_ -> channel_.id.contains(channelId) }
                ?: return false
        notificationChannel.let { channel ->
            if (channel.sound == selectedRingtone) {
                return false
            } else {
                // The copy gets a new id from makeHuaweiChannelId, so it is a fresh channel, and
                // lookups by contains still find it through the base id.
                notificationManager.deleteNotificationChannel(channel.id)

                val audioAttributes =
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
                // Copies the old channel's settings except its sound, which becomes
                // selectedRingtone.
                val notificationChannel =
                    NotificationChannel(
                        makeHuaweiChannelId(channelId),
                        channel.name,
                        channel.importance,
                    ).apply {
                        description = channel.description
                        group = channel.getGroup()
                        setBypassDnd(channel.canBypassDnd())
                        setShowBadge(channel.canShowBadge())
                        enableVibration(channel.shouldVibrate())
                        enableLights(channel.shouldShowLights())
                        lightColor = channel.lightColor
                        setSound(selectedRingtone, audioAttributes)
                        lockscreenVisibility = channel.lockscreenVisibility
                    }

                notificationManager.createNotificationChannel(notificationChannel)
                return channel.canBypassDnd()
            }
        }
    }

    /**
     * Creates the alerts, team info and duty info channels when absent; does nothing below API 26
     * or without a manager and leaves existing channels untouched, so repeated calls are harmless.
     */
    fun createDefaultChannels(context: Context) {
        if (Build.VERSION.SDK_INT < 26) {
            return
        }
        val notificationManager =
            context.getSystemService("notification") as? NotificationManager
        if (notificationManager == null) {
            return
        }
        // Alerts are searched by substring because a recreated alerts channel has a suffixed id;
        // the info channels are checked by exact id.
        if (notificationManager.notificationChannels.none { it.id.contains(CHANNEL_ALERTS) }) {
            // Create the alerts channel if it is missing
            val name = context.getString(R.string.channel_alerts_name)
            val description = context.getString(R.string.channel_alerts_description)
            val alertsChannel = NotificationTypeChannel(CHANNEL_ALERTS, name, description, NotificationManager.IMPORTANCE_HIGH)
            createChannel(context, notificationManager, alertsChannel)
        }

        if (notificationManager.getNotificationChannel(CHANNEL_TEAM_INFO) == null) {
            // Also create the team info channel
            val name = context.getString(R.string.channel_team_info_name)
            val description = context.getString(R.string.channel_team_info_description)
            val teamInfoChannel = NotificationTypeChannel(CHANNEL_TEAM_INFO, name, description, NotificationManager.IMPORTANCE_DEFAULT)
            createChannel(context, notificationManager, teamInfoChannel)
        }

        if (notificationManager.getNotificationChannel(CHANNEL_DUTY_INFO) == null) {
            // Also create the duty info channel
            val name = context.getString(R.string.channel_duty_info_name)
            val description = context.getString(R.string.channel_duty_info_description)
            val dutyInfoChannel = NotificationTypeChannel(CHANNEL_DUTY_INFO, name, description, NotificationManager.IMPORTANCE_DEFAULT)
            createChannel(context, notificationManager, dutyInfoChannel)
        }
    }

    /**
     * Returns the real id of the alerts channel, which may carry a suffix, or the base id when
     * none is found or below API 26.
     */
    fun getAlertChannelId(context: Context): String =
        if (Build.VERSION.SDK_INT >= 26) findChannelId(context, CHANNEL_ALERTS) else CHANNEL_ALERTS

    @TargetApi(26)
    fun findCategoryChannelId(context: Context,
        categoryId: String): String = findChannelId(context, categoryChannelId(categoryId))

    @TargetApi(26)
    private fun findChannelId(context: Context,
        channel: String): String {
        val notificationManager =
            context.getSystemService("notification") as? NotificationManager
        // Takes the first channel whose id contains the given id; no manager or no match returns
        // the given id unchanged.
        return notificationManager?.notificationChannels
            ?.firstOrNull { channel_ -> channel_.id.contains(channel) }
            ?.id ?: channel
    }

    /**
     * Appends one Sound per row of the system ringtone cursor.
     */
    private fun loadSystemRingtones(context: Context) {
        val ringtoneManager = RingtoneManager(context)
        ringtoneManager.setType(RingtoneManager.TYPE_ALL)
        val cursor = ringtoneManager.cursor
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val uriIdentifier = cursor.getString(RingtoneManager.ID_COLUMN_INDEX)
                val title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX)
                val uriScheme = cursor.getString(RingtoneManager.URI_COLUMN_INDEX)
                val uri = Uri.parse("$uriScheme/$uriIdentifier")
                ringtones.add(Sound(uriIdentifier, title, uri))
            } while (cursor.moveToNext())
            cursor.close()
        }
    }

    private fun populateRingtones(context: Context) {
        loadSystemRingtones(context)

        ringtones.addAll(getDefaultRingtones(context))

        if (ringtones.size > 1) {
            // Sorting covers only system and bundled sounds; the two fixed entries are added after
            // it.
            ringtones.sortWith(SoundComparator())
        }

        // Default is inserted at index 0 and silent then goes in front of it, so silent ends first
        // and default second.
        ringtones.add(
            0,
            Sound(
                DEFAULT_NOTIFICATION_SOUND,
                context.getString(R.string.ringtone_title_default),
                Settings.System.DEFAULT_NOTIFICATION_URI,
            ),
        )
        ringtones.add(
            0,
            Sound(
                SILENT_NOTIFICATION_SOUND,
                context.getString(R.string.ringtone_title_silent),
                Uri.parse("silent://ringtone"),
            ),
        )
    }

    /**
     * e.g. categoryId 42 gives CID_42.
     */
    fun categoryChannelId(categoryId: String): String = CATIGORY_CHANNEL_PREFIX + categoryId

    /**
     * True if any channel is assigned to the categories group; a group with no channels gives
     * false.
     */
    @TargetApi(26)
    fun hasCategoryGroup(context: Context): Boolean =
        (context.getSystemService("notification") as? NotificationManager)
            ?.notificationChannels
            ?.any { it.group == CHANNEL_GROUP_CATEGORIES }
            ?: false

    @TargetApi(26)
    fun deleteChannelGroup(context: Context): Boolean {
        // Stays false when there is no manager or the delete throws.
        var groupDeleted = false
        (context.getSystemService("notification") as? NotificationManager)?.run {
            try {
                deleteNotificationChannelGroup(CHANNEL_GROUP_CATEGORIES)
                groupDeleted = true
            } catch (e: Exception) {
                LogConfig.logger.error(e, "Could not delete notification channel category")
            }
        }
        return groupDeleted
    }

    @TargetApi(26)
    fun createCategoryChannel(context: Context,
        categoryId: String?,
        categoryName: String?,
        categorySoundUri: Uri? = null) {
        when {
            // A null or empty id or name throws IllegalArgumentException before any channel work.
            categoryId.isNullOrEmpty() || categoryName.isNullOrEmpty() -> throw IllegalArgumentException("channelId and channelName cannot be null")
        }
        (context.getSystemService("notification") as? NotificationManager)?.run {
            val channelId = categoryChannelId(categoryId)
                .let { if (Validation.isHuawei()) makeHuaweiChannelId(it) else it }
            // The group is created first so the new channel can join it.
            ensureChannelGroup(context, this)
            createChannel(
                context,
                this,
                NotificationTypeChannel(
                    channelId,
                    categoryName,
                    context.getString(R.string.category_ringtone_channel, categoryName),
                    NotificationManager.IMPORTANCE_HIGH,
                    CHANNEL_GROUP_CATEGORIES,
                ),
                categorySoundUri,
            )
        }
    }

    @TargetApi(26)
    fun deleteCategoryChannel(context: Context,
        categoryId: String) {
        (context.getSystemService("notification") as? NotificationManager)?.run {
            val findChannelId = categoryChannelId(categoryId)
            try {
                // Only the first channel whose id contains the prefixed category id is deleted;
                // errors are logged.
                notificationChannels
                    ?.firstOrNull { channel -> channel.id.contains(findChannelId) }
                    ?.run { deleteNotificationChannel(id) }
            } catch (e: Exception) {
                LogConfig.logger.error(e, "Could not delete notification channel for category $categoryId")
            }
        }
    }

    @TargetApi(26)
    fun renameCategory(context: Context,
        categoryId: String,
        newName: String) {
        (context.getSystemService("notification") as? NotificationManager)?.run {
            val channelId = categoryChannelId(categoryId)
            // Re-registering an existing channel with a changed name updates the name shown to the
            // user; no match does nothing.
            notificationChannels.firstOrNull { it.id.contains(channelId) }
                ?.apply { name = newName }
                ?.run { createNotificationChannel(this) }
        }
    }

    @TargetApi(26)
    fun hasCategoryChannel(context: Context,
        categoryId: String): Boolean = (context.getSystemService("notification") as? NotificationManager)?.run {
        // No manager counts as no channel.
        notificationChannels.firstOrNull { it.id.contains(categoryChannelId(categoryId)) } != null
    } ?: false

    const val CHANNEL_ALERTS = "channel_alerts"
    const val CHANNEL_TEAM_INFO = "channel_team_info"
    const val CHANNEL_DUTY_INFO = "channel_duty_info"
    private const val CATIGORY_CHANNEL_PREFIX = "CID_"
    /**
     * Same string as the silent Uri built in populateRingtones and checked in isSilent.
     */
    private const val SHARED_PUSH_RINGTONE_URI_SILENT = "silent://ringtone"
    private const val CHANNEL_GROUP_CATEGORIES = "channel_group_categories"
    /**
     * Same string as the key read in getAlertRingtoneUri.
     */
    private const val PREF_IC_RINGTONE_URI = "SHARED_PUSH_RINGTONE_URI"
    private const val DEFAULT_NOTIFICATION_SOUND = "default_notification_sound"
    private const val SILENT_NOTIFICATION_SOUND = "silent_notification_sound"
    private const val RINGTONE_ARMY = "ringtone_army"
    private const val RINGTONE_EMERGENCY = "ringtone_emergency"
    private const val RINGTONE_EXTREME = "ringtone_extreme"
    private const val RINGTONE_NUCLEAR = "ringtone_nuclear"
    private const val RINGTONE_SMOKE = "ringtone_smoke"
    private const val RINGTONE_SIREN = "ringtone_siren"
    private const val RINGTONE_POLICE = "ringtone_police"
    private const val RINGTONE_MORSECODE = "ringtone_morsecode"
    private const val RINGTONE_ALARM = "ringtone_alarm"
    private const val RINGTONE_NOTIFICATION = "ringtone_notification"
}
