package com.welvilio.signl4.repository

import com.welvilio.signl4.model.MessageReference

/**
 * Provides access to an object used to validate that a user has application tokens.
 */
interface TokenValidator {
    /**
     * Determines whether a user has tokens stored
     * for the specified [teamId].
     *
     * @param teamId The unique identifier of the team this token is for.
     * @return true if the user has a token, otherwise false.
     */
    suspend fun hasToken(teamId: String): Boolean

    /**
     * Revokes a token.
     *
     * @param teamId The unique identifier of the team this token is for.
     * @param token The token to revoke.
     * @return true if the operation succeeds.
     */
    suspend fun revokeToken(teamId: String, token: MessageReference): Boolean
}
