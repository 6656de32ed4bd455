/*
 * Declares the start and stop calls that every implementing view must provide.
 */
package com.welvilio.signl4.adapters

interface BaseView {
    fun start()

    fun stop()
}
