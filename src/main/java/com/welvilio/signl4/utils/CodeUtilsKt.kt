/*
 * Makes random short codes and uppercase MD5 hex digests of strings.
 */
package com.welvilio.signl4.utils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import kotlin.random.Random

fun generateCode(length: Int = 7): String {
  // look-alike characters are left out
  val allowedChars = "abcdefghkmnopqrstuvwxyzABCDEFGHKLMNPQRSTUVWXYZ23456789"
  // Each character is drawn on its own from the allowed set, and a length of 0 gives an empty
  // string.
  return generateSequence { allowedChars.random(Random) }
    .take(length)
    .joinToString("")
}

fun String.md5(): String {
  val md = try {
    MessageDigest.getInstance("MD5")
  } catch (e: NoSuchAlgorithmException) {
    // If no MD5 provider exists, the input string comes back unchanged.
    return this
  }

  md.update(this.toByteArray())
  val array = md.digest()
  val sb = StringBuffer()
  for (element in array) {
    val b = element.toInt()
    // Masking with 0xFF turns a signed byte into 0–255, e.g. -1 becomes "ff". The padding keeps
    // two characters per byte, 32 in all.
    val value = Integer.toHexString(b and 0xFF)
    if (value.length == 1) {
      sb.append('0')
    }
    sb.append(value)
  }

  return sb.toString().toUpperCase(Locale.ROOT)
}
