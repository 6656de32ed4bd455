/*
 * Holds one keyword's id and text, as listed in a Category.
 */
package com.welvilio.signl4.model

class Keyword(val id: String, val text: String)
