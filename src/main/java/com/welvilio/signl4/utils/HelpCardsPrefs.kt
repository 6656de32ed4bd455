/*
 * Records which help cards the user has read as a bit mask stored under one int key in default
 * shared preferences, which every method here reads or writes.
 */
package com.welvilio.signl4.utils

import android.content.Context
import androidx.preference.PreferenceManager

object HelpCardsPrefs {

// Each help card is one bit of the stored mask
@JvmStatic
fun addHelpCardsRead(context: Context, cardsToAdd: Int) {
    val preferences = PreferenceManager.getDefaultSharedPreferences(context)
    // OR merges new bits with the stored ones, so marking a card read never clears another; stored
    // 0b01 plus 0b10 gives 0b11.
    val helpCardsRead = cardsToAdd or preferences.getInt("SHARED_INT_HELP_CARDS_READ", 0)
    preferences
        .edit()
        .putInt("SHARED_INT_HELP_CARDS_READ", helpCardsRead)
        .apply()
}

@JvmStatic
fun isHelpCardUnread(context: Context, cardToCheck: Int): Boolean {
    val cardsRead = PreferenceManager.getDefaultSharedPreferences(context)
        .getInt("SHARED_INT_HELP_CARDS_READ", 0)
    val newCardsMask = cardsRead and cardToCheck;
    // True only when none of the checked bits are set, so a mask naming several cards returns true
    // only if all of them are unread.
    return newCardsMask == 0
}

@JvmStatic
fun noHelpCardsRead(context: Context): Boolean {
    return PreferenceManager.getDefaultSharedPreferences(context)
        .getInt("SHARED_INT_HELP_CARDS_READ", 0) == 0
}

@JvmStatic
fun resetHelpCards(context: Context) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("SHARED_INT_HELP_CARDS_READ", 0).apply()
}
}
