/*
 * Holds one named alert parameter, its typed value kept as text, with a sortOrder.
 */
package com.welvilio.signl4.model

class AlertParameter(
    val id: String,
    val type: ParameterType,
    val name: String,
    val value: String,
    val sortOrder: Int
)
