/*
 * Attaches a click action to the first occurrence of a substring.
 */
package com.welvilio.signl4.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View

fun SpannableString.makeClickable(part: String, action: () -> Unit): SpannableString {
  // If part is absent, indexOf returns -1, which setSpan rejects as a span start.
  val start = indexOf(part)
  val end = start + part.length

  setSpan(object : ClickableSpan() {
    override fun onClick(widget: View) = action()
  }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

  return this
}
