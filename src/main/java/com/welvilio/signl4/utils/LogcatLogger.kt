/*
 * Implements Logger by writing to Logcat under one tag only when debug is enabled, while errors
 * that carry a throwable are sent to Firebase Crashlytics regardless of that setting. The format
 * variants build the message with String.format and hand it to the plain methods, and error and
 * warn without a throwable pass null to the throwable variants.
 */
package com.welvilio.signl4.utils

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

class LogcatLogger internal constructor(private val debugEnabled: Boolean) : com.welvilio.signl4.utils.Logger {
    private val TAG = "Logger"

    override fun debugFormat(msg: String, vararg args: Any?) {
        // String.format runs even when debug is off and throws if the args don't fit the pattern.
        debug(String.format(msg, *args))
    }

    override fun errorFormat(e: Throwable?, msg: String, vararg args: Any?) {
        errorWithThrowable(e, String.format(msg, *args))
    }

    override fun info(msg: String) {
        if (!debugEnabled) return
        Log.i(TAG, msg)
    }

    override fun warnWithThrowable(e: Throwable?, msg: String) {
        if (!debugEnabled) return
        Log.w(TAG, msg, e)
    }

    override fun error(msg: String) {
        errorWithThrowable(null, msg)
    }

    override fun debug(msg: String) {
        if (!debugEnabled) return
        Log.d(TAG, msg)
    }

    override fun errorWithThrowable(e: Throwable?, msg: String) {
        // Crashlytics reporting does not depend on debugEnabled, so exceptions are recorded in
        // either mode; an error without a throwable goes nowhere when debug is off.
        if (debugEnabled) Log.e(TAG, msg, e)
        if (e != null) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun warn(msg: String) {
        warnWithThrowable(null, msg)
    }

    override fun warningFormat(msg: String, vararg args: Any?) {
        warnWithThrowable(null, String.format(msg, *args))
    }

    override fun warningWithThrowableFormat(e: Throwable?, msg: String, vararg args: Any?) {
        warnWithThrowable(e, String.format(msg, *args))
    }


}
