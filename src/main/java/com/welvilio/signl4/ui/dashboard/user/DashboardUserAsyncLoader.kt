/*
 * Builds the dashboard user section on a loader's worker thread. It makes one card that joins the
 * current user's profile and duty status with upcoming duty windows, and adds a help card while
 * that card is still unread. Profile and duty lookups switch to the IO dispatcher, and
 * loadInBackground waits for them with runBlocking. A load starts only when the content has been
 * marked changed, and stopping cancels any load in progress.
 */
package com.welvilio.signl4.ui.dashboard.user

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import com.welvilio.signl4.R
import com.welvilio.signl4.database.TeamMemberQuery
import com.welvilio.signl4.managers.UserContext
import com.welvilio.signl4.managers.auth.ReportManager
import com.welvilio.signl4.managers.auth.UserManager
import com.welvilio.signl4.ui.dashboard.DashboardItem as DashboardBaseUIModel
import com.welvilio.signl4.ui.dashboard.HelpItem
import com.welvilio.signl4.usecases.users.GetUserUseCase
import com.welvilio.signl4.usecases.users.LoadUpcomingDutiesUseCase
import com.welvilio.signl4.utils.HelpCardsPrefs.isHelpCardUnread
import com.welvilio.signl4.utils.getAvatarColor
import com.welvilio.signl4.utils.getParticipantName
import com.welvilio.signl4.utils.toProgress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class DashboardUserAsyncLoader(
  private val activityContext: Context,
  private val getUser: GetUserUseCase,
  private val userManager: UserManager,
  private val dutyManager: ReportManager,
  private val loadUpcomingDuties: LoadUpcomingDutiesUseCase
) : AsyncTaskLoader<List<@JvmSuppressWildcards DashboardBaseUIModel>?>(activityContext) {

  private fun createUserHelpCard(context: Context): DashboardBaseUIModel? {
    // Help card 1 is built only until the prefs mark it read; after that this returns null and the
    // result list shrinks to one item.
    return if (isHelpCardUnread(context, 1)) {
      HelpItem(1, 11, context.getString(R.string.dashboard_help_user))
    } else null
  }

  /**
   * While on duty, the value is the pending duty status turned into progress; off duty, it is the
   * count of acknowledged alerts.
   */
  private fun dutyDurationOf(query: TeamMemberQuery)= if(query.isOnDuty)
      query.pendingDutyStatus.toProgress() else query.ackedAlerts

  /**
   * User data loads first and duty data second, both for the ids held in UserContext.
   */
  internal suspend fun createUserCardModel(): UserCardModel = UserCardModel(loadUserData(), loadDutyData())

  internal suspend fun loadDutyData(): UserDutiesViewModel {

    val timeWindows = loadUpcomingDuties.execute(
      LoadUpcomingDutiesUseCase.Params(UserContext.userId , UserContext.teamId)).duties

    return UserDutiesViewModel(timeWindows)
  }

  internal suspend fun loadUserData(): UserStatusViewModel
      = UserStatusViewModel(loadUserInfo(UserContext.userId), loadUserDutyInfo(UserContext.userId))

  internal suspend fun loadUserDutyInfo(userId: String):DutyInfo= withContext(Dispatchers.IO){
    val userInfo = userManager.getConversation(userId)

    // A user with no stored record gets a default DutyInfo, and the schedule range is not read.
    return@withContext if(userInfo != null) {
      val dutyInfo= dutyManager.getRange()
      DutyInfo(
        duration = dutyDurationOf(userInfo),
        onDutyFrom = userInfo.lastDutyChange,
        onDuty = userInfo.isOnDuty,
        pendingDuty = userInfo.isPending,
        nextScheduleStart = dutyInfo.nextScheduleStart,
        nextScheduleEnd = dutyInfo.nextScheduleEnd,
      )
    } else DutyInfo()
  }

  internal suspend fun loadUserInfo(userId: String): UserInfo = withContext(Dispatchers.IO) {
    // If the use case finds no user, a UserInfo holding only the id is returned, so a card is
    // still built.
    return@withContext getUser.execute(GetUserUseCase.Params(userId)).user?.let {
      UserInfo(it.id,it.getParticipantName().orEmpty(),it.getAvatarColor(context),it.imageLastModified)
    } ?:UserInfo(userId)
  }

  override fun loadInBackground(): List<DashboardBaseUIModel> {

    // loadInBackground runs on the loader's worker thread, so blocking here waits for both suspend
    // loads without holding up the main thread.
    val userCard= runBlocking{ createUserCardModel() }

    val helpCard = createUserHelpCard(activityContext)
    return if (helpCard != null) listOf(userCard,helpCard) else listOf(userCard)
  }

  override fun onStartLoading() {
    // Without a changed-content flag nothing reloads, and this method does not deliver any earlier
    // result again.
    if (takeContentChanged()) forceLoad()
  }

  override fun onStopLoading() {
    cancelLoad()
  }
}
