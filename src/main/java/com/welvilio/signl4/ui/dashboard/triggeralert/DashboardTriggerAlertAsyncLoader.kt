/*
 * Builds the dashboard's manual-alert card list on a loader background thread. loadInBackground
 * runs the suspend use cases one after another inside runBlocking: the permission check, then the
 * event-source lookup, then the user lookup, then the category lookup. A missing permission, event
 * source or user yields an empty list, so the dashboard shows no card. Otherwise the card is
 * returned, followed by a help card while that help card is still unread.
 */
package com.welvilio.signl4.ui.dashboard.triggeralert

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import com.welvilio.signl4.R
import com.welvilio.signl4.managers.UserContext
import com.welvilio.signl4.managers.auth.UserManager
import com.welvilio.signl4.model.PermissionType
import com.welvilio.signl4.database.EventSource
import com.welvilio.signl4.ui.dashboard.DashboardItem as DashboardBaseUIModel
import com.welvilio.signl4.ui.dashboard.HelpItem
import com.welvilio.signl4.usecases.categories.GetCategory
import com.welvilio.signl4.usecases.permissions.HasPermission
import com.welvilio.signl4.usecases.subscriptions.LoadEventSources
import com.welvilio.signl4.usecases.users.GetUserUseCase
import com.welvilio.signl4.utils.HelpCardsPrefs.isHelpCardUnread
import com.welvilio.signl4.utils.getParticipantName
import kotlinx.coroutines.runBlocking

class DashboardTriggerAlertAsyncLoader(context: Context, private val userManager: UserManager, private val getUser: GetUserUseCase, private val hasPermission: HasPermission, private val getCategory: GetCategory, private val loadEventSources: LoadEventSources) : AsyncTaskLoader<List<@JvmSuppressWildcards DashboardBaseUIModel>>(context) {

    /**
     * runBlocking holds the loader thread until each suspend call returns, so the steps finish in
     * the order they are called.
     */
    override fun loadInBackground(): List<DashboardBaseUIModel> = runBlocking {

        if (!userCanRaiseAlert()) {
            return@runBlocking emptyList()
        }
        val mainCard = createManualAlertCard() ?: return@runBlocking emptyList()
        if (shouldShowHelpCard()) {
            // The help card sorts right after the main card; for example, a main priority of 5
            // gives the help card 6.
            listOf(mainCard, buildHelpCard(mainCard.priority + 1))
        } else {
            listOf(mainCard)
        }
    }

    override fun onStartLoading() {
        // Loads only when content has been marked changed since the last delivery.
        if (takeContentChanged()) {
            forceLoad()
        }
    }

    override fun onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad()
    }

    private suspend fun userCanRaiseAlert(): Boolean = hasPermission.execute(HasPermission.Params(PermissionType.ALERTS_RAISE_MANUAL)).allowed

    private suspend fun createManualAlertCard(): DashboardBaseUIModel? {
        val alertSource = getWebhookEventSource() ?: return null
        val currentUser = getCurrentUser() ?: return null
        val emergencyCategory = getEmergencyCategory()
        // urgent takes the login state as read at the moment the card is built.
        return TriggerAlertCard(currentUser.getParticipantName(), alertSource.address, emergencyCategory).apply { urgent = userManager.isAuthenticated() }
    }

    private suspend fun getCurrentUser() = getUser.execute(GetUserUseCase.Params(UserContext.userId)).user

    private suspend fun getEmergencyCategory() = getCategory.execute(GetCategory.Params(UserContext.teamId, "emergency")).category

    private suspend fun getWebhookEventSource(): EventSource? {
        // A failed load or a null list becomes an empty list, so find returns null and no card is
        // built.
        val eventSources = loadEventSources.execute(LoadEventSources.Params(UserContext.subscriptionId)).takeIf { it.isSuccess() }?.eventSources.orEmpty()
        return eventSources.find { it.type == 2 }
    }

    private fun buildHelpCard(priority: Int): DashboardBaseUIModel = HelpItem(8, priority, context.getString(R.string.dashboard_help_trigger))

    private fun shouldShowHelpCard(): Boolean {
        return isHelpCardUnread(context, 8)
    }
}
