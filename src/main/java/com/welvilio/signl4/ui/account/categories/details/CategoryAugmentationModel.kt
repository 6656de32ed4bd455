/*
 * Holds one augmentation row; itemId, type and name are fixed and the rest can change.
 */
package com.welvilio.signl4.ui.account.categories.details

data class CategoryAugmentationModel (
        val itemId: String,
        val type: Int = 2,
        val name: String,
        var value: String = "",
        var enabled: Boolean = false,
        var description: String? = null,
        var defaultValue: String? = null,
)
