/*
 * Parses a JWT string with the google-api-client JsonWebSignature parser and wraps the parts in an
 * IdToken subclass. The payload type maps extra claims, found under their full claim URIs through
 * @Key, onto read-only properties. parse tells the parser to build JwtPayload, so the cast in
 * getPayload holds for tokens made by parse. Missing claims stay null, or false for isActive.
 */
package com.welvilio.signl4.web

import com.google.api.client.auth.openidconnect.IdToken
import com.google.api.client.json.JsonFactory
import com.google.api.client.json.webtoken.JsonWebSignature
import com.google.api.client.util.Key

class JwtToken(header: JsonWebSignature.Header,
               payload: JwtToken.JwtPayload,
               signatureBytes: ByteArray,
               signedContentBytes: ByteArray): IdToken(header, payload, signatureBytes, signedContentBytes) {

    class JwtPayload : IdToken.Payload() {
        @Key("http://schemas.xmlsoap.org/ws/2005/05/identity/claims/emailaddress")
        var emailAddress: String? = null
            private set

        @Key("http://schemas.welvilio.com/identity/claims/active")
        var isActive: Boolean = false
            private set

        @Key("http://schemas.welvilio.com/identity/claims/subscription_id")
        var subscriptionId: String? = null
            private set

        @Key("http://schemas.welvilio.com/identity/claims/team_id")
        var teamId: String? = null
            private set
    }

    override fun getPayload(): JwtPayload {
        return super.getPayload() as JwtPayload
    }

    companion object {
        fun parse(jsonFactory: JsonFactory, tokenString: String): JwtToken {
            // Without setPayloadClass the parser would build a plain Payload and the cast below
            // would fail.
            val tokenParser = JsonWebSignature.parser(jsonFactory).setPayloadClass(JwtToken.JwtPayload::class.java)
            val token = tokenParser.parse(tokenString)

            val header = token.header
            val payload = token.payload as JwtToken.JwtPayload
            val signatureBytes = token.signatureBytes
            val signedContentBytes = token.signedContentBytes

            return JwtToken(header, payload, signatureBytes, signedContentBytes)
        }
    }
}
