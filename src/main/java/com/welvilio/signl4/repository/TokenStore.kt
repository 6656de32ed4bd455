package com.welvilio.signl4.repository

import com.welvilio.signl4.model.MessageReference

interface TokenStore {
    suspend fun isTokenValid(token: MessageReference): Boolean
    suspend fun getTokens(): List<MessageReference>
    /**
     * Unlike the other save methods here, this returns a Boolean result.
     */
    suspend fun saveTokens(tokens: List<MessageReference>): Boolean
}
