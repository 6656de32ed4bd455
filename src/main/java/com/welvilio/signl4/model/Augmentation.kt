/*
 * Holds one augmentation with optional title and description, a required flag and a sortOrder.
 */
package com.welvilio.signl4.model

class Augmentation(
    val id: String,
    val title: String?,
    val description: String?,
    val isRequired: Boolean,
    val sortOrder: Int
) {
    companion object {

    }
}
