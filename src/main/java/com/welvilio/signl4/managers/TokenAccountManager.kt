/*
 * Connects Android's AccountManager to an OAuth2 token endpoint and keeps a single app account
 * holding the session. Logins run through a password grant (saveCredentials) or an
 * authorization-code exchange (getPreference builds the URL, setPreference redeems the code). Both
 * go through executeTokenRequest into createAccountFromToken, which creates the account and
 * reports the outcome by local broadcast rather than by return value. Later, getAuthToken serves
 * the cached access token and refreshes it with the stored refresh token once it is empty or past
 * its stored expiry. clearUserData wipes jobs, preferences, database tables and accounts when the
 * server rejects a refresh or a different user logs in. The lazily filled cachedAccount and the
 * isPromptShown flag are shared across these paths.
 */
package com.welvilio.signl4.managers

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.accounts.AuthenticatorException
import android.accounts.NetworkErrorException
import android.accounts.OperationCanceledException
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.birbit.android.jobqueue.JobManager
import com.welvilio.signl4.AppController
import com.welvilio.signl4.R
import com.welvilio.signl4.data.local.PushDeliveryRecord
import com.welvilio.signl4.model.remote.CategorySetting
import com.welvilio.signl4.model.remote.MessageRecord
import com.welvilio.signl4.model.remote.NotificationEntry
import com.welvilio.signl4.network.endpoint.EndpointStorage
import com.welvilio.signl4.database.AlertAttachment
import com.welvilio.signl4.database.AlertCategory
import com.welvilio.signl4.database.AlertCategoryKeyword
import com.welvilio.signl4.database.AlertParameter
import com.welvilio.signl4.database.AlertRecord
import com.welvilio.signl4.database.AlertStatistics
import com.welvilio.signl4.database.AlertTimelineEntry
import com.welvilio.signl4.database.AlertCategoryAugmentation
import com.welvilio.signl4.database.AlertCategoryCountInfo
import com.welvilio.signl4.database.EventSource
import com.welvilio.signl4.database.NotificationProfile
import com.welvilio.signl4.database.PhoneContactAddress
import com.welvilio.signl4.database.Signl
import com.welvilio.signl4.database.Team
import com.welvilio.signl4.database.TeamMember
import com.welvilio.signl4.database.User
import com.welvilio.signl4.managers.auth.AuthManager
import com.welvilio.signl4.managers.auth.RequestManager
import com.welvilio.signl4.web.JwtToken
import com.welvilio.signl4.web.Scopes
import com.welvilio.signl4.ui.login.AuthenticationActivity
import com.welvilio.signl4.utils.LocalePrefs
import com.welvilio.signl4.utils.LogConfig
import com.welvilio.signl4.utils.Validation
import com.google.api.client.auth.oauth2.AuthorizationCodeRequestUrl
import com.google.api.client.auth.oauth2.AuthorizationCodeTokenRequest
import com.google.api.client.auth.oauth2.PasswordTokenRequest
import com.google.api.client.auth.oauth2.RefreshTokenRequest
import com.google.api.client.auth.oauth2.TokenRequest
import com.google.api.client.auth.oauth2.TokenResponse
import com.google.api.client.auth.oauth2.TokenResponseException
import com.google.api.client.http.BasicAuthentication
import com.google.api.client.http.GenericUrl
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.inject.Inject
import javax.inject.Named

/**
 * Every lateinit field is filled by the injection call in init, so the instance is usable only
 * after the constructor returns. Only one account of type com.welvilio.signl4.ACCOUNT is supported
 * at a time.
 */
class TokenAccountManager (app: AppController) : AuthManager {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var accountManager: AccountManager

    @Inject
    lateinit var preferences: SharedPreferences

    @Inject
    @Named("authantification")
    lateinit var reqManager: RequestManager

    @Inject
    lateinit var dbWrapper: com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

    @Inject
    lateinit var database: DatabaseDefinition

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var endpointStorage: EndpointStorage

    /**
     * Set when getToken launches the login intent, so later token requests do not open the login
     * screen again. It is reset to false only after createAccountFromToken finishes for an
     * activated user.
     */
    private var isPromptShown:Boolean = false

    /**
     * Filled by getAccount only when exactly one account exists, and reset to null by
     * removeAllAccounts. An account added later is picked up on the next getAccount call.
     */
    private var cachedAccount: Account? = null

    init {
        // Must run before any injected field is read; a lateinit field read earlier throws
        // UninitializedPropertyAccessException.
        app.managerComponent.injectSignlTokenManager(this)
    }

    /**
     * Get the authentication provider id from the user data
     */
    private fun getAuthProviderId(account: Account): Int {
        // The value is stored as a decimal string by storeTokens and createAccountFromToken.
        val stringId = accountManager.getUserData(account, "com.welvilio.signl4.AUTH_PROVIDER")
        // Examples: "1" parses to 1. A stored "-1" fails the digits-only check because of the
        // minus sign, but still falls through to -1. Null or empty also gives -1.
        return if (stringId.isNullOrEmpty() == false && TextUtils.isDigitsOnly(stringId)) {
            Integer.parseInt(stringId)
        } else {
            -1
        }
    }

    /**
     * Get the client credentials of the specified auth provider
     * (-1: no external provider, 0: Azure AD, 1: Google, 2: Apple)
     */
    private fun getClientCredentials(loginStateID: Int) : BasicAuthentication {
        // Provider -1 and any unrecognized id use the first client pair; ids 0, 1 and 2 share the
        // second pair. The choice must agree with addAcrValues and buildAuthorizationRequest for
        // the same id.
        return when(loginStateID) {
            -1 -> BasicAuthentication("<LOGIN_CLIENT_ID>", "<LOGIN_CLIENT_SECRET>")
            0, 1, 2 -> BasicAuthentication("<THIRD_PARTY_CLIENT_ID>", "<THIRD_PARTY_CLIENT_SECRET>")
            else -> BasicAuthentication("<LOGIN_CLIENT_ID>", "<LOGIN_CLIENT_SECRET>")
        }
    }

    /**
     * Returns null when the response or its access token is null, or when parsing throws
     * IOException; other exceptions propagate. createAccountFromToken treats null as a
     * registration error.
     */
    private fun parseAccessToken(tokenResponse: TokenResponse?) : JwtToken? {
        var jwtToken : JwtToken? = null
        val acccessToken = tokenResponse?.accessToken
        if (acccessToken != null) {
            try {
                jwtToken = JwtToken.parse(GsonFactory.getDefaultInstance(), acccessToken)
            } catch (e: IOException) {
                LogConfig.logger.error(e,"Error on parsing access token")
            }
        }

        return jwtToken
    }

    /**
     * Refreshes the access token with the given refresh token. Errors on receiving the tokens are rethrown as
     * NetworkErrorException.
     */
    @Synchronized
    @Throws(NetworkErrorException::class)
    private fun refreshAccessToken(refreshToken: String, loginProviderId: Int):TokenResponse? {
        // An empty refresh token returns null without any network call, so callers handle it
        // exactly like a failed refresh.
        if (refreshToken.isNullOrEmpty()) {
            LogConfig.logger.warn("No refresh token found, canceling refresh")
            return null
        }

        LogConfig.logger.info("Trying to refresh access token with refresh token")

        val HTTP_TRANSPORT = NetHttpTransport()
        val JSON_FACTORY = GsonFactory.getDefaultInstance()
        // The refresh_token grant goes to the same token path as the login requests, with scopes,
        // client authentication and acr_values chosen by the stored provider id.
        val tokenServerUrl = GenericUrl(reqManager.formatUrl("identity/connect/token"))
        val refreshParams = RefreshTokenRequest(
            HTTP_TRANSPORT, JSON_FACTORY, tokenServerUrl, refreshToken)
        refreshParams.setScopes(Scopes.SCOPES)
        refreshParams.setClientAuthentication(getClientCredentials(loginProviderId))
        addAcrValues(refreshParams,loginProviderId)

        var tokenResponse: TokenResponse? = null

        try {
            // Blocks on the network. Because the method is @Synchronized, refreshes, getAuthToken
            // and saveCredentials on this instance share one monitor and run one at a time; the
            // call from getAuthToken re-enters the lock it already holds.
            tokenResponse = refreshParams.execute()
            LogConfig.logger.info("Token response successfully received")
        } catch (e: TokenResponseException) {
            // server has responded with an error
            if (e.statusCode == 400) {
                LogConfig.logger.error(e,"Invalid refresh token, Account credentials required")
                // A 400 from the token endpoint is taken to mean the refresh token was rejected.
                // In that case clearUserData() wipes all user data and removes every account, and
                // null is returned. Other error statuses also return null, but they clear nothing.
                clearUserData()
            }
        } catch (e: Exception) {
            // Any failure other than a server error response (I/O, timeout, unknown host) is
            // rethrown as NetworkErrorException. getAuthToken propagates it, while
            // refreshTokenSafely swallows it.
            LogConfig.logger.error(e,"Error on receiving tokens")
            throw NetworkErrorException(e)
        }

        return tokenResponse
    }

    /**
     * errorMessage is a string resource id, not text. Listeners match on the
     * FILTER_REGISTRATION_COMPLETE action and read the provider id to know which login attempt
     * failed.
     */
    private fun sendRegistrationError(loginStateId: Int, errorMessage: Int) {
        val intent = Intent("FILTER_REGISTRATION_COMPLETE")
        intent.putExtra("EXTRA_INT_LOGIN_PROVIDER", loginStateId)
        intent.putExtra("EXTRA_BOOL_REGISTRATION_SUCCESS", false)
        intent.putExtra("EXTRA_INT_ERROR_MESSAGE", errorMessage)
        context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
    }

    /**
     * needActivation tells the listener whether the account still has to be activated before the
     * user counts as fully registered.
     */
    private fun sendRegistrationSuccess(loginStateId: Int, userId: String, needActivation: Boolean) {
        val intent = Intent("FILTER_REGISTRATION_COMPLETE")
        intent.putExtra("EXTRA_INT_LOGIN_PROVIDER", loginStateId)
        intent.putExtra("EXTRA_BOOL_REGISTRATION_SUCCESS", true)
        intent.putExtra("EXTRA_STRING_REGISTRATION_USER_ID", userId)
        intent.putExtra("EXTRA_BOOL_REGISTRATION_NEED_ACTIVATION", needActivation)
        context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
    }

    /**
     * Add those parameters that are relevant for the given login service (provider). These parameters are added to the token request to indicate which provider this request is for.
     */
    private fun addAcrValues(request: TokenRequest, loginStateId: Int) {
        // Provider -1 and unknown ids add no acr_values, so the request carries no provider hint.
        when(loginStateId) {
            1 -> request.set("acr_values", "idp:Google")
            2 -> request.set("acr_values", "idp:Apple")
            0 -> request.set("acr_values", "idp:AzureAD")
        }
    }

    /**
     * The access token goes into AccountManager's auth-token cache, so peekAuthToken in
     * getAuthToken returns it. The refresh token, absolute expiry in epoch milliseconds and
     * provider id are stored as string user data. UserContext is then refreshed from the new
     * token's claims.
     */
    private fun storeTokens(account: Account, accessToken: String, refreshToken: String, expiryTime: Long, newLoginProviderId: Int) {
        LogConfig.logger.info("Valid tokens: expiry - $expiryTime")
        accountManager.setAuthToken(account, "com.welvilio.signl4.ACCESS_TOKEN", accessToken)
        accountManager.setUserData(account, "com.welvilio.signl4.REFRESH_TOKEN", refreshToken)
        accountManager.setUserData(account, "com.welvilio.signl4.AUTH_EXPIRY_TIME", expiryTime.toString())
        accountManager.setUserData(account, "com.welvilio.signl4.AUTH_PROVIDER", newLoginProviderId.toString())

        updateUserContext(accessToken)
    }

    /**
     * A network failure becomes null, the same result as an empty or rejected refresh token, so
     * renewTokens stores nothing and reports nothing.
     */
    private fun refreshTokenSafely(refreshToken: String, loginProviderId: Int) : TokenResponse? {
        var token = null as TokenResponse?
        try {
            token = refreshAccessToken(refreshToken, loginProviderId)
        } catch (e: NetworkErrorException) {
        }
        return token
    }

    /**
     * Requires a subject and a subscriptionId claim. A missing teamId falls back to the team
     * already held in UserContext. Any exception, including the ones thrown below, is only logged
     * and leaves UserContext unchanged.
     */
    private fun updateUserContext(accessTokenString: String) {
        try {
            val accessToken: JwtToken? = JwtToken.parse(
                GsonFactory.getDefaultInstance(),
                accessTokenString
            )
            val payload = accessToken?.payload
            var userId: String? = payload?.subject

            // Store data from token in UserContext
            var teamId: String? = payload?.teamId
            var subscriptionId = payload?.subscriptionId

            if (userId.isNullOrEmpty()) {
                // Thrown only to skip the update; the catch below logs it.
                throw IllegalArgumentException("Received access token does not contain a userId")
            }
            if(teamId.isNullOrEmpty() == true) {
                teamId = UserContext.teamId
            }
            if (subscriptionId.isNullOrEmpty()) {
                throw IllegalArgumentException("Received access token does not contain a subscriptionId")
            }

            UserContext.update(context, userId, teamId!!, subscriptionId)
        } catch (e: Exception) {
            LogConfig.logger.error(e,
                "Could not update UserContext from received accessToken"
            )
        }
    }

    /**
     * Uses the same id mapping as getClientCredentials and addAcrValues: ids 0 to 2 get the
     * third-party client id plus a provider acr_values, and -1 or any other id gets the login
     * client id with no hint.
     */
    private fun buildAuthorizationRequest(providerLoginId: Int, serverEncodedUrl: String): AuthorizationCodeRequestUrl {

        return if (providerLoginId == -1) {
            AuthorizationCodeRequestUrl(serverEncodedUrl, "<LOGIN_CLIENT_ID>")
        } else if (providerLoginId == 0) {
            AuthorizationCodeRequestUrl(serverEncodedUrl, "<THIRD_PARTY_CLIENT_ID>").set("acr_values", "idp:AzureAD")
        } else if (providerLoginId == 1) {
            AuthorizationCodeRequestUrl(serverEncodedUrl, "<THIRD_PARTY_CLIENT_ID>").set("acr_values", "idp:Google")
        } else if (providerLoginId == 2) {
            AuthorizationCodeRequestUrl(serverEncodedUrl, "<THIRD_PARTY_CLIENT_ID>").set("acr_values", "idp:Apple")
        } else {
            AuthorizationCodeRequestUrl(serverEncodedUrl, "<LOGIN_CLIENT_ID>")
        }
    }

    /**
     * A null or empty token gives null, which getAuthToken takes as the signal to return the login
     * intent instead of a token.
     */
    private fun createTokenBundle(account: Account, accessToken: String?) : Bundle? {

        if(accessToken.isNullOrEmpty()) {
            return null
        }

        val result = Bundle()
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name)
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type)
        result.putString(AccountManager.KEY_AUTHTOKEN, accessToken)

        return result
    }

    /**
     * Deletes every row of each listed table through the injected wrapper, one statement per table
     * with no surrounding transaction here. If one delete throws, later tables keep their rows and
     * the exception reaches clearUserData.
     */
    private fun clearDatabaseTables() {
        SQLite.delete(AlertAttachment::class.java).execute(dbWrapper)
        SQLite.delete(AlertCategoryKeyword::class.java).execute(dbWrapper)
        SQLite.delete(AlertCategory::class.java).execute(dbWrapper)
        SQLite.delete(AlertStatistics::class.java).execute(dbWrapper)
        SQLite.delete(AlertParameter::class.java).execute(dbWrapper)
        SQLite.delete(AlertTimelineEntry::class.java).execute(dbWrapper)
        SQLite.delete(Signl::class.java).execute(dbWrapper)
        SQLite.delete(EventSource::class.java).execute(dbWrapper)
        SQLite.delete(AlertRecord::class.java).execute(dbWrapper)
        SQLite.delete(TeamMember::class.java).execute(dbWrapper)
        SQLite.delete(Team::class.java).execute(dbWrapper)
        SQLite.delete(PhoneContactAddress::class.java).execute(dbWrapper)
        SQLite.delete(NotificationProfile::class.java).execute(dbWrapper)
        SQLite.delete(AlertCategoryCountInfo::class.java).execute(dbWrapper)
        SQLite.delete(AlertCategoryAugmentation::class.java).execute(dbWrapper)
        SQLite.delete(User::class.java).execute(dbWrapper)
        SQLite.delete(PushDeliveryRecord::class.java).execute(dbWrapper)
        SQLite.delete(NotificationEntry::class.java).execute(dbWrapper)
        SQLite.delete(MessageRecord::class.java).execute(dbWrapper)
        SQLite.delete(CategorySetting::class.java).execute(dbWrapper)
    }

    /**
     * Removes only the listed keys; apply writes them asynchronously.
     * SHARED_STRING_USER_EMAIL_LOGGED_IN is not among them and survives a clear.
     */
    private fun clearPreferences() {
        preferences.edit().remove("SHARED_STRING_ALERTS_CONTINUATION_TOKEN")
            .remove("SHARED_BOOL_ALERTS_LOADED_INITIALLY")
            .remove("SHARED_STRING_TRIGGER_ALERT_DEFAULT")
            .remove("SHARED_INT_SUBSCRIPTION_MAX_PEERS")
            .remove("SHARED_INT_SUBSCRIPTION_RETENTION_DAYS")
            .remove("SHARED_LONG_SUBSCRIPTION_RETENTION_TIME")
            .remove("SHARED_BOOL_LOCALE_UPDATED")
            .remove("SHARED_STRING_USER_LANGUAGE")
            .remove("SHARED_STRING_USER_TIMEZONE")
            .remove("SHARED_LONG_CATEGORY_NEXT_UPDATE")
            .remove("TEAM_USER_CAN_OPT_OUT")
            .remove("SHARED_STRING_PUSH_REGISTRATION_ID")
            .apply()
    }

    private class AddAccountCallback<V> : AccountManagerCallback<Bundle> {
        override fun run(future: AccountManagerFuture<Bundle>) {
            // Check for cancellation
            future.isCancelled
        }

        companion object {
            /**
             * One shared instance is passed to every addAccount call made by login.
             */
            val INSTANCE = AddAccountCallback<Any>()
        }
    }

    /**
     * Flow: parse the access token, and on failure broadcast the error message chosen by
     * executeTokenRequest. Then require an email claim, drop old data or accounts, and add the new
     * account with its tokens. Finally broadcast success, with activation needed for inactive
     * users. Only active users are written to the User table and to UserContext.
     */
    private fun createAccountFromToken(tokenResponse: TokenResponse?, errorMessage: Int, loginProviderId: Int) {
        LogConfig.logger.info("Try parsing access token")
        val accessToken : JwtToken? = parseAccessToken(tokenResponse)
        if (accessToken == null) {
            LogConfig.logger.info("No valid jwt access token, returning a registration error")
            sendRegistrationError(loginProviderId, errorMessage)
            return
        }

        val decodedPayload = accessToken.payload
        LogConfig.logger.info("Getting payload of token - $decodedPayload")
        val emailAddress = decodedPayload.emailAddress

        if (emailAddress.isNullOrEmpty()) {
            sendRegistrationError(loginProviderId, errorMessage)
        } else {
            LogConfig.logger.info("Clear user data because a different user logged in, otherwise just delete the old account")
            // Example: the stored userId is "a" and the token's subject is "b", so everything is
            // wiped. With an empty stored userId, or the same subject, only the accounts are
            // removed and cached data is kept.
            if(!UserContext.userId.isEmpty() && (UserContext.userId != decodedPayload.subject))
                clearUserData()
            else
                removeAllAccounts()

            LogConfig.logger.debug("Creating new account for ${decodedPayload.emailAddress}")
            val account = Account(decodedPayload.emailAddress, "com.welvilio.signl4.ACCOUNT")
            val toStore = Bundle()
            toStore.putString("com.welvilio.signl4.REFRESH_TOKEN", tokenResponse?.refreshToken)
            // Parsing succeeded, so tokenResponse is non-null here and this stores the absolute
            // expiry in milliseconds as a decimal string. getAuthToken later reads it back with
            // toLong.
            toStore.putString(
                "com.welvilio.signl4.AUTH_EXPIRY_TIME",
                tokenResponse?.let { getExpiryTime(it) }.toString()
            )
            toStore.putString("com.welvilio.signl4.USER_ID", decodedPayload.subject)
            toStore.putString("com.welvilio.signl4.AUTH_USER_ACTIVE", decodedPayload.isActive.toString())
            toStore.putString("com.welvilio.signl4.AUTH_PROVIDER", loginProviderId.toString())

            // No password is stored; the session lives only in the user-data bundle and the auth
            // token set next.
            accountManager.addAccountExplicitly(account, null, toStore)
            accountManager.setAuthToken(
                account,
                "com.welvilio.signl4.ACCESS_TOKEN",
                tokenResponse?.accessToken
            )

            preferences.edit().putString(
                "SHARED_STRING_USER_EMAIL_LOGGED_IN",
                decodedPayload.emailAddress
            ).apply()

            // For an inactive user, neither the User row nor UserContext is written; only the
            // account exists until activation.
            if (!decodedPayload.isActive) {
                LogConfig.logger.info("User is not activated yet, show activation activity")
                val userId = decodedPayload.subject
                sendRegistrationSuccess(loginProviderId, userId!!, true)
            } else {
                val user = User()
                user.uuid = decodedPayload.subject
                user.email = decodedPayload.emailAddress
                user.status = 2

                LogConfig.logger.info("User is activated - store user in database")
                // The transaction runs UserInsertCallback, which saves the user row using the
                // wrapper the transaction supplies.
                database.executeTransaction(UserInsertCallback(user))

                preferences.edit().putString(
                    "SHARED_STRING_USER_EMAIL_LOGGED_IN",
                    user.email
                ).apply()

                // Store the logged in user, team and subscription in UserContext
                if (tokenResponse != null && tokenResponse.accessToken != null) {
                    updateUserContext(tokenResponse.accessToken)
                }

                val userId = user.uuid
                sendRegistrationSuccess(loginProviderId, userId!!, false)
                // Lets getToken open the login screen again if the session is later lost.
                isPromptShown = false
            }
        }
    }

    /**
     * Blocks on the AccountManager future, so it must not run on the main thread. The result
     * bundle holds either an auth token or a KEY_INTENT; the intent is started at most once until
     * isPromptShown is reset. Returns null when there is no account, when the call fails, or when
     * an intent comes back instead of a token.
     */
    override fun getToken(suppressAuthenticatorPrompt: Boolean): String? {
        val accounts = getAccount()
        var refreshToken: String? = null
        if (accounts != null) {
            val future =
                accountManager.getAuthToken(accounts, "com.welvilio.signl4.ACCESS_TOKEN", null, true, null, null)
            try {
                val result = future.getResult()
                // This will open the login view for the user, in case this message was not shown before
                if(!suppressAuthenticatorPrompt && !isPromptShown && result.containsKey(AccountManager.KEY_INTENT)) {
                    isPromptShown = true
                    val intent = result.getParcelable<Intent>(AccountManager.KEY_INTENT)
                    if (intent != null) {
                        // The activity is started from a non-activity context
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                        return null
                    }
                }
                refreshToken = result.getString(AccountManager.KEY_AUTHTOKEN)
            } catch (e: AuthenticatorException) {
                LogConfig.logger.error(e,"Could not get access token and could not refresh token.")
            } catch (e: OperationCanceledException) {
                LogConfig.logger.error(e,"Could not get access token and could not refresh token.")
            } catch (e: IOException) {
                LogConfig.logger.error(e,"Could not get access token and could not refresh token.")
            }
        }
        return refreshToken
    }

    override fun getAccessToken(): String? {
        // Passes false, so this call may start the login activity.
        return getToken(false)
    }

    /**
     * Only checks that the single account has a non-empty refresh token; expiry is not checked and
     * no network call is made. The second getAccount call is served from the cache.
     */
    override fun isLoggedIn(): Boolean {
        val account = getAccount()

        if (account != null) {
            val refreshToken = accountManager.getUserData(getAccount(), "com.welvilio.signl4.REFRESH_TOKEN")
            if (refreshToken.isNullOrEmpty() == false) {
                return true
            }
        }
        return false
    }

    override fun setEndpoint(endpoint: EndpointStorage.Endpoint) {
        endpointStorage.endpoint = (endpoint)
    }

    override fun getLoginState(): Int {
        val account = getAccount()
        // Returns -1 both when there is no account and when the provider is missing or not
        // numeric.
        return account?.let { getAuthProviderId(it) } ?: -1
    }


    /**
     * Passing the activity lets AccountManager launch the intent returned by addAccount below
     * directly.
     */
    override fun login(activity: Activity) {
        LogConfig.logger.info("Creating new user account.")
        accountManager.addAccount(
            "com.welvilio.signl4.ACCOUNT",
            "com.welvilio.signl4.ACCESS_TOKEN", null, null, activity,
            AddAccountCallback.INSTANCE, null
        )
    }

    /**
     * Only one account is allowed. If one exists, a toast is posted to the main looper so it shows
     * on the UI thread whatever thread this runs on, and an error bundle with code 100 is
     * returned. Otherwise the returned intent carries the authenticator response so
     * AuthenticationActivity can report its result.
     */
    override fun addAccount(
        response: AccountAuthenticatorResponse,
        accountType: String,
        authTokenType: String?
    ): Bundle {
        if (getAccount() != null) {
            // There is already an account registered and only one account at a time is supported.
            LogConfig.logger.info("There is already an account registered")
            val mainLooper = Looper.getMainLooper()
            Handler(mainLooper).post { Toast.makeText(context, R.string.ACCOUNT_ERROR, Toast.LENGTH_SHORT).show() }

            val result = Bundle()
            result.putLong(AccountManager.KEY_ERROR_CODE, 100)
            result.putString(AccountManager.KEY_ERROR_MESSAGE, context.getString(R.string.ACCOUNT_ERROR))
            return result
        }

        // Otherwise no account exists and a new can be created.
        var bundle = Bundle()
        val intent = Intent(context, AuthenticationActivity::class.java)
        intent.putExtra("EXTRA_STRING_ACCOUNT_TYPE", accountType)
        intent.putExtra("EXTRA_STRING_AUTH_TYPE", authTokenType)
        intent.putExtra("EXTRA_BOOL_APP_START", true)
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
        bundle.putParcelable(AccountManager.KEY_INTENT, intent)

        return bundle
    }

    @Synchronized
    override fun saveCredentials(email: String, password: String) {
        // Must run off the main thread because the token request blocks. The outcome arrives only
        // as a FILTER_REGISTRATION_COMPLETE broadcast; this method neither returns nor throws for
        // a failed login.
        Validation.ensureNotMainThread()
        LogConfig.logger.info("Starting password token request for $email")
        val HTTP_TRANSPORT = NetHttpTransport()
        val JSON_FACTORY = GsonFactory.getDefaultInstance()
        val tokenServerUrl = GenericUrl(reqManager.formatUrl("identity/connect/token"))

        val resourceOwnerRequest =
            PasswordTokenRequest(
                HTTP_TRANSPORT, JSON_FACTORY, tokenServerUrl, email, password
            )
        resourceOwnerRequest.setScopes(Scopes.SCOPES)
        resourceOwnerRequest.setClientAuthentication(getClientCredentials(-1))
        addAcrValues(resourceOwnerRequest,-1)

        executeTokenRequest(resourceOwnerRequest,-1)
    }

    /**
     * Never throws for a failed request: tokenResponse stays null and errorMessage names the
     * reason. A 400 means invalid credentials, a timeout maps to error_timeout, an unknown host to
     * error_no_connection, and anything else to error_unknown_error. The timeout catch must
     * precede the generic Exception catch or it would never be reached.
     */
    private fun executeTokenRequest(tokenRequest: TokenRequest, loginProviderId: Int) {
        LogConfig.logger.info("requesting token")
        var errorMessage = R.string.error_unknown_error
        var tokenResponse: TokenResponse? = null
        try {
            tokenResponse = tokenRequest.execute()
            LogConfig.logger.info("Token response successfully received")
        } catch (e: TokenResponseException) {
            LogConfig.logger.error(e,"Login failed")
            if (e.statusCode == 400)
                errorMessage = R.string.login_credentials_invalid
        } catch (e: SocketTimeoutException) {
            LogConfig.logger.error(e,"Login failed")
            errorMessage = R.string.error_timeout
        } catch (e: Exception) {
            LogConfig.logger.error(e,"Error on receiving tokens")
            if (e is UnknownHostException) {
                errorMessage = R.string.error_no_connection
            }
        }

        createAccountFromToken(tokenResponse, errorMessage, loginProviderId)
    }

    override fun getCurrentToken(): EndpointStorage.Endpoint {
        return endpointStorage.endpoint
    }

    /**
     * Converts the relative lifetime to an absolute epoch time in milliseconds. Example: 3600 s at
     * now = 1,000,000 ms gives 4,600,000.
     */
    private fun getExpiryTime(response: TokenResponse): Long {
        return (System.currentTimeMillis() + (response.expiresInSeconds * 1000))
    }

    /**
     * Flow: reject unknown token types with error code 100. Return the cached token while it is
     * non-empty and the clock is before the stored expiry. Otherwise refresh and store the new
     * tokens. If no token results, return the login intent. A NetworkErrorException from the
     * refresh propagates to the caller.
     */
    @Synchronized
    @Throws(NetworkErrorException::class)
    override fun getAuthToken(response: AccountAuthenticatorResponse, account: Account, authTokenType: String): Bundle {
        var bundle: Bundle?

        // put an error result into the bundle
        val authTokenTypeUnknown = authTokenType != "com.welvilio.signl4.ACCESS_TOKEN"
        if (authTokenTypeUnknown) {
            bundle = Bundle()
            bundle.putLong(AccountManager.KEY_ERROR_CODE, 100)
            bundle.putString(AccountManager.KEY_ERROR_MESSAGE, context.getString(R.string.ACCOUNT_ERROR))
            return bundle
        }

        // Reads AccountManager's cache without calling back into the authenticator; it is null
        // after clearSession invalidates it.
        var accessToken: String? = accountManager.peekAuthToken(account, authTokenType)

        val refreshToken = accountManager.getUserData(account, "com.welvilio.signl4.REFRESH_TOKEN")
        val expiryTime = (accountManager.getUserData(account, "com.welvilio.signl4.AUTH_EXPIRY_TIME")).toLong()

        LogConfig.logger.debug("Getting tokens: expiry - $expiryTime")

        val loginProviderId = getAuthProviderId(account)

        // If the token is empty or expired, refresh it.
        if ((accessToken.isNullOrEmpty()) || (System.currentTimeMillis() >= expiryTime)) {
            LogConfig.logger.info("Trying to refresh access token.")

            // If the server answers 400 here, clearUserData also removes this account, and the
            // null token leads to the login intent below.
            val tokenResponse = refreshAccessToken(refreshToken, loginProviderId)
            accessToken = tokenResponse?.accessToken

            // If the refresh Token is invalid, this will return null. Then it is also no valid expire time.
            val newRefreshToken = tokenResponse?.refreshToken
            val newExpirytime = tokenResponse?.let { getExpiryTime(it) } ?: 0L
            // The 0L fallback marks a missing response. Tokens are stored only when the access
            // token, refresh token and expiry are all present, so a partial response leaves the
            // old values in place.
            if(accessToken != null && newRefreshToken != null && newExpirytime > 0) {
                storeTokens(account, accessToken, newRefreshToken, newExpirytime, loginProviderId)
            }
        }

        // if we get an error, report it to the caller
        bundle = createTokenBundle(account, accessToken)
        if(bundle != null) {
            return bundle
        } else {
            LogConfig.logger.info("The tokens are invalid and cannot be refreshed -> show authentication page")
            // Otherwise the tokens cannot be refreshed and the authentication page should be opened
            val intent : Intent = Intent(context, AuthenticationActivity::class.java)
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
            intent.putExtra("EXTRA_STRING_ACCOUNT_TYPE", account.type)
            intent.putExtra("EXTRA_STRING_AUTH_TYPE", authTokenType)

            bundle = Bundle()
            bundle.putParcelable(AccountManager.KEY_INTENT, intent)

            return bundle
        }
    }

    /**
     * Refreshes whenever it is called, whatever the stored expiry, and must run off the main
     * thread. Without an account or refresh token, or when the refresh fails, it returns quietly
     * and leaves stored tokens unchanged.
     */
    override fun renewTokens() {
        Validation.ensureNotMainThread()
        var account = getAccount() ?: return
        val refreshToken = accountManager.getUserData(account, "com.welvilio.signl4.REFRESH_TOKEN")
        if (refreshToken.isNullOrEmpty()) {
            return
        }

        val loginProviderId = getAuthProviderId(account)
        val tokenResponse = refreshTokenSafely(refreshToken, loginProviderId)
        if (tokenResponse != null) {
            val accessToken = tokenResponse.accessToken
            val newRefreshToken = tokenResponse.refreshToken
            val newExpirytime = getExpiryTime(tokenResponse)
            storeTokens(account, accessToken, newRefreshToken, newExpirytime, loginProviderId)
        }
    }

    override fun clearUserData() {
        // A cancel by tags with no tags cancels nothing: clear() drops every queued job, off the
        // main thread, where the job queue refuses it.
        jobManager.stop()
        Thread {
            jobManager.clear()
            jobManager.start()
        }.start()

        // The job-queue thread above may still be running while UserContext, preferences, tables
        // and accounts are cleared here in that order. Listeners are told only afterwards, through
        // FILTER_USER_DATA_CLEARED.
        UserContext.clear(context)

        clearPreferences()
        clearDatabaseTables()

        removeAllAccounts()

        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("FILTER_USER_DATA_CLEARED"))
    }

    /**
     * Only the cached access token is invalidated; the account and refresh token stay. The next
     * getAuthToken finds no cached token and refreshes.
     */
    override fun clearSession() {
        var account = getAccount()
        if (account != null) {
            val tokenStored = accountManager.peekAuthToken(account, "com.welvilio.signl4.ACCESS_TOKEN")

            // Now invalidate the tokens, so AccountManager will fetch new ones
            accountManager.invalidateAuthToken("com.welvilio.signl4.ACCOUNT", tokenStored)
        }
    }

    /**
     * Exchanges the authorization code obtained through the URL from getPreference. The
     * redirect_uri must equal the one sent in that authorization request for the OAuth2 exchange
     * to succeed. As with saveCredentials, it blocks, must run off the main thread, and reports
     * through broadcasts.
     */
    override fun setPreference(authCode: String, providerLoginId: Int) {
        Validation.ensureNotMainThread()
        LogConfig.logger.info("Starting token request for provider $providerLoginId")

        val HTTP_TRANSPORT = NetHttpTransport()
        val JSON_FACTORY = GsonFactory.getDefaultInstance()
        val tokenServerUrl = GenericUrl(reqManager.formatUrl("identity/connect/token"))

        val requestBody = AuthorizationCodeTokenRequest(
            HTTP_TRANSPORT, JSON_FACTORY, tokenServerUrl, authCode
        )
        requestBody.set("redirect_uri", "exampleapp://auth.example/authcallback")
        requestBody.setClientAuthentication(getClientCredentials(providerLoginId))
        addAcrValues(requestBody,-1)

        executeTokenRequest(requestBody,providerLoginId)
    }

    /**
     * Builds the authorize URL for the chosen provider with redirect URI, UI language and scopes.
     * The code returned to that redirect is redeemed by setPreference with the same provider id.
     */
    override fun getPreference(providerLoginId: Int): String {
        return buildAuthorizationRequest(providerLoginId, reqManager.formatUrl("identity/connect/authorize"))
            .setRedirectUri("exampleapp://auth.example/authcallback")
            .set("lang", LocalePrefs.languageTag)
            .setScopes(Scopes.SCOPES)
            .build()
    }

    /**
     * From API 22, removeAccountExplicitly removes each account directly. Older versions use the
     * asynchronous removeAccount with no callback, so removal may finish after this returns. The
     * cache is reset in both cases.
     */
    private fun removeAllAccounts() {
        // First remove the old account
        val accounts = accountManager.getAccountsByType("com.welvilio.signl4.ACCOUNT")
        for (account in accounts) {
            if (Build.VERSION.SDK_INT >= 22) {
                accountManager.removeAccountExplicitly(account)
            } else {
                accountManager.removeAccount(account, null, null)
            }
        }
        cachedAccount = null
    }

    private class UserInsertCallback(private val user: User) : com.raizlabs.android.dbflow.structure.database.transaction.ITransaction {

        /**
         * Saves the user row through the wrapper handed in by the transaction, so the write joins
         * that transaction.
         */
        override fun execute(wrapper: com.raizlabs.android.dbflow.structure.database.DatabaseWrapper) {
            user.save(wrapper)
        }
    }

    /**
     * Caches only when exactly one account exists. With none or several, null is returned and the
     * lookup is repeated on every call, so several accounts make the app behave as logged out.
     */
    fun getAccount() : Account? {
        if(cachedAccount == null) {
            val accounts = accountManager.getAccountsByType("com.welvilio.signl4.ACCOUNT")
            if(accounts.size == 1) {
                cachedAccount = accounts[0]
            } else if(accounts.size > 1) {
                // App is in an invalid state, only one account is allowed to be stored
                LogConfig.logger.warn("Found multiple accounts. Invalid app state.")
                cachedAccount = null
            } else {
                cachedAccount = null
            }
        }

        return cachedAccount
    }
}
