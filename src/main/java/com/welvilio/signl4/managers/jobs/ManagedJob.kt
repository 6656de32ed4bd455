/*
 * Base for the queue's jobs: it passes Params to Job and offers an inject hook that subclasses
 * such as the upload and JSON jobs override, calling super before their own injection.
 */
package com.welvilio.signl4.managers.jobs

import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.di.ApplicationGraph

abstract class ManagedJob
protected constructor(params: Params) : Job(params) {

    // Does nothing here, so a subclass that needs dependencies must override it.
    open fun inject(managerComponent: ApplicationGraph) {
    }

    companion object
}
