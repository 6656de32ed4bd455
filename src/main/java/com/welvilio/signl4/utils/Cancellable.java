package com.welvilio.signl4.utils;

/**
 * Defines the handler function for a cancel Object
 */
@Deprecated
public interface Cancellable {
    /**
     * Requests cancellation
     */
    void cancelTask();
}
