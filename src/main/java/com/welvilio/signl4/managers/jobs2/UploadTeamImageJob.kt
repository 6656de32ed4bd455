/*
 * Uploads a bitmap as a team's image and records the upload date on the cached team row. onPrepare
 * stamps the matching Team's updatedAt with uploadDate inside a transaction. createRequestData
 * hands the base ImageUploadJob the image URL, the team id and the bitmap. onError and onResponse
 * send FILTER_TEAM_IMAGE_CHANGED with a false or true success extra, the same action
 * RemoveTeamImageJob uses.
 */
package com.welvilio.signl4.managers.jobs2

import android.content.Intent
import android.graphics.Bitmap
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.NetworkResponse
import com.android.volley.VolleyError
import com.welvilio.signl4.database.Team
import com.welvilio.signl4.database.TeamAdapter
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.managers.jobs.ImageUploadJob
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import java.util.Date
import javax.inject.Inject

class UploadTeamImageJob(
    private val teamId: String,
    private val uploadDate: Date,
    private val bitmap: Bitmap,
) : ImageUploadJob() {

    @Inject
    lateinit var mDatabase: DatabaseDefinition

    override fun onError(error: VolleyError) {
        val localIntent = Intent("FILTER_TEAM_IMAGE_CHANGED")
        localIntent.putExtra("EXTRA_BOOL_IMAGE_SUCCESS", false)

        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(localIntent)
    }

    override fun onResponse(response: NetworkResponse) {
        val localIntent = Intent("FILTER_TEAM_IMAGE_CHANGED")
        localIntent.putExtra("EXTRA_BOOL_IMAGE_SUCCESS", true)

        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(localIntent)
    }

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)
        managerComponent.injectUploadTeamImageJob(this)
    }

    override fun onPrepare() {
        // Unlike RemoveTeamImageJob, this query passes no wrapper, so DBFlow runs it against the
        // database it associates with Team; a missing team returns early with no local change.
        val team: Team = SQLite.select()
            .from(Team::class.java)
            .where(TeamAdapter.teamUid.eq(teamId))
            .querySingle() ?: return

        // Set team's updated at date to the upload date
        mDatabase.executeTransaction(object :
            ITransaction {
            override fun execute(wrapper: DatabaseWrapper) {
                team.updatedAt = uploadDate

                team.save(wrapper)
            }
        })
    }

    /**
     * The %s slot receives teamId, so team "t1" gives the path mobileapi/teams/t1/image, the same
     * path RemoveTeamImageJob sends its DELETE to.
     */
    override fun createRequestData(): ImageData {
        return ImageData(
            requestManager.formatUrl(
                "mobileapi/teams/%s/image",
                teamId
            ),
            teamId,
            bitmap
        )
    }

    companion object {
    }
}
