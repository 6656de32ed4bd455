/*
 * Refreshes one category and fully replaces its keywords and augmentations in the local tables.
 * onResponse parses a single Category and builds an AlertCategory from it. saveCategory then
 * upserts that row while keeping the locally stored ringtone, mute and visible values.
 * replaceKeywords and replaceAugmentations each delete the category's existing child rows and
 * insert the returned ones. A FILTER_CATEGORY_CHANGED broadcast carries the category id and a
 * success flag, and the single id allows one queued job per category.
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
import com.welvilio.signl4.database.AlertCategoryAugmentation
import com.welvilio.signl4.database.AlertCategoryAugmentationAdapter
import com.welvilio.signl4.database.AlertCategoryKeyword
import com.welvilio.signl4.database.AlertCategoryKeywordAdapter
import com.welvilio.signl4.api.model.Category
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.web.GsonRequest
import com.google.gson.JsonElement
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction
import javax.inject.Inject

class FetchCategoryDetailsJob(
  private val teamId: String,
  private val categoryId: String
) : JsonRequestJob(
  // background priority
  Params(1)
    .setSingleId("FetchCategoryDetailsJob_$categoryId")
    .requireNetwork()
) {

  /**
   * Set through inject and used for every transaction in this job.
   */
  @Inject
  lateinit var database: DatabaseDefinition

  /**
   * The delete runs first and outside the transaction, then dtos are saved with categoryId forced
   * by CategoryAugmentationSaver; an empty dtos leaves the category with no augmentations.
   */
  private fun replaceAugmentations(categoryId: String, dtos: List<AlertCategoryAugmentation>) {
    SQLite.delete(AlertCategoryAugmentation::class.java)
      .where(AlertCategoryAugmentationAdapter.categoryIdColumn.eq(categoryId))
      .execute()
    val transaction =
      ProcessModelTransaction.Builder(CategoryAugmentationSaver(categoryId)).addAll(dtos).build()
    database.executeTransaction(transaction)
  }

  private fun saveCategory(categoryDto: AlertCategory) {
    // The stored row is looked up by the job's categoryId, not by the id in categoryDto.
    val dbCategory = SQLite.select()
      .from(AlertCategory::class.java)
      .where(AlertCategoryAdapter.cuid.eq(categoryId))
      .querySingle()

    val transaction = ProcessModelTransaction.Builder(
      ProcessModelTransaction.ProcessModel { model: AlertCategory, _ ->
        model.teamId = teamId
        model.description = model.description?.toLowerCase()
        // With no stored row, the incoming model keeps the defaults from fromDto.
        dbCategory?.let {
          model.ringtoneUri = it.ringtoneUri
          model.mute = it.mute
          model.visible = it.visible
        }
        model.save()
      }
    )
      .add(categoryDto).build()
    database.executeTransaction(transaction)
  }

  /**
   * Works like replaceAugmentations: it removes every keyword of the category, then inserts dtos
   * stamped with categoryId.
   */
  private fun replaceKeywords(categoryId: String, dtos: List<AlertCategoryKeyword>) {
    SQLite.delete(AlertCategoryKeyword::class.java)
      .where(AlertCategoryKeywordAdapter.categoryId.eq(categoryId))
      .execute()
    val transaction = ProcessModelTransaction.Builder(CategoryKeywordSaver(categoryId)).addAll(dtos).build()
    database.executeTransaction(transaction)
  }

  /**
   * The id sent is the one the job was created with, because no response exists here.
   */
  override fun onError(error: VolleyError) {
    val intent = Intent("FILTER_CATEGORY_CHANGED")
      .putExtra("EXTRA_STRING_CATEGORY_ID", categoryId)
      .putExtra("EXTRA_BOOL_CATEGORY_SUCCESS", false)
    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
  }

  /**
   * The category is saved before its children, and the broadcast goes out only after all three
   * writes.
   */
  override fun onResponse(response: JsonElement?) {
    val categoryInfo = gson.fromJson(response, Category::class.java)

    val keywordsResponse = categoryInfo.keywords
    val keywords: ArrayList<AlertCategoryKeyword> = ArrayList(keywordsResponse.size)
    for (kw in keywordsResponse) {
      keywords.add(AlertCategoryKeyword.fromResponse(kw))
    }

    val augsResponse = categoryInfo.augs
    val augs = ArrayList<AlertCategoryAugmentation>(augsResponse.size)
    for (aug in augsResponse) {
      augs.add(AlertCategoryAugmentation.fromDto(categoryInfo.id, aug))
    }

    val alertCategory = AlertCategory.fromDto(teamId, categoryInfo, keywords, augs)
    saveCategory(alertCategory)
    // The !! throws NullPointerException if fromDto left alerts or augmentations null.
    replaceKeywords(alertCategory.categoryId, alertCategory.alerts!!)
    replaceAugmentations(alertCategory.categoryId, alertCategory.augmentations!!)

    val intent = Intent("FILTER_CATEGORY_CHANGED")
      .putExtra("EXTRA_STRING_CATEGORY_ID", alertCategory.categoryId)
      .putExtra("EXTRA_BOOL_CATEGORY_SUCCESS", true)
    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
  }

  override fun inject(managerComponent: ApplicationGraph) {
    super.inject(managerComponent)
    managerComponent.injectFetchCategoryDetailsJob(this)
  }

  /**
   * Reads the token through getAccessToken once, when the request is built.
   */
  override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
    return object : GsonRequest(
      Request.Method.GET,
      requestManager.formatUrl("mobileapi/categories/%s?teamId=%s", categoryId, teamId),
      future,
      future
    ) {
      private val token = authManager.getAccessToken()
      override val authToken get() = token
    }
  }

  /**
   * Stamps each keyword with the owning id so a saved row always points at the category being
   * replaced.
   */
  private class CategoryKeywordSaver(private val categoryId: String) : ProcessModelTransaction.ProcessModel<AlertCategoryKeyword> {
    override fun processModel(model: AlertCategoryKeyword, wrapper: DatabaseWrapper) {
      model.categoryId = categoryId
      model.save()
    }
  }

  private class CategoryAugmentationSaver(private val categoryId: String) : ProcessModelTransaction.ProcessModel<AlertCategoryAugmentation> {
    override fun processModel(model: AlertCategoryAugmentation, wrapper: DatabaseWrapper) {
      model.categoryId = categoryId
      model.save()
    }
  }

}
