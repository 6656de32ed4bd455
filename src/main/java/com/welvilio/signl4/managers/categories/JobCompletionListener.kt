package com.welvilio.signl4.managers.categories

import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.callback.JobManagerCallback
import com.birbit.android.jobqueue.JobManager
import com.welvilio.signl4.managers.auth.ContactManager

/**
 * Events for any other job type are ignored; for a FetchCategoriesJob2 the listener is told first,
 * then manager.removeCallback(this) is called.
 */
class JobCompletionListener(private val manager: JobManager, private val listener: ContactManager.Callback) : JobManagerCallback {
    override fun onJobCancelled(job: Job, byCancelRequest: Boolean, throwable: Throwable?) {}

    override fun onJobAdded(job: Job) {}

    override fun onJobRun(job: Job, resultCode: Int) {}

    override fun onDone(job: Job) {
        if (job is FetchCategoriesJob2) {
            this.listener.onComplete()
            this.manager.removeCallback(this)
        }
    }

    override fun onAfterJobRun(job: Job, resultCode: Int) {}
}
