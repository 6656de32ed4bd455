/*
 * Holds a category's settings, keywords and augmentations as a data class with value equality; the
 * companion turns two flags into a notificationMode code.
 */
package com.welvilio.signl4.model

data class Category(
    val id: String,
    val name: String,
    val colorHex: String,
    val imageId: String,
    val ringtone: String?,
    val notificationMode: Int,
    val keywordMatching: Int,
    val options: Int,
    val isDefault: Boolean,
    val order: Int,
    val keywords: List<Keyword>,
    val augmentation: List<Augmentation>
) {
    companion object {
        /**
         * mutedPush wins with 2, otherwise neverFirst gives 1, otherwise 0; with both true the
         * result is 2.
         */
        fun modeOf(neverFirst: Boolean, mutedPush: Boolean): Int {
            return if (mutedPush)
                2
            else if (neverFirst)
                1
            else 0
        }
    }
}
