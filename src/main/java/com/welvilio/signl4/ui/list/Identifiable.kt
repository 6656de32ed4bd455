/*
 * Gives list items a string id, which the sorted adapter compares.
 */
package com.welvilio.signl4.ui.list

interface Identifiable {
    fun getId(): String
}
