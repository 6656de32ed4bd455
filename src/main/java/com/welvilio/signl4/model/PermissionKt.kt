/*
 * Turns a permission id string into its PermissionType by exact, case-sensitive match, throwing
 * IllegalArgumentException when nothing matches.
 */
package com.welvilio.signl4.model

fun String.asPermissionType() = findByValue(this)

private fun findByValue(value: String) =
    PermissionType.values().find { it.value == value } ?: throw IllegalArgumentException("No permission type with id '$value' found")
