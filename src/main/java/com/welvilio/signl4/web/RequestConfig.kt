/*
 * Shared Volley retry policy: 30-second timeout, no retries, backoff multiplier 1.5.
 */
package com.welvilio.signl4.web

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RetryPolicy

object RequestConfig {
    val RETRY_POLICY: RetryPolicy = DefaultRetryPolicy(30000, 0, 1.5f)
}
