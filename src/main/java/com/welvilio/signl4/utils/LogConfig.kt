package com.welvilio.signl4.utils

import okhttp3.logging.HttpLoggingInterceptor

object LogConfig {
    /**
     * Debug output is off by default. Errors with a throwable are still reported.
     */
    @JvmField
    var logger: Logger = LogcatLogger(false)

    /**
     * Forwards job queue log calls to logger. Format arguments are dropped, and a null message becomes
     * "no message".
     */
    @JvmField
    val jobQueueLogger = object : com.birbit.android.jobqueue.log.CustomLogger {
        override fun isDebugEnabled(): Boolean {
            return true
        }

        override fun v(s: String?, vararg args: Any) {
            logger.debug(s ?: "no message")
        }

        override fun e(e: Throwable?, s: String?, vararg args: Any) {
            logger.errorWithThrowable(e, s ?: "no message")

        }

        override fun d(s: String?, vararg args: Any) {
            logger.debug(s ?: "no message")
        }

        override fun e(s: String?, vararg args: Any) {
            logger.error(s ?: "no message")
        }
    }

    // Discards all HTTP log output
    private class SilentHttpLogger : HttpLoggingInterceptor.Logger {
        /**
         * Every line produced by the interceptor ends here and is dropped.
         */
        override fun log(message: String) {
        }
    }

    private val httpLogger = SilentHttpLogger()

    /**
     * BODY sets how much the interceptor formats. The output still goes only to the silent logger.
     */
    @JvmField
    val httpLoggingInterceptor = HttpLoggingInterceptor(httpLogger).apply {
        level = HttpLoggingInterceptor.Level.BODY
    }
}
