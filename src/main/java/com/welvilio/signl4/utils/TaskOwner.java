package com.welvilio.signl4.utils;

/**
 * Defines a TaskOwner, with which AutoCancelAsyncTasks register themselves
 * to enable automatic cancelling.
 */
@Deprecated
public interface TaskOwner {
    /**
     * Called from the task constructor, before the task runs. The same instance is passed to
     * unregister later.
     */
    void register(Cancellable task);
    void unregister(Cancellable task);
}
