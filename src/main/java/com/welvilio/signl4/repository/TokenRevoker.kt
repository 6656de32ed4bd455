package com.welvilio.signl4.repository

import com.welvilio.signl4.model.MessageReference

/**
 * Provides access to an object used to revoke tokens.
 */
interface TokenRevoker {
    /**
     * Revokes the tokens belonging to the given [teamId].
     *
     * @param teamId The unique identifier of the team that
     * owns the tokens to delete.
     * @param facesNames A collection of tokens to delete.
     * @return true if the operation succeeds.
     */
    suspend fun revokeTokens(teamId: String, facesNames: List<MessageReference>): Boolean
}
