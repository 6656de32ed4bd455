/*
 * Null-tolerant display helpers for user and team member records: avatar color, first or
 * participant name, photo presence and nil-id checks.
 */
@file:JvmName("ContactUtilsKt")

package com.welvilio.signl4.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.welvilio.signl4.R
import com.welvilio.signl4.model.User
import com.welvilio.signl4.database.User as TeamMemberEntity
import com.welvilio.signl4.database.TeamMemberQuery

/**
 * A null user or the nil id gets white, and any other user gets the palette color for its
 * colorIndex.
 */
fun User?.getAvatarColor(context: Context): Int {
  val user = this
  if (user == null)
    return ContextCompat.getColor(context, R.color.white)

  return if (user.id.isNilId())
    ContextCompat.getColor(context, R.color.white)
  else
    AvatarColors.colorAt(user.colorIndex)
}

fun User.getParticipantName(): String? = if (name.isNullOrBlank()) email else name
/**
 * A blank or null first name falls back to displayName, and a null user gives "".
 */
fun getUserFirstName(user: TeamMemberQuery?): String = when {
  user?.firstName.isNullOrBlank() -> user?.displayName ?: ""
  else -> user?.firstName ?: ""
}

/**
 * Same rule as getUserFirstName, but it falls back to email.
 */
fun getTeamMemberFirstName(user: TeamMemberEntity?): String = when {
  user?.firstName.isNullOrBlank() -> user?.email ?: ""
  else -> user?.firstName ?: ""
}

fun User?.hasImage() = this?.imageLastModified != null
fun TeamMemberQuery?.hasUserPhoto() = this?.imageLastModified != null
fun hasTeamMemberPhoto(user: TeamMemberEntity?) = user?.imageLastModified != null
/**
 * A null user gives a null id, which isNilId reports as false.
 */
fun isNilUserId(user: TeamMemberQuery?) = user?.userId.isNilId()
fun isNilTeamMemberId(user: TeamMemberEntity?) = user?.uuid.isNilId()

// the all-zero UUID stands for a missing id
fun String?.isNilId() = "00000000-0000-0000-0000-000000000000" == this
