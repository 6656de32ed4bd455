/*
 * Downloads the user's personal per-category settings and stores the ringtone, mute and visibility
 * flags on the matching local category rows, creating bare rows for ids not yet stored. The
 * outcome is announced with a FILTER_CATEGORIES_LOADED local broadcast. Its boolean extra is true
 * once all rows are written and false on error or cancel. The single id keeps at most one such job
 * waiting in the queue, and the job is not persisted.
 */
package com.welvilio.signl4.managers.categories

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Intent
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.database.AlertCategory
import com.welvilio.signl4.database.AlertCategoryAdapter
import com.welvilio.signl4.api.model.Category
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.web.GsonRequest
import com.google.gson.JsonElement
import com.raizlabs.android.dbflow.sql.language.SQLite

class FetchCategoriesJob(mTeamId: String) :
    JsonRequestJob(Params(1).setSingleId("FetchAllCategorySettingsJob").setGroupId("FetchCategoryInfos").requireNetwork()) {

    /**
     * teamId is used only when a row has to be created for an unknown category id.
     */
    private val teamId: String = mTeamId

    /**
     * Method 0 is Volley's GET. The URL carries no team id, so the reply is not narrowed to teamId
     * here.
     */
    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
        return object : GsonRequest(
            0,
            requestManager.formatUrl("mobileapi/categories/personalSettings"), future, future
        ) {
            /**
             * The token is read once, when the request is built, and returned unchanged on every
             * authToken read.
             */
            private val token = authManager.getToken(true)

            override val authToken: String? get() {
                return token
            }
        }
    }

    /**
     * Unlike CreateCategoryJob, the base cancel handling runs before the failure broadcast.
     */
    override fun onCancel(cancelReason: Int, throwable: Throwable?) {
        super.onCancel(cancelReason, throwable)

        val intent = Intent("FILTER_CATEGORIES_LOADED")
        intent.putExtra("EXTRA_BOOL_CATEGORIES_LOADED_SUCCESS", false)

        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)
        managerComponent.injectFetchCategoriesJob(this)
    }

    override fun onError(error: VolleyError) {
        val intent = Intent("FILTER_CATEGORIES_LOADED")
        intent.putExtra("EXTRA_BOOL_CATEGORIES_LOADED_SUCCESS", false)

        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    override fun onResponse(response: JsonElement?) {
        // The reply is parsed as a JSON array, and each element updates or creates one category
        // row.
        val settings = gson.fromJson(
            response, Array<Category.CategorySettings>::class.java
        )

        settings.forEach {
                var category = SQLite.select().from(AlertCategory::class.java)
                    .where(AlertCategoryAdapter.cuid.eq(it.categoryId))
                    .querySingle()

                // Categories not stored yet are created locally
                if (category == null) {
                    // A new row gets only its id and team here. Every other field keeps its
                    // default until a later CreateCategoryJob response fills it.
                    category = AlertCategory()
                    category.categoryId = it.categoryId
                    category.teamId = teamId
                }

                category.ringtoneUri = it.ringtone
                category.mute = it.mute
                category.visible = it.hidden

                // Each row is saved separately, with no transaction, so a failure partway through
                // leaves the earlier rows saved.
                category.save()
            }

        // This is sent after the loop, so an empty array still reports success.
        val intent = Intent("FILTER_CATEGORIES_LOADED")
        intent.putExtra("EXTRA_BOOL_CATEGORIES_LOADED_SUCCESS", true)

        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }
}
