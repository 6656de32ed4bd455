/*
 * Base job that ignores add and cancel events and leaves onRun, which Job requires, to subclasses.
 */
package com.welvilio.signl4.managers.jobs

import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint

abstract class RetryingJob(params: Params) : ManagedJob(params) {
    override fun onAdded() {
        // don't care
    }

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {
        // don't care
    }

    /**
     * Returns null rather than the backoff or CANCEL constraint that the upload and JSON jobs
     * choose, so whether a failed run repeats follows from the queue's handling of a null
     * constraint.
     */
    override fun shouldReRunOnThrowable(throwable: Throwable, runCount: Int, maxRunCount: Int): RetryConstraint? {
        return null
    }
}
