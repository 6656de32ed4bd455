/*
 * Uploads a bitmap as a user's profile image through the ImageUploadJob base, which receives the
 * URL, user id and bitmap from createRequestData. onPrepare stamps the user's imageLastModified in
 * the local database before the upload's outcome is known. Success and failure are each reported
 * only as a boolean on FILTER_USER_IMAGE_CHANGED.
 */
package com.welvilio.signl4.managers.jobs3

import android.content.Intent
import android.graphics.Bitmap
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.NetworkResponse
import com.android.volley.VolleyError
import com.welvilio.signl4.database.User
import com.welvilio.signl4.database.UserAdapter
import com.welvilio.signl4.managers.jobs.ImageUploadJob
import com.welvilio.signl4.managers.jobs.ImageUploadJob.ImageData
import com.raizlabs.android.dbflow.sql.language.SQLite
import java.util.Date

class UserImageUploadJob(
        private val userId: String,
        private val image: Bitmap) : ImageUploadJob() {

    /**
     * On failure only the flag is broadcast. The timestamp written in onPrepare is left as it is.
     */
    override fun onError(error: VolleyError) {
        val intent = Intent("FILTER_USER_IMAGE_CHANGED")
        intent.putExtra("EXTRA_BOOL_IMAGE_SUCCESS", false)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    /**
     * The response body is ignored, and success is signalled only by the boolean extra.
     */
    override fun onResponse(response: NetworkResponse) {
        val intent = Intent("FILTER_USER_IMAGE_CHANGED")
        intent.putExtra("EXTRA_BOOL_IMAGE_SUCCESS", true)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    override fun onPrepare() {
        // Sets imageLastModified to the current time on the User row whose uuid matches userId. If
        // no row matches, nothing changes.
        SQLite.update(User::class.java).set(UserAdapter.imageLastModified.`is`(Date())).where(UserAdapter.uuid.`is`(userId)).execute()
    }

    override fun createRequestData(): ImageData {
        return ImageData(requestManager.formatUrl("mobileapi/users/%s/image", userId), userId, image)
    }
}
