/*
 * Posts a verification code to the activation endpoint for one user and reports the result on the
 * local broadcast "FILTER_ACTIVATION_COMPLETE" with a boolean success extra. createRequest sends
 * the code as the JSON body. onResponse parses the reply as a User, stores it, renews tokens and
 * then broadcasts true. onError broadcasts false.
 */
package com.welvilio.signl4.managers.jobs3

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Intent
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.database.User
import com.welvilio.signl4.api.model.VerificationCode
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.web.GsonRequest
import com.google.gson.JsonElement
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import javax.inject.Inject

/**
 * The group id and single id share one constant, so the job queue runs activations one at a time
 * and keeps at most one of them pending.
 */
class ActivateUserJob(private val userId: String, private val codeInfo: VerificationCode) : JsonRequestJob(Params(1).setGroupId(INSTANCE_ID).setSingleId(INSTANCE_ID).requireNetwork()) {

    @Inject
    lateinit var databaseWrapper: DatabaseWrapper

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)
        // Runs the base injection first, then fills databaseWrapper through this job's own graph
        // method.
        managerComponent.injectActivateUserJob(this)
    }

    override fun onResponse(response: JsonElement?) {
        val newUser = gson.fromJson(response, User::class.java)
        val intent = Intent("FILTER_ACTIVATION_COMPLETE")
        // A reply that parses to null counts as a failed activation, and nothing is stored.
        if (newUser == null) {
            intent.putExtra("EXTRA_BOOL_ACTIVATION_SUCCESS", false)
        } else {
            // The user is saved and tokens are renewed before the broadcast, so listeners that
            // react to success already find the new user stored.
            newUser.save(databaseWrapper)
            authManager.renewTokens()
            intent.putExtra("EXTRA_BOOL_ACTIVATION_SUCCESS", true)
        }
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    override fun onError(error: VolleyError) {
        val intent = Intent("FILTER_ACTIVATION_COMPLETE")
        intent.putExtra("EXTRA_BOOL_ACTIVATION_SUCCESS", false)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
        // The future serves as both the success and the error listener, and userId fills the
        // single %s in the path.
        return object : GsonRequest(Request.Method.POST, requestManager.formatUrl("mobileapi/users/%s/activate", userId), gson.toJson(codeInfo), future, future) {
            override val authToken: String?
                get() = authManager.getToken(true)
        }
    }

    companion object {
        private const val INSTANCE_ID = "ActivateUserJob"
    }
}
