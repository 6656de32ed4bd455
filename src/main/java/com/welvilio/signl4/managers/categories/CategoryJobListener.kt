/*
 * Waits on a JobManager for a CreateCategoryJob to finish, hands that job's category to the
 * listener and then unregisters itself; every other callback and job type is ignored.
 */
package com.welvilio.signl4.managers.categories

import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.callback.JobManagerCallback
import com.birbit.android.jobqueue.JobManager
import com.welvilio.signl4.managers.auth.ContactManager

class CategoryJobListener(private val manager: JobManager, private val listener: ContactManager.Listener) : JobManagerCallback {
    override fun onJobCancelled(job: Job, byCancelRequest: Boolean, throwable: Throwable?) {}

    override fun onJobAdded(job: Job) {}

    override fun onJobRun(job: Job, resultCode: Int) {}

    override fun onDone(job: Job) {
        if (job is CreateCategoryJob) {
            listener.onCategorySaved((job as CreateCategoryJob).category)
            // Removal follows the first CreateCategoryJob that finishes, whichever category it
            // carried, so later jobs are not reported.
            manager.removeCallback(this)
        }
    }

    override fun onAfterJobRun(job: Job, resultCode: Int) {}

}
