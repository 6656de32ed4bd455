/*
 * Copies the app's default ringtones into shared storage as notification sounds, skipping those
 * already present among the device's audio entries. importSounds gets the list, filterNewSounds
 * drops known titles or display names, and each remaining sound is streamed from its raw resource.
 * On API 29 and above it is inserted through MediaStore; below that it is written to the public
 * notifications directory and handed to the media scanner. The first exception stops the remaining
 * imports and is logged.
 */
package com.welvilio.signl4.utils.sound

import android.annotation.TargetApi
import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RawRes
import com.welvilio.signl4.utils.LogConfig
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

object SoundImporter {
    private data class Audio(val title : String, val name : String)

    /**
     * Chosen once when the object initializes: the primary external volume on API 29 and above,
     * the legacy external URI otherwise.
     */
    private val audioContentUri = if (Build.VERSION.SDK_INT >= 29) {
        MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
    } else {
        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
    }

    private fun filterNewSounds(context: Context, update: List<Sound>) : List<Sound> {
        val cursor = context.contentResolver.query(
            audioContentUri,
            arrayOf(MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME),
            "",
            emptyArray(),
            "")

        val existingAudios = mutableListOf<Audio>()
        // A null cursor leaves the list empty, so every sound is treated as new.
        cursor?.use {
            val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)
            val displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)
            while (cursor.moveToNext()) {
                val title = cursor.getString(nameColumn) ?: ""
                val name = cursor.getString(displayNameColumn) ?: ""
                existingAudios.add(Audio(title, name))
            }
        }
        val newAudios = mutableListOf<Sound>()
        for (e in update) {
            // For id "alarm" and name "Alarm", an entry titled or named "Alarm", "alarm.mp3" or
            // "Alarm.mp3" marks the sound as present. This covers the name+".mp3" files written by
            // saveToLegacyStorage.
            if(!existingAudios.any() {
                    it.name == e.name ||
                            it.name == e.id + ".mp3" ||
                            it.name == e.name + ".mp3" ||
                            it.title == e.name ||
                            it.title == e.id + ".mp3" ||
                            it.title == e.name + ".mp3"
                }) {
                newAudios.add(e)
            }
        }
        return newAudios
    }

    @JvmStatic
    fun importSounds(context: Context) {
        try {
            val sounds = NotificationSoundManager.getDefaultRingtones(context)
            importAll(context, sounds)
        } catch (e: Exception) {
            LogConfig.logger.error(e, "Error on importing sounds")
        }
    }

    private fun importAll(context: Context, sounds: List<Sound>) {
        val newSounds = filterNewSounds(context, sounds)
        for (s in newSounds) {
            if (Build.VERSION.SDK_INT >= 29) {
                saveToMediaStore(context, s)
            } else {
                saveToLegacyStorage(context, s)
            }
        }
    }

    private fun saveToLegacyStorage(context: Context, sound: Sound) {
        val notificationsDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_NOTIFICATIONS)

        // The ".mp3" suffix is one of the forms filterNewSounds checks, so the file is recognized
        // on the next run once it is scanned.
        val displayName = "${sound.name}.mp3"
        val resourceId = sound.resourceId

        val newSoundFile = File(notificationsDir, displayName)
        FileOutputStream(newSoundFile).use { output ->
            openRawResource(context, resourceId).use { it.copyTo(output) }
        }
        // Scanning adds the new file to the media database, which is what filterNewSounds queries
        // later.
        MediaScannerConnection.scanFile(context, arrayOf(newSoundFile.absolutePath), arrayOf("audio/mpeg"), null);
    }

    @TargetApi(29)
    private fun saveToMediaStore(context: Context, sound: Sound) {
        val contentValues = ContentValues().apply {
            put(MediaStore.Audio.Media.DISPLAY_NAME, sound.name)
            put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_NOTIFICATIONS)
            put(MediaStore.Audio.Media.IS_NOTIFICATION, true)
            put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg")
            // Keeps the entry hidden from other apps while its bytes are written; it is cleared at
            // the end of the method.
            put(MediaStore.Audio.Media.IS_PENDING, 1)
        }

        val contentResolver = context.contentResolver
        // A null insert result becomes an exception, which importSounds catches and logs.
        val contentUri = contentResolver.insert(audioContentUri, contentValues)
                ?: throw RuntimeException("MediaStore failed for some reason")

        val resourceId = sound.resourceId
        // If no output stream is returned, nothing is copied, but the entry is still marked as no
        // longer pending below.
        contentResolver.openOutputStream(contentUri)?.use { os ->
            openRawResource(context, resourceId).use { it.copyTo(os) }
        }

        contentValues.clear()
        contentValues.put(MediaStore.Audio.Media.IS_PENDING, 0)
        contentResolver.update(contentUri, contentValues, null, null)
    }

    private fun openRawResource(context: Context, @RawRes resourceId: Int): InputStream {
        return context.resources.openRawResource(resourceId)
    }

    /**
     * Copies in chunks until read returns 0 or -1; 2500 bytes with the 1024-byte buffer are
     * written as 1024, 1024 and 452.
     */
    private fun InputStream.copyTo(out: OutputStream, bufferSize: Int = 1024) {
        val buffer = ByteArray(bufferSize)
        var bytes = read(buffer)
        while (bytes > 0) {
            out.write(buffer, 0, bytes)
            bytes = read(buffer)
        }
        out.flush()
    }
}
