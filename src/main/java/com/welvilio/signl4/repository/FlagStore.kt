/*
 * Suspending store of keyed flags that can be set and checked, but not cleared here.
 */
package com.welvilio.signl4.repository

interface FlagStore {
    suspend fun isFlagSet(key: String): Boolean
    suspend fun setFlag(key: String)
}
