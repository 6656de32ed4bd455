package com.welvilio.signl4.managers.jobs

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.NetworkResponse
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.managers.auth.AuthManager
import com.welvilio.signl4.managers.auth.RequestManager
import com.welvilio.signl4.web.ImageAttachment
import com.welvilio.signl4.web.MultipartRequest
import com.welvilio.signl4.utils.LogConfig
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import javax.inject.Inject

abstract class ImageUploadJob
/**
 * Priority 1, tagged with GROUP. requireNetwork keeps the job from running while there is no
 * connection.
 */
internal constructor() : ManagedJob(Params(1)
        .addTags(GROUP)
        .requireNetwork()) {

    @Inject
    lateinit var requestManager: RequestManager
    @Inject
    lateinit var authManager: AuthManager

    private var currentRequest: MultipartRequest? = null

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)
        managerComponent.injectImageUploadJob(this)
    }

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {
        // The local copy pins the current value. It is null if onRun has not queued a request yet,
        // and then nothing is cancelled.
        val request = currentRequest
        request?.cancel()
    }

    @Throws(Throwable::class)
    override fun onRun() {
        // The request data is built before onPrepare runs, so onPrepare cannot change it.
        val data = createRequestData()

        onPrepare()
        val future = RequestFuture.newFuture<NetworkResponse>()
        // The future is both the success and the error listener, so either outcome surfaces
        // through future.get.
        val request = object : MultipartRequest(data.url, ImageAttachment(data.image, data.filename), future, future) {
            override val authToken: String?
                get() = authManager.getAccessToken()
        }
        request.setPriority(Request.Priority.NORMAL)
        // Stored before queueing so that onCancel can cancel a request that is already in flight.
        currentRequest = request
        requestManager.addRequest(request)

        // Blocks the job thread until a response arrives or the wait times out.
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
            // The delay starts from a 1000 ms base and grows exponentially with runCount.
            RetryConstraint.createExponentialBackoff(runCount, 1000)

        } else RetryConstraint.CANCEL
    }

    /**
     * Waits for a network response using [RequestFuture] and dispatches results by calling
     * [onResponse] or [handleError].
     *
     * @param future results of network request
     */
    private fun awaitResponse(future: RequestFuture<NetworkResponse>) {
        // Measured in seconds below, so this is 60 s. JsonRequestJob waits 30 s.
        val timeout: Long = 60
        try {
            val resp = future.get(timeout, TimeUnit.SECONDS)
            onResponse(resp)
        } catch (e: InterruptedException) {
            handleError(VolleyError(e))
        } catch (e: ExecutionException) {
            // Volley failures reach here as the cause. Causes that are not VolleyError skip
            // handleError and onError.
            if (e.cause is VolleyError) {
                handleError(e.cause as VolleyError)
            }
        } catch (e: TimeoutException) {
            // A plain VolleyError matches no branch in handleError, so it is not logged but still
            // reaches onError.
            handleError(VolleyError(e))
        }
    }

    protected abstract fun onResponse(response: NetworkResponse)

    /**
     * Implemented by each subclass to handle request errors.
     *
     * @param error error thrown by the server
     */
    protected abstract fun onError(error: VolleyError)

    /**
     * Called before the request is queued.
     */
    protected abstract fun onPrepare()

    /**
     * Describes a request in the format that [MultipartRequest] expects.
     */
    protected abstract fun createRequestData(): ImageData

    /**
     * Checks if the throwable is retryable. Only Volley errors without a 4xx status code are retried.
     *
     * @param throwable reason for the failure, probably some kind of network error
     * @return true if we should schedule for re-run
     */
    private fun isRetryable(throwable: Throwable): Boolean {
        if (throwable is VolleyError) {
            // Example: 500 or 302 is retried, while 404 or 401 cancels the job. Throwables that
            // are not VolleyError always cancel.
            val code = throwable.networkResponse.statusCode
            return code < 400 || code > 499
        }
        return false
    }

    private fun handleError(error: VolleyError) {
        // NoConnectionError must stay above NetworkError because it is a subclass of NetworkError
        // and would otherwise log as NetworkError.
        when (error) {
            is AuthFailureError -> {
                LogConfig.logger.warn(error, "AuthFailureError: " + error.message + "\n" + "networkResponse: " + error.networkResponse)
                // clear the session on the main thread
                Handler(Looper.getMainLooper()).post { authManager.clearSession() }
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

    // An inner class, so each ImageData holds a reference to its job.
    inner class ImageData(val url: String, val filename: String, val image: Bitmap)

    companion object {
        /**
         * Used as the job's tag in the constructor's Params.
         */
        const val GROUP = "ImageUploadJob"
    }
}
