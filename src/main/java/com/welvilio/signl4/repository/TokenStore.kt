/*
 * Suspending storage of MessageReference records. It saves one, reads all, and deletes a batch,
 * with save and delete returning a Boolean.
 */
package com.welvilio.signl4.repository

import com.welvilio.signl4.model.MessageReference

interface TokenStore {
    suspend fun saveDelivery(delivery: MessageReference): Boolean
    suspend fun getDeliveries(): List<MessageReference>
    suspend fun deleteDeliveries(deliveries: List<MessageReference>): Boolean
}
