/*
 * Reads alert categories, their keywords and augmentations from the local DBFlow database, and
 * enqueues JobManager jobs that refresh them. The reads that call Validation must be made off the
 * main thread, while the fetch methods return right after queuing. Category list fetching is
 * chained: FetchCategoriesJob2 is queued first, and FetchCategoriesJob only once the registered
 * completion callback fires. Local broadcasts are sent from here only when no fetch is started.
 */
package com.welvilio.signl4.managers

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.birbit.android.jobqueue.JobManager
import com.welvilio.signl4.AppController
import com.welvilio.signl4.database.AlertCategory
import com.welvilio.signl4.database.AlertCategoryAugmentation
import com.welvilio.signl4.database.AlertCategoryAugmentationAdapter as AlertCategoryAugmentation_Table
import com.welvilio.signl4.database.AlertCategoryKeyword
import com.welvilio.signl4.database.AlertCategoryKeywordAdapter as AlertCategoryKeyword_Table
import com.welvilio.signl4.database.AlertCategoryAdapter as AlertCategory_Table
import com.welvilio.signl4.managers.auth.ContactManager
import com.welvilio.signl4.managers.categories.FetchCategoriesJob
import com.welvilio.signl4.managers.categories.FetchCategoriesJob2
import com.welvilio.signl4.managers.categories.FetchCategoryDetailsJob
import com.welvilio.signl4.managers.categories.FetchCategoryImagesJob
import com.welvilio.signl4.managers.categories.FetchPersonalSettingsJob
import com.welvilio.signl4.managers.categories.JobCompletionListener
import com.welvilio.signl4.utils.LogConfig
import com.welvilio.signl4.utils.Validation
import com.raizlabs.android.dbflow.sql.language.SQLite
import javax.inject.Inject

/**
 * Responsible for managing categories and related data.
 */
class CategoryManager(app: AppController) : ContactManager {
    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var context: Context

    init {
        // Fills the lateinit fields, which must not be read before this runs.
        app.managerComponent.injectCategoryManager(this)
    }

    override fun getCategories(teamId: String): List<AlertCategory> {
        Validation.ensureNotMainThread()

        // Returns every category of the team, possibly an empty list.
        return SQLite.select()
            .from(AlertCategory::class.java)
            .where(AlertCategory_Table.teamId.eq(teamId))
            .queryList()
    }

    override fun hasCategoryImages(teamId: String): Boolean {
        Validation.ensureNotMainThread()

        val categories = getCategories(teamId)
        // True as soon as one category has a non-null description; a team with no categories gives
        // false.
        for (category in categories) {
            if (category.description != null) {
                return true
            }
        }

        return false
    }

    override fun resetSound(teamId: String) {
        Validation.ensureNotMainThread()

        // Clears the ringtone uri of every category of the team
        SQLite.update(AlertCategory::class.java)
            .set(AlertCategory_Table.ringtoneUri.eq(null as String?))
            .where(AlertCategory_Table.teamId.eq(teamId))
            .execute()
    }

    override fun getCategory(teamId: String, categoryId: String): AlertCategory? {
        // Both the category cuid and the team must match, otherwise the result is null; unlike the
        // reads above, there is no thread check.
        return SQLite.select()
            .from(AlertCategory::class.java)
            .where(AlertCategory_Table.cuid.eq(categoryId))
            .and(AlertCategory_Table.teamId.eq(teamId))
            .querySingle()
    }

    override fun fetchCategory(teamId: String, categoryId: String) {
        // An empty or null id ends the call silently, with no job and no broadcast.
        if (TextUtils.isEmpty(teamId) || TextUtils.isEmpty(categoryId)) {
            return
        }

        // The two jobs are queued independently, with no ordering between them here.
        jobManager.addJobInBackground(FetchCategoryDetailsJob(teamId, categoryId))
        jobManager.addJobInBackground(FetchPersonalSettingsJob(teamId, categoryId))
    }

    override fun fetchCategories(teamId: String) {
        // Same as passing forceRefresh as false.
        this.fetchCategories(teamId, false)
    }

    override fun countKeywords(keyword: String): Int {
        val categoryKeywords = SQLite.select()
            .from(AlertCategoryKeyword::class.java)
            .where(AlertCategoryKeyword_Table.text.eq(keyword))
            .queryList()

        // Counts keyword rows whose text equals the given string exactly, across all categories.
        return categoryKeywords.size
    }

    override fun fetchCategories(teamId: String, forceRefresh: Boolean) {
        if (TextUtils.isEmpty(teamId)) {
            // A missing team id still produces a FILTER_CATEGORIES_LOADED broadcast, with success
            // set to false, instead of a job.
            LogConfig.logger.warn("Cannot fetch categories without teamId")
            val intent = Intent("FILTER_CATEGORIES_LOADED")
            intent.putExtra("EXTRA_BOOL_CATEGORIES_LOADED_SUCCESS", false)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        } else {
            jobManager.addJobInBackground(FetchCategoriesJob2(teamId))
            // The callback queues FetchCategoriesJob only when onComplete is called, so that fetch
            // follows FetchCategoriesJob2 rather than running alongside it.
            val callback = object : ContactManager.Callback {
                override fun onComplete() {
                    jobManager.addJobInBackground(FetchCategoriesJob(teamId))
                }
            }
            // A new listener is registered on every call.
            jobManager.addCallback(JobCompletionListener(jobManager, callback))
        }
    }

    override fun getAugmentations(categoryId: String): List<AlertCategoryAugmentation> {
        Validation.ensureNotMainThread()

        return SQLite.select()
            .from(AlertCategoryAugmentation::class.java)
            .where(AlertCategoryAugmentation_Table.categoryIdColumn.eq(categoryId))
            .queryList()
    }

    override fun refresh() {
        val now = System.currentTimeMillis()
        // A stored next-update time later than now lets the cached ids be reused; an unset value
        // reads as 0 and always leads to a fetch. For example, a next update at now plus 60000 ms
        // skips the job if the id set is cached.
        if (sharedPreferences.getLong("SHARED_LONG_CATEGORY_IMAGES_NEXT_UPDATE", 0) > now) {
            LogConfig.logger.info("No category images update needed")
            // Broadcast the cached category image ids.
            val categoryIds = sharedPreferences.getStringSet("SHARED_SET_STRING_CATEGORY_IMAGES", null)
            // Without a cached id set the method falls through and fetches, even though the update
            // time has not passed.
            if (categoryIds != null) {
                val intent = Intent("FILTER_CATEGORY_IMAGES_LOADED")
                intent.putExtra("EXTRA_ARRAY_STRING_CATEGORY_IMAGES_SUCCESS", true)
                intent.putExtra("EXTRA_ARRAY_STRING_CATEGORY_IMAGES_IDS", categoryIds.toTypedArray())
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                return
            }
        }

        // Reached when the update time has passed or no id set is cached.
        jobManager.addJobInBackground(FetchCategoryImagesJob())
    }
}
