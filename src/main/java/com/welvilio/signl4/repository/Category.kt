/*
 * Holds a category's ID and its mute and selection flags, which applyState sets from one integer.
 */
package com.welvilio.signl4.repository

class Category(
    val categoryId: String,
    var isMuted: Boolean = false,
    var isSelected: Boolean = false,
    partnerName: String?,
    val isDefaultOn: Boolean = true,
) {
    var label: String? = partnerName
        private set

    /** 0 clears both flags, 1 sets only [isMuted], 2 sets both. */
    fun applyState(state: Int): Category {
        // Any nonzero state mutes. State 3, for example, mutes without selecting, the same as 1.
        isMuted = state != 0
        isSelected = state == 2
        return this
    }
}
