package com.welvilio.signl4

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Gives the test JVM a default handler for uncaught exceptions before any app starts, as the
 * Android runtime has one: Crashlytics hands on to it instead of ending the process, so a
 * background task of a finished test that still runs cannot stop the run.
 */
class UncaughtExceptionPrinter : RunListener() {
    override fun testRunStarted(description: Description?) {
        Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("uncaught in ${thread.name}: $e") }
    }
}
