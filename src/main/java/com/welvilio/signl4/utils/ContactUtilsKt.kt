@file:JvmName("ContactUtilsKt")

package com.welvilio.signl4.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.welvilio.signl4.R
import com.welvilio.signl4.model.User
import com.welvilio.signl4.database.User as TeamMemberEntity
import com.welvilio.signl4.database.TeamMemberQuery

/**
 * A null user or a user with the all-zero id gets white; otherwise the color comes from the
 * palette by colorIndex.
 */
fun getAvatarColor(user: User?, context: Context): Int {
  if (user == null)
    return ContextCompat.getColor(context, R.color.white)

  return if (isNilId(user.id))
    ContextCompat.getColor(context, R.color.white)
  else
    AvatarColors.colorAt(user.colorIndex)
}

/**
 * Falls back to the email when the name is null or blank, so the result can still be null.
 */
fun getParticipantName(user: User): String? = if (user.name.isNullOrBlank()) user.email else user.name
/**
 * Falls back to displayName, then to an empty string when the user is null.
 */
fun getUserFirstName(user: TeamMemberQuery?): String = when {
  user?.firstName.isNullOrBlank() -> user?.displayName ?: ""
  else -> user?.firstName ?: ""
}

fun getTeamMemberFirstName(user: TeamMemberEntity?): String = when {
  user?.firstName.isNullOrBlank() -> user?.email ?: ""
  else -> user?.firstName ?: ""
}

fun hasImage(user: User?) = user?.imageLastModified != null
fun hasUserPhoto(user: TeamMemberQuery?) = user?.lastDutyChange != null
fun hasTeamMemberPhoto(user: TeamMemberEntity?) = user?.imageLastModified != null
fun isNilUserId(user: TeamMemberQuery?) = isNilId(user?.userId)
fun isNilTeamMemberId(user: TeamMemberEntity?) = isNilId(user?.uuid)

// the all-zero UUID stands for a missing id
fun isNilId(id: String?) = "00000000-0000-0000-0000-000000000000" == id
