package com.welvilio.signl4.ui.alerts

/**
 * Interface for all alert action operations.
 */
interface AlertActions {
    /**
     * Closes an alert.
     * 
     * @param alertId The ID of the alert to close
     */
    fun onClose(alertId: String)
    
    /**
     * Acknowledges an alert.
     * 
     * @param alertId The ID of the alert to acknowledge
     */
    fun onAcknowledge(alertId: String)
    
    /**
     * Undoes the last action on an alert.
     * 
     * @param alertId The ID of the alert to undo
     */
    fun onUndo(alertId: String)
}
