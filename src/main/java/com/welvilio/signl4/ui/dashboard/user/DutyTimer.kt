/*
 * Reposts a tick on a Handler every intervalMs for as long as the listener reports active. Once it
 * does not, or no listener is set, it stops rescheduling. start posts the first tick; stop removes
 * every pending callback on the handler.
 */
package com.welvilio.signl4.ui.dashboard.user

import android.os.Handler
import com.welvilio.signl4.utils.LogConfig.logger

class DutyTimer(private val intervalMs: Int = 1000) {

    interface TimerCallback {
        fun isActive(): Boolean
    }

    private val handler = Handler()
    var listener: TimerCallback? = null

    private val ticker: Runnable = object : Runnable {
        override fun run() {
            if (listener?.isActive() == true) {
                handler.postDelayed(this, intervalMs.toLong())
            } else {
                logger.debug("No duty timer listener found, timer is stopped")
            }
        }
    }

    fun start() {
        handler.post(ticker)
    }

    fun stop() {
        handler.removeCallbacksAndMessages(null)
    }
}
