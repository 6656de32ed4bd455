/*
 * Declares the logging calls the app uses in plain, throwable and format-string forms, with
 * default methods that route the short overloads to the throwable variants.
 */
package com.welvilio.signl4.utils

interface Logger {
    fun debugFormat(msg: String, vararg args: Any?)
    fun errorFormat(e: Throwable?, msg: String, vararg args: Any?)
    fun info(msg: String)
    fun warnWithThrowable(e: Throwable?, msg: String)
    fun error(msg: String)
    fun debug(msg: String)
    fun errorWithThrowable(e: Throwable?, msg: String)
    fun warn(msg: String)
    fun warningFormat(msg: String, vararg args: Any?)
    fun warningWithThrowableFormat(e: Throwable?, msg: String, vararg args: Any?)

    // the short forms most callers use
    fun error(e: Throwable?, msg: String) = errorWithThrowable(e, msg)
    /**
     * Unlike the single-argument error and warn, these overloads take a throwable first.
     */
    fun warn(e: Throwable?, msg: String) = warnWithThrowable(e, msg)
}
