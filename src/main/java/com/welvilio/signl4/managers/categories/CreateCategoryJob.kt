/*
 * Sends a category to the server, as a POST when it is new or a PUT when it already exists, then
 * mirrors the result into the local DBFlow tables and announces it with a FILTER_CATEGORY_CHANGED
 * local broadcast. For updates, onPrepare writes the edited fields to the stored row and
 * broadcasts success before the request runs. onResponse later rebuilds the row from the server's
 * reply, keeps the local mute and visible flags, and replaces its keywords and augmentations.
 * Errors and cancellation send the same broadcast with success set to false. Jobs are persisted,
 * need the network and share a group id per category, so two jobs for one category do not run at
 * the same time.
 */
package com.welvilio.signl4.managers.categories

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Intent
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
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction
import com.raizlabs.android.dbflow.sql.language.SQLite
import java.util.Locale
import javax.inject.Inject

/**
 * isNew chooses between a POST to the collection URL and a PUT to the category's own URL. category
 * is public so CategoryJobListener can read it once the job is done.
 */
class CreateCategoryJob(private val teamId: String, val category: Category, private val isNew: Boolean) :
    JsonRequestJob(Params(1).setGroupId("CreateCategoryJob_" + category.id).persist().requireNetwork()) {

    /**
     * Filled by inject(); the three transaction helpers below depend on it.
     */
    @Inject
    internal lateinit var database: DatabaseDefinition

    /**
     * All augmentation rows for categoryId are deleted first, so afterwards the table holds
     * exactly the given list. The binder stamps categoryId on each item as it saves it.
     */
    private fun replaceAugmentations(categoryId: String, augmentations: List<AlertCategoryAugmentation>) {
        SQLite.delete(AlertCategoryAugmentation::class.java).where(AlertCategoryAugmentationAdapter.categoryIdColumn.eq(categoryId)).execute()

        val transaction = ProcessModelTransaction.Builder(AugmentationTeamBinder<AlertCategoryAugmentation>(categoryId)).addAll(augmentations).build()
        database.executeTransaction(transaction)
    }

    /**
     * The row is saved inside one transaction, with teamId taken from the job and the description
     * lowercased with Locale.ROOT, so "Ops" is stored as "ops" on any device locale. A null
     * description stays null.
     */
    private fun saveCategory(category: AlertCategory) {
        val transaction = ProcessModelTransaction.Builder(object : ProcessModelTransaction.ProcessModel<AlertCategory> {
            override fun processModel(alertCategory: AlertCategory, wrapper: DatabaseWrapper) {
                alertCategory.teamId = teamId
                val description = alertCategory.description
                alertCategory.description = if (description != null) description.toLowerCase(Locale.ROOT) else null
                alertCategory.ringtoneUri = alertCategory.ringtoneUri
                alertCategory.save()
            }
        }).add(category).build()
        database.executeTransaction(transaction)
    }

    /**
     * This is the same delete-then-insert as replaceAugmentations, applied to keyword rows matched
     * on their categoryId column.
     */
    private fun replaceKeywords(categoryId: String, keywords: List<AlertCategoryKeyword>) {
        SQLite.delete(AlertCategoryKeyword::class.java).where(AlertCategoryKeywordAdapter.categoryId.eq(categoryId)).execute()

        val transaction = ProcessModelTransaction.Builder(KeywordTeamBinder<AlertCategoryKeyword>(categoryId)).addAll(keywords).build()
        database.executeTransaction(transaction)
    }

    /**
     * For teamId "T1", a new category posts to "mobileapi/categories?teamId=T1", while an update
     * of "C7" puts to "mobileapi/categories/C7?teamId=T1". In both cases the body is the category
     * serialized by gson.
     */
    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {

        val method = if (isNew) Request.Method.POST else Request.Method.PUT
        val url: String
        if (isNew) {
            url = requestManager.formatUrl("mobileapi/categories?teamId=%s", teamId)
        } else {
            url = requestManager.formatUrl("mobileapi/categories/%s?teamId=%s", category.id, teamId)
        }

        return object : GsonRequest(method, url, gson.toJson(category), future, future) {
            /**
             * The token is read once, when the request object is built, and is not fetched again
             * each time authToken is read.
             */
            private val accessToken = authManager.getAccessToken()

            override val authToken: String? get() {
                return accessToken
            }
        }
    }

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)
        managerComponent.injectCreateCategoryJob(this)
    }

    /**
     * The failure broadcast goes out before the base class handles the cancel.
     */
    override fun onCancel(cancelReason: Int, throwable: Throwable?) {
        val intent = Intent("FILTER_CATEGORY_CHANGED")
        intent.putExtra("EXTRA_STRING_CATEGORY_ID", category.id)
        intent.putExtra("EXTRA_BOOL_CATEGORY_SUCCESS", false)

        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
        super.onCancel(cancelReason, throwable)
    }

    /**
     * Only a broadcast is sent, and stored rows are left as they are.
     */
    override fun onError(error: VolleyError) {
        val intent = Intent("FILTER_CATEGORY_CHANGED")
        intent.putExtra("EXTRA_STRING_CATEGORY_ID", category.id)
        intent.putExtra("EXTRA_BOOL_CATEGORY_SUCCESS", false)

        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    /**
     * This runs before the request. For an update, the edit is applied locally, so receivers of
     * the broadcast can read the new values before the server replies.
     */
    override fun onPrepare() {
        super.onPrepare()

        if (!isNew) {

            // Only the update path edits the local row before the server reply. If no row with
            // this id exists, nothing is stored here, but the success broadcast below is still
            // sent.
            val alertCategory = SQLite.select().from(AlertCategory::class.java).where(AlertCategoryAdapter.cuid.eq(category.id)).querySingle()

            if (alertCategory != null) {

                alertCategory.color = category.color
                alertCategory.description = category.imageUrl
                alertCategory.name = category.name
                alertCategory.sortOrder = category.weight
                alertCategory.enabled = category.isDefault
                alertCategory.type = category.keywordMatching

                // Each response keyword is wrapped as a database model, and the list is sized to
                // the keyword count.
                val wrappedAlertKeywords = ArrayList<AlertCategoryKeyword>(category.keywords.size)
                for (x in category.keywords) {
                    wrappedAlertKeywords.add(AlertCategoryKeyword.fromResponse(x))
                }
                alertCategory.alerts = wrappedAlertKeywords

                val wrappedAugmentations = ArrayList<AlertCategoryAugmentation>(category.augs.size)
                for (x in category.augs) {
                    wrappedAugmentations.add(AlertCategoryAugmentation.fromDto(category.id, x))
                }
                alertCategory.augmentations = wrappedAugmentations

                // Keyword and augmentation rows in their own tables are rewritten later, in
                // onResponse, through replaceKeywords and replaceAugmentations.
                alertCategory.save()
            }

            val intent = Intent("FILTER_CATEGORY_CHANGED")
            intent.putExtra("EXTRA_STRING_CATEGORY_ID", category.id)
            intent.putExtra("EXTRA_BOOL_CATEGORY_SUCCESS", true)

            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
        }
    }

    /**
     * The reply's id, not the job's category.id, is used for the lookup and for the broadcast
     * below.
     */
    override fun onResponse(response: JsonElement?) {
        val responseCategory = gson.fromJson(response, Category::class.java)

        val alertCategory = AlertCategory.fromDto(
            teamId,
            responseCategory,
            responseCategory.keywords.map { AlertCategoryKeyword.fromResponse(it) },
            responseCategory.augs.map { AlertCategoryAugmentation.fromDto(responseCategory.id, it) }
        )

        val oldCategory = SQLite.select().from(AlertCategory::class.java)
            .where(AlertCategoryAdapter.cuid.eq(responseCategory.id))
            .querySingle()

        // Copying mute and visible from the stored row keeps those local settings through the
        // rewrite. For a category not stored yet, they stay as fromDto set them.
        if (oldCategory != null) {
            alertCategory.mute = oldCategory.mute
            alertCategory.visible = oldCategory.visible
        }

        // The category row goes first, then the child tables. Each step runs in its own
        // transaction, so together they are not atomic.
        saveCategory(alertCategory)
        replaceKeywords(alertCategory.categoryId, alertCategory.alerts)
        replaceAugmentations(alertCategory.categoryId, alertCategory.augmentations)

        val intent = Intent("FILTER_CATEGORY_CHANGED")
        intent.putExtra("EXTRA_STRING_CATEGORY_ID", responseCategory.id)
        intent.putExtra("EXTRA_BOOL_CATEGORY_SUCCESS", true)

        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    /**
     * Sets the given categoryId on each augmentation and saves it, inside the transaction that
     * replaceAugmentations builds.
     */
    private class AugmentationTeamBinder<TModel> internal constructor(private val categoryId: String) :

        ProcessModelTransaction.ProcessModel<AlertCategoryAugmentation> {

        override fun processModel(alertCategoryAugmentation: AlertCategoryAugmentation, wrapper: DatabaseWrapper) {
            alertCategoryAugmentation.categoryId = categoryId
            alertCategoryAugmentation.save()
        }
    }

    /**
     * Sets the given categoryId on each keyword and saves it, inside the transaction that
     * replaceKeywords builds.
     */
    private class KeywordTeamBinder<TModel> internal constructor(private val categoryId: String) :
        ProcessModelTransaction.ProcessModel<AlertCategoryKeyword> {
        override fun processModel(alertKeyword: AlertCategoryKeyword, wrapper: DatabaseWrapper) {
            alertKeyword.categoryId = categoryId
            alertKeyword.save()
        }
    }
}
