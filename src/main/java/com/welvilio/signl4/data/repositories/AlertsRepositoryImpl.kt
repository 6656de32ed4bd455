/*
 * Sits between a local alert store and a remote alert source, and exposes single reads, per-alert
 * actions, bulk operations and local listing. Each per-alert action returns a cold Flow that emits
 * the local result first. It then calls the remote source and writes its answer back locally, or
 * creates a local record when the remote returns null, and emits that as the second value.
 * Failures are logged and turned into null, an empty list or silence, so callers never see these
 * exceptions, except cancellation inside the flows.
 */
package com.welvilio.signl4.data.repositories

import com.welvilio.signl4.model.Alert
import com.welvilio.signl4.repository.AlertRepository
import com.welvilio.signl4.repository.AlertService
import com.welvilio.signl4.repository.AlertSource
import com.welvilio.signl4.utils.LogConfig
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.flow
import java.util.Date

/**
 * Both sources are injected, so this class holds no state of its own beyond them.
 */
class AlertsRepositoryImpl constructor(
      private val localDataSource: AlertService
     ,private val remoteDataSource: AlertSource) : AlertRepository {

    /**
     * The flag picks exactly one source and there is no fallback: a remote failure yields null
     * rather than a local lookup.
     */
    override suspend fun getAlert(alertId: String, remote: Boolean): Alert? = try {
        if (remote) {
            remoteDataSource.loadAlert(alertId)
        } else {
            localDataSource.fetchAlert(alertId)
        }
    } catch (ex: Exception) {
        LogConfig.logger.error(ex, "Error while getting alert. AlertId: $alertId")
        null
    }

    // Emits the local state first, then the state after syncing with the remote source.
    override suspend fun findAlertById(alertId: String, instanceId: String) = flow {
        try {
            emit(localDataSource.findAlert(alertId, instanceId))
            // This runs only after the local value has been emitted, so a collector can render the
            // local state before the network call completes.
            val remoteEvent = remoteDataSource.findAlertById(alertId, instanceId)
            val event = if (remoteEvent != null) {
                localDataSource.updateAlert(remoteEvent, instanceId)
            } else {
                localDataSource.createAlert(alertId, instanceId)
            }
            emit(event)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            LogConfig.logger.error(ex, "Error on undo closure for alert. AlertId: $alertId")
            // If the failure happens after the first emit, the collector receives two values: the
            // local alert, then null.
            emit(null)
        }
    }


    override suspend fun exportAlerts(
        instanceId: String,
        fromDate: Date?,
        toDate: Date?,
        alertIds: List<String>?) {
        // Local runs before remote, so if the local export throws, the remote export is skipped
        // and the error is only logged.
        try {
            localDataSource.exportAlerts(instanceId, fromDate, toDate, alertIds)
            remoteDataSource.exportAlerts(instanceId, fromDate, toDate, alertIds)
          } catch (ex: Exception) {
            LogConfig.logger.error(ex, "Error on confirming all alerts")
        }
    }

    /**
     * The flow follows the same local-then-remote shape as findAlertById; if
     * remoteDataSource.removeAlert returns null, createAlert runs after the local deleteAlert.
     */
    override suspend fun removeAlert(alertId: String, instanceId: String) = flow {
        try {
            emit(localDataSource.deleteAlert(alertId, instanceId))
            val remoteEvent = remoteDataSource.removeAlert(alertId, instanceId)
            val event = if (remoteEvent != null) {
                localDataSource.updateAlert(remoteEvent, instanceId)
            } else {
                localDataSource.createAlert(alertId, instanceId)
            }
            emit(event)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            LogConfig.logger.error(ex, "Error on undo acknowledgement for alert. AlertId: $alertId")
            emit(null)
        }
    }

    /**
     * The flow has the same two-emission shape, with the local acknowledgement emitted before the
     * remote call.
     */
    override suspend fun acknowledgeAlert(alertId: String, instanceId: String) = flow {
        try {
            emit(localDataSource.acknowledgeAlert(alertId, instanceId))
            val remoteEvent = remoteDataSource.acknowledgeAlert(alertId, instanceId)
            val event = if (remoteEvent != null) {
                localDataSource.updateAlert(remoteEvent, instanceId)
            } else {
                localDataSource.createAlert(alertId, instanceId)
            }
            emit(event)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            LogConfig.logger.error(ex, "Error while acknowledging alert. AlertId: $alertId")
            emit(null)
        }
    }

    override suspend fun searchAlerts(
        instanceId: String,
        fromDate: Date?,
        toDate: Date?,
        alertIds: List<String>?) {
        // Both searches are awaited, but their results are discarded and the function returns
        // Unit.
        try {
            localDataSource.searchAlerts(instanceId, fromDate, toDate, alertIds)
            remoteDataSource.searchAlerts(instanceId, fromDate, toDate, alertIds)
        } catch (ex: Exception) {
            LogConfig.logger.error(ex, "Error on resolving all alerts")
        }
    }

    /**
     * Archiving follows the same two-emission pattern and reconciles with the remote answer.
     */
    override suspend fun archiveAlert(alertId: String, instanceId: String) = flow {
        try {
            emit(localDataSource.archiveAlert(alertId, instanceId))
            val remoteEvent = remoteDataSource.archiveAlert(alertId, instanceId)
            val event = if (remoteEvent != null) {
                localDataSource.updateAlert(remoteEvent, instanceId)
            } else {
                localDataSource.createAlert(alertId, instanceId)
            }
            emit(event)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            LogConfig.logger.error(ex, "Error while closing alert. AlertId: $alertId")
            emit(null)
        }
    }

    /**
     * Only the local store is touched, and only RuntimeException is caught, so other Exception
     * subtypes reach the caller.
     */
    override suspend fun deleteAlerts(alertIds: List<String>) {
        try {
            localDataSource.deleteAlerts(alertIds)
        } catch (ex: RuntimeException) {
            LogConfig.logger.error(ex, "Error on deleting alerts in from local source")
        }
    }

    /**
     * Failure returns an empty list, so a caller cannot tell an error from an offset past the end.
     */
    override suspend fun listAlerts(offset: Int, limit: Int): List<Alert> = try {
        localDataSource.listAlerts(offset , limit)
    } catch (ex: Exception) {
        LogConfig.logger.error(ex, "Error on loading all alerts from local source.")
        emptyList()
    }
}
