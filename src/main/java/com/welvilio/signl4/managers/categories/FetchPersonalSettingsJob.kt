/*
 * Downloads one category's personal settings and writes them onto the stored category row, or onto
 * a new minimal row if none exists. The result is sent as a FILTER_CATEGORY_CHANGED broadcast
 * carrying the category id and a success flag. Unlike the other jobs here, this one touches only
 * mute and visible and leaves keywords and augmentations alone.
 */
package com.welvilio.signl4.managers.categories

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Request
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

/**
 * Fetches only the mute and hidden settings of one category. Its single id differs from
 * FetchCategoryDetailsJob's, so the two can be queued back to back.
 */
class FetchPersonalSettingsJob(
  private val teamId: String,
  private val categoryId: String
) : JsonRequestJob(
  // background priority
  Params(1)
    .setSingleId("FetchPersonalSettingsJob_$categoryId")
    .requireNetwork()
) {

  /**
   * On a request error the job's own categoryId is reported with the flag set to false.
   */
  override fun onError(error: VolleyError) {
    val intent = Intent("FILTER_CATEGORY_CHANGED")
      .putExtra("EXTRA_STRING_CATEGORY_ID", categoryId)
      .putExtra("EXTRA_BOOL_CATEGORY_SUCCESS", false)
    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
  }

  override fun onResponse(response: JsonElement?) {
    val settings = gson.fromJson(response, Category.CategorySettings::class.java)

    // The row is found by the categoryId in the response, and when it is missing a bare
    // AlertCategory holding only the id and this team is created.
    val dbCategory = SQLite.select()
      .from(AlertCategory::class.java)
      .where(AlertCategoryAdapter.cuid.eq(settings.categoryId))
      .querySingle() ?: AlertCategory().also {
      it.categoryId = settings.categoryId
      it.teamId = teamId
    }

    // Only these two fields change, so any other stored value of an existing row, such as its
    // ringtone, is kept.
    dbCategory.apply {
      mute = settings.mute
      visible = settings.hidden
    }.save()

    // The broadcast id comes from the saved row, which means from the response rather than from
    // the job.
    val intent = Intent("FILTER_CATEGORY_CHANGED")
      .putExtra("EXTRA_STRING_CATEGORY_ID", dbCategory.categoryId)
      .putExtra("EXTRA_BOOL_CATEGORY_SUCCESS", true)
    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
  }

  override fun inject(managerComponent: ApplicationGraph) {
    super.inject(managerComponent)
    managerComponent.injectJsonRequestJob(this)
  }

  /**
   * Builds a GET for the category's personalSettings path, filled with categoryId and teamId in
   * that order.
   */
  override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
    return object : GsonRequest(
      Request.Method.GET,
      requestManager.formatUrl("mobileapi/categories/%s/personalSettings?teamId=%s", categoryId, teamId),
      future,
      future
    ) {
      /**
       * The token is captured once when the request is built.
       */
      private val token = authManager.getAccessToken()
      override val authToken: String? get() {
        return token
      }
    }
  }

}
