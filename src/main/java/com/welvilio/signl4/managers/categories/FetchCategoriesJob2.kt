/*
 * Mirrors a team's full category list from the server into the local DbFlow tables and into
 * per-category notification channels. The job queue sends the GET built by createRequest, and
 * onResponse turns the returned array into AlertCategory rows that carry their keywords and
 * augmentations. It then runs saveCategories, saveKeywords and saveAugmentations in that order.
 * Each save upserts inside a transaction on mDatabase and then deletes rows missing from the
 * response, while rows that belong to other teams' categories are kept. A FILTER_CATEGORIES_LOADED
 * broadcast reports true after the saves, or false from onError or onCancel.
 */
package com.welvilio.signl4.managers.categories

import android.content.Intent
import android.content.SharedPreferences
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
import com.welvilio.signl4.utils.sound.NotificationSoundManager
import com.google.gson.JsonElement
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction
import javax.inject.Inject

/**
 * Downloads every category of a team and mirrors it into the local tables. Categories, keywords
 * and augmentations are upserted, and this team's stored rows missing from the response are
 * deleted. The single id includes teamId, so fetches for different teams each get a queue slot.
 */
class FetchCategoriesJob2(private val teamId: String) :
    JsonRequestJob(
        // background priority
        Params(1)
            .setSingleId("FetchCategoriesJob_$teamId")
            .addTags("FetchCategoryInfos")
            .requireNetwork()
    ) {

    /**
     * Filled in through inject; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    public lateinit var mDatabase: DatabaseDefinition

    @Inject
    public lateinit var preferences: SharedPreferences

    /**
     * Gathers every returned augmentation id as the keep-list, stamps each augmentation with its
     * parent's categoryId and saves all of them in one transaction. Example: team A returns c1
     * with a1 and a2, so a stored a3 on c1 is deleted, while a4 on a team B category survives
     * because its categoryId is in otherTeamCategoryIds.
     */
    private fun saveAugmentations(categories: List<AlertCategory>) {
        // A category whose augmentations are null adds nothing here through orEmpty and is skipped
        // below.
        val ids = categories.flatMap { category ->
            category.augmentations.orEmpty().map { it.id }
        }

        val keywords = mutableListOf<AlertCategoryAugmentation>()
        for (category in categories) {
            val categoryAugmentations = category.augmentations
            if (categoryAugmentations != null) {
                for (augmentation in categoryAugmentations) {
                    // The parent's id overwrites whatever the augmentation carried, so each row
                    // links to the category it arrived in.
                    augmentation.categoryId = category.categoryId
                    keywords.add(augmentation)
                }
            }
        }

        val transaction = ProcessModelTransaction.Builder(AugmentationSaver)
            .addAll(keywords)
            .build()
        // The upsert runs before the delete, so every id in ids exists as a row when the stale
        // ones are removed.
        mDatabase.executeTransaction(transaction)

        // drop augmentations the server no longer returns
        SQLite.delete(AlertCategoryAugmentation::class.java)
            .where(AlertCategoryAugmentationAdapter.idColumn.notIn(ids))
            .and(AlertCategoryAugmentationAdapter.categoryIdColumn.notIn(otherTeamCategoryIds()))
            .execute()
    }

    // rows of other teams' categories are not part of this response and are kept
    private fun otherTeamCategoryIds() = SQLite.select().from(AlertCategory::class.java).queryList()
        .filter { it.teamId != teamId }.map { it.categoryId }

    /**
     * Stored rows are read before the transaction so the local ringtone, mute and visible values
     * can be copied onto the incoming models, which would otherwise overwrite them.
     */
    private fun saveCategories(categories: List<AlertCategory>) {
        val existingCategories = SQLite.select()
            .from(AlertCategory::class.java)
            .queryList()

        val transaction = ProcessModelTransaction.Builder(ProcessModelTransaction.ProcessModel<AlertCategory> { model, wrapper ->
            model.teamId = teamId
            // The description is lowercased before saving, and a null description stays null.
            model.description = model.description?.toLowerCase()
            // Each model is matched by categoryId with a linear search, so the cost grows with
            // returned times stored categories.
            val existing = existingCategories.firstOrNull { existing ->
                existing.categoryId == model.categoryId
            }
            // A category not yet stored keeps the values fromDto gave it.
            if (existing != null) {
                model.ringtoneUri = existing.ringtoneUri
                model.mute = existing.mute
                model.visible = existing.visible
            }
            model.save()
        })
            .addAll(categories)
            .build()
        // Once the rows are saved, a channel is created only for a returned category that has none
        // yet.
        mDatabase.executeTransaction(transaction)
        // each category's alerts notify on its own channel (the name is held in color)
        categories.filterNot { NotificationSoundManager.hasCategoryChannel(applicationContext, it.categoryId) }
            .forEach { NotificationSoundManager.createCategoryChannel(applicationContext, it.categoryId, it.name) }

        // categoryIds becomes the keep-list: every returned id plus every other team's category
        // id.
        val categoryIds = ArrayList<String>(categories.size)
        for (category in categories) {
            categoryIds.add(category.categoryId)
        }

        // This is re-read after the transaction, so it also holds the rows just saved.
        val allCategories = SQLite.select()
            .from(AlertCategory::class.java)
            .queryList()
        // rows of other teams are not part of this response and are kept
        categoryIds.addAll(allCategories.filter { it.teamId != teamId }.map { it.categoryId })

        // A stored category of this team that is missing from the response loses its channel
        // before its row is deleted. Example: stored c1 and c2 with only c1 returned removes the
        // channel and the row of c2.
        for (category in allCategories) {
            val id = category.categoryId
            if (id !in categoryIds) {
                NotificationSoundManager.deleteCategoryChannel(applicationContext, id)
            }
        }

        // drop categories the server no longer returns
        SQLite.delete(AlertCategory::class.java)
            .where(AlertCategoryAdapter.cuid.notIn(categoryIds))
            .execute()
    }

    /**
     * Follows the same upsert-then-prune steps as saveAugmentations, with keywordId as the key and
     * category.alerts as the source.
     */
    private fun saveKeywords(categories: List<AlertCategory>) {
        val ids = categories.flatMap { category ->
            category.alerts.map { it.keywordId }
        }

        val keywords = mutableListOf<AlertCategoryKeyword>()
        for (category in categories) {
            // alerts is iterated without a null check, unlike augmentations.
            for (keyword in category.alerts) {
                keyword.categoryId = category.categoryId
                keywords.add(keyword)
            }
        }

        val transaction = ProcessModelTransaction.Builder(KeywordSaver)
            .addAll(keywords)
            .build()
        mDatabase.executeTransaction(transaction)

        // drop keywords the server no longer returns
        SQLite.delete(AlertCategoryKeyword::class.java)
            .where(AlertCategoryKeywordAdapter.keywordId.notIn(ids))
            .and(AlertCategoryKeywordAdapter.categoryId.notIn(otherTeamCategoryIds()))
            .execute()
    }

    /**
     * Listeners receive the same action as on success, with the flag set to false.
     */
    override fun onError(error: VolleyError) {
        val intent = Intent("FILTER_CATEGORIES_LOADED")
            .putExtra("EXTRA_BOOL_CATEGORIES_LOADED_SUCCESS", false)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    /**
     * All categories are converted before any database write, so a conversion exception leaves the
     * tables untouched.
     */
    override fun onResponse(response: JsonElement?) {
        val categories = gson.fromJson(response, Array<Category>::class.java)
        val dtos = ArrayList<AlertCategory>(categories.size)

        for (category in categories) {
            val keywordsResponse = category.keywords
            val keywords = ArrayList<AlertCategoryKeyword>(keywordsResponse.size)
            for (kw in keywordsResponse) {
                keywords.add(AlertCategoryKeyword.fromResponse(kw))
            }

            val augsResponse = category.augs
            val augs = ArrayList<AlertCategoryAugmentation>(augsResponse.size)
            for (aug in augsResponse) {
                // Each augmentation is built with the id of the category it came from.
                augs.add(AlertCategoryAugmentation.fromDto(category.id, aug))
            }

            dtos.add(AlertCategory.fromDto(teamId, category, keywords, augs))
        }

        // Categories are saved first, so the other-team lookups in the later saves read a table
        // that already holds this response.
        saveCategories(dtos)
        saveKeywords(dtos)
        saveAugmentations(dtos)

        val intent = Intent("FILTER_CATEGORIES_LOADED")
            .putExtra("EXTRA_BOOL_CATEGORIES_LOADED_SUCCESS", true)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    /**
     * Cancellation is reported to receivers as a failure, just like a request error.
     */
    override fun onCancel(cancelReason: Int, throwable: Throwable?) {
        super.onCancel(cancelReason, throwable)
        val intent = Intent("FILTER_CATEGORIES_LOADED")
            .putExtra("EXTRA_BOOL_CATEGORIES_LOADED_SUCCESS", false)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)
        managerComponent.injectFetchCategoriesJob2(this)
    }

    /**
     * The future serves as both the success and the error listener of the request.
     */
    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
        return object: GsonRequest(
            Request.Method.GET,
            requestManager.formatUrl("mobileapi/categories?teamId=%s", teamId),
            future,
            future
        ) {
            /**
             * The token is read once when the request object is built, so a token change after
             * that is not seen by this request.
             */
            private val token = authManager.getToken(true);
            override val authToken: String? get() {
                return token
            }
        }
    }

    /**
     * Saves each model as it is, because saveKeywords has already set categoryId.
     */
    private object KeywordSaver : ProcessModelTransaction.ProcessModel<AlertCategoryKeyword> {
        override fun processModel(model: AlertCategoryKeyword, wrapper: DatabaseWrapper) {
            model.save()
        }
    }

    private object AugmentationSaver : ProcessModelTransaction.ProcessModel<AlertCategoryAugmentation> {
        override fun processModel(model: AlertCategoryAugmentation, wrapper: DatabaseWrapper) {
            model.save()
        }
    }
}
