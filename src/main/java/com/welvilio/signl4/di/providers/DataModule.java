/*
 * Assembles the alert data layer. It builds a local AlertService over the DBFlow database
 * definition, a remote AlertSource over a RetrofitProvider, and an AlertRepository that combines
 * the two. The four alert use cases (acknowledge, close, confirm all and undo) each take that
 * AlertRepository, so they all rest on what createLinkStore returns. Every method constructs a new
 * object per call, and the module keeps no state.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.data.repositories.AlertsRepositoryImpl;
import com.welvilio.signl4.data.local.AlertsLocalDataSourceImpl;
import com.welvilio.signl4.data.remote.api.AlertsRemoteDataSourceImpl;
import com.welvilio.signl4.network.endpoint.RetrofitProvider;
import com.welvilio.signl4.repository.AlertRepository;
import com.welvilio.signl4.repository.AlertService;
import com.welvilio.signl4.repository.AlertSource;
import com.welvilio.signl4.domain.usecases.alerts.AcknowledgeAlert;
import com.welvilio.signl4.domain.usecases.alerts.CloseAlertUseCase;
import com.welvilio.signl4.domain.usecases.alerts.ConfirmAllAlertsUseCase;
import com.welvilio.signl4.domain.usecases.alerts.UndoAlertAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;

public class DataModule {
    AcknowledgeAlert createHandler(AlertRepository connector) {
        return new AcknowledgeAlert(connector);
    }

    AlertService createRepository(DatabaseDefinition config) {
        return new AlertsLocalDataSourceImpl(config);
    }

    AlertSource createSerializer(RetrofitProvider settings) {
        return new AlertsRemoteDataSourceImpl(settings);
    }

    /**
     * Argument order matters here: the local service goes first and the remote source second.
     */
    AlertRepository createLinkStore(AlertService repository, AlertSource serializer) {
        return new AlertsRepositoryImpl(repository, serializer);
    }

    CloseAlertUseCase createCache(AlertRepository store) {
        return new CloseAlertUseCase(store);
    }

    ConfirmAllAlertsUseCase createQueue(AlertRepository store) {
        return new ConfirmAllAlertsUseCase(store);
    }

    UndoAlertAction createScheduler(AlertRepository store) {
        return new UndoAlertAction(store);
    }
}
