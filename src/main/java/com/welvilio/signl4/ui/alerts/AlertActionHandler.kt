package com.welvilio.signl4.ui.alerts

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welvilio.signl4.model.Alert
import com.welvilio.signl4.model.AlertStatus
import com.welvilio.signl4.domain.usecases.alerts.AcknowledgeAlert
import com.welvilio.signl4.domain.usecases.alerts.CloseAlertUseCase
import com.welvilio.signl4.domain.usecases.alerts.UndoAlertAction
import com.welvilio.signl4.managers.UserContext
import com.welvilio.signl4.managers.auth.UserManager
import com.welvilio.signl4.utils.Haptics
import com.welvilio.signl4.utils.sound.NotificationSoundManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Implementation of AlertActions that performs the actual alert operations
 * and broadcasts the resulting state changes.
 */
class AlertActionHandler(
    private val context: Context,
    private val acknowledgeAlert: AcknowledgeAlert,
    private val closeAlert: CloseAlertUseCase,
    private val undoAction: UndoAlertAction,
    private val userManager: UserManager
) : AlertActions {
    
    override fun onClose(alertId: String) {
        // GlobalScope ties the work to no lifecycle, so it keeps running after the caller goes
        // away.
        GlobalScope.launch {
            val m = userManager.getCurrentConversation()
            // Admin only when a current conversation exists and its memberStatus is exactly 100.
            val isAdmin = m != null && m.memberStatus == 100
            
            // Every emitted result, failures included, goes to updateAlert; each emission can
            // broadcast separately.
            closeAlert.executeFlow(CloseAlertUseCase.CloseAlertParams(alertId, UserContext.userId, isAdmin))
                .collect { result ->
                    updateAlert(
                        result.alert,
                        result.isSuccess()
                    )
                }
        }
    }
    
    override fun onAcknowledge(alertId: String) {
        GlobalScope.launch {
            acknowledgeAlert.executeFlow(AcknowledgeAlert.AcknowledgeParams(alertId, UserContext.userId))
                .collect { result ->
                    updateAlert(
                        result.alert,
                        result.isSuccess()
                    )
                }
        }
    }
    
    override fun onUndo(alertId: String) {
        GlobalScope.launch {
            undoAction.executeFlow(UndoAlertAction.Params(alertId, UserContext.userId))
                .collect { result ->
                    updateAlert(
                        result.alert,
                        result.isSuccess()
                    )
                }
        }
    }
    
    /**
     * Updates alert state and broadcasts changes.
     * 
     * This method:
     * - Determines if alert details were loaded
     * - Plays acknowledge sound if status indicates
     * - Broadcasts FILTER_ALERT_CHANGED intent
     * 
     * @param alert The alert to update
     * @param success Whether the operation was successful
     */
    private fun updateAlert(alert: Alert?, success: Boolean) {
        // A result with no alert, as a failure may give, plays no sound and broadcasts nothing.
        alert?.let { a ->
            val detailsLoaded = a.status == AlertStatus.AcknowledgePending ||
                                a.status == AlertStatus.ClosePending

            // Feedback plays for both acknowledge-pending and close-pending statuses, whatever the
            // success flag.
            if (detailsLoaded) {
                playAcknowledgeSound()
            }

            // success comes from the use-case result and is independent of detailsLoaded.
            broadcastAlertChanged(a.id, success, detailsLoaded)
        }
    }
    
    /**
     * Broadcasts an alert changed event.
     * 
     * @param alertId The ID of the alert that changed
     * @param success Whether the operation was successful
     * @param detailsLoaded Whether alert details were loaded
     */
    private fun broadcastAlertChanged(alertId: String?, success: Boolean, detailsLoaded: Boolean) {
        val intent = Intent("FILTER_ALERT_CHANGED").apply {
            // alertId may be null, in which case the extra is sent as null.
            putExtra("EXTRA_STRING_ALERT_ID", alertId)
            putExtra("EXTRA_BOOL_ALERT_LOADED_SUCCESS", success)
            putExtra("EXTRA_BOOL_ALERT_DETAILS_LOADED_SUCCESS", detailsLoaded)
        }
        // A local broadcast reaches only receivers registered inside this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
    
    /**
     * Plays the acknowledge sound and vibration feedback.
     * 
     * This method:
     * - Triggers light vibration feedback using Haptics
     * - Plays the "sound_01_ack" sound asset via NotificationSoundManager
     */
    private fun playAcknowledgeSound() {
        Haptics.vibrateLight()
        NotificationSoundManager.playAssetSound(context, "sound_01_ack")
    }
}
