/*
 * Sealed base for API list rows, returning the constructor id.
 */
package com.welvilio.signl4.ui.account.apis

import com.welvilio.signl4.ui.list.Identifiable

sealed class ApiItemModel(private val id: String) : Identifiable {
    override fun getId() = id
}
