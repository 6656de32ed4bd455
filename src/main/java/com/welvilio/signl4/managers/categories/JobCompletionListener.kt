package com.welvilio.signl4.managers.categories

import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.callback.JobManagerCallback
import com.birbit.android.jobqueue.k
import com.welvilio.signl4.managers.auth.ContactManager

/**
 * Events for any other job type are ignored; for a FetchCategoriesJob2 the listener is told first,
 * then manager.e(this) is called.
 */
class JobCompletionListener(private val manager: k, private val listener: ContactManager.Callback) : JobManagerCallback {
    override fun onJobCancelled(job: Job, byCancelRequest: Boolean, throwable: Throwable?) {}

    override fun b(job: Job) {}

    override fun c(job: Job, resultCode: Int) {}

    override fun d(job: Job) {
        if (job is FetchCategoriesJob2) {
            this.listener.onComplete()
            this.manager.e(this)
        }
    }

    override fun e(job: Job, resultCode: Int) {}
}
