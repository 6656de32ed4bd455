package com.welvilio.signl4.managers.jobs

import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.managers.auth.AuthManager
import com.welvilio.signl4.managers.auth.RequestManager
import com.welvilio.signl4.web.GsonRequest
import com.welvilio.signl4.utils.LogConfig
import com.google.gson.Gson
import com.google.gson.JsonElement
import java.net.HttpURLConnection
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import javax.inject.Inject

/**
 * Unlike ImageUploadJob, subclasses supply their own Params, including priority and network
 * requirements.
 */
abstract class JsonRequestJob
        (params: Params) : ManagedJob(params) {
    @Inject
    lateinit var requestManager: RequestManager

    @Inject
    lateinit var authManager: AuthManager

    @Inject
    lateinit var gson: Gson

    private var currentRequest: GsonRequest? = null

    public override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)
        managerComponent.injectJsonRequestJob(this)
    }

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {
        // The local copy pins the current value. It is null before onRun queues a request, and
        // then nothing is cancelled.
        val request = currentRequest
        request?.cancel()
    }

    @Throws(Throwable::class)
    override fun onRun() {
        // Runs before createRequest, so the request can depend on anything prepared here.
        onPrepare()
        // The future's type l matches the parameter of onResponse.
        val future = RequestFuture.newFuture<JsonElement>()
        val request = createRequest(future)
        // Stored before queueing so that onCancel can cancel a request that is already in flight.
        currentRequest = request
        requestManager.addRequest(request)
        awaitResponse(future)
    }

    /**
     * Called when the job is added to the queue.
     */
    override fun onAdded() {
    }

    /**
     * Retries with exponential backoff when the error is retryable, otherwise cancels the job.
     *
     * @return RetryConstraint to handle retry / cancellation
     */
    override fun shouldReRunOnThrowable(throwable: Throwable, runCount: Int, maxRunCount: Int): RetryConstraint? {
        return if (isRetryable(throwable)) {
            RetryConstraint.createExponentialBackoff(runCount, 1000)
        } else RetryConstraint.CANCEL
    }

    protected abstract fun onResponse(response: JsonElement?)

    /**
     * Implemented by each subclass to handle request errors.
     *
     * @param error error thrown by the server
     */
    protected abstract fun onError(error: VolleyError)

    /**
     * Creates the request whose result is delivered to [future].
     */
    protected abstract fun createRequest(future: RequestFuture<JsonElement>): GsonRequest

    /**
     * Perform some work before queueing the request.
     */
    protected open fun onPrepare() {

    }

    /**
     * Waits for a network response using [RequestFuture] and dispatches results by calling
     * [onResponse] or [handleError].
     *
     * @param future results of network request
     */
    private fun awaitResponse(future: RequestFuture<JsonElement>) {
        // Milliseconds, so this is 30 s, half of ImageUploadJob's 60 s wait.
        val timeout: Long = 30000
        try {
            onResponse(future.get(timeout, TimeUnit.MILLISECONDS))
        } catch (e: InterruptedException) {
            handleError(VolleyError(e))
        } catch (e: ExecutionException) {
            val cause = e.cause
            // Volley failures arrive as the cause. Other causes skip handleError and onError.
            if (cause is VolleyError) {
                handleError(cause)
            }
        } catch (e: TimeoutException) {
            // A plain VolleyError matches no branch in handleError, so it is not logged but still
            // reaches onError.
            handleError(VolleyError(e))
        }

    }

    /**
     * Checks if the throwable is retryable. Volley errors are retried unless they carry a 4xx
     * status code other than 401 or 408.
     *
     * @param throwable reason for the failure, probably some kind of network error
     * @return true if we should schedule for re-run
     */
    private fun isRetryable(throwable: Throwable): Boolean {
        if (throwable is VolleyError) {
            val code = throwable.networkResponse.statusCode
            // Example: 200, 401, 408 and 503 are retried, while 400, 403 and 404 cancel the job.
            // Throwables that are not VolleyError always cancel.
            return (code < 400
                    || code == HttpURLConnection.HTTP_UNAUTHORIZED
                    || code > 499
                    || code == HttpURLConnection.HTTP_CLIENT_TIMEOUT)
        }

        return false
    }

    private fun handleError(error: VolleyError) {
        // NoConnectionError must precede NetworkError because it is a subclass of NetworkError.
        when (error) {
            is AuthFailureError -> {
                LogConfig.logger.warn(error, "AuthFailureError: " + error.message + "\n" + "networkResponse: " + error.networkResponse)
                // clear the session
                authManager.clearSession()
            }
            is ParseError ->
                LogConfig.logger.error(error, "ParseError")
            is NoConnectionError ->
                LogConfig.logger.warn(error, "NoConnectionError")
            is NetworkError ->
                LogConfig.logger.warn(error, "NetworkError")
            is ServerError ->
                LogConfig.logger.warn(error, "ServerError")
            is TimeoutError ->
                LogConfig.logger.warn(error, "TimeoutError")
        }

        // Runs for every error, whether or not a branch above matched.
        onError(error)

    }
}
