/*
 * Builds the push-delivery layer: a PushDeliveryLocalDataSourceImpl as TokenStore and a
 * PushDeliveryRemoteDataSourceImpl built from a RetrofitProvider as TokenRevoker are combined with
 * a Clock into a PushDeliveryRepositoryImpl, exposed as TokenValidator, which the two send use
 * cases then wrap. It also builds the PushManager from the AppController. Every method creates a
 * new object on each call, and the module keeps no state.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.AppController;
import com.welvilio.signl4.data.local.PushDeliveryLocalDataSourceImpl;
import com.welvilio.signl4.data.remote.api.PushDeliveryRemoteDataSourceImpl;
import com.welvilio.signl4.network.endpoint.RetrofitProvider;
import com.welvilio.signl4.data.repositories.PushDeliveryRepositoryImpl;
import com.welvilio.signl4.repository.TokenRevoker;
import com.welvilio.signl4.repository.TokenStore;
import com.welvilio.signl4.repository.TokenValidator;
import com.welvilio.signl4.usecases.push.SendPendingPushDeliveries;
import com.welvilio.signl4.usecases.push.SendPushDelivery;
import com.welvilio.signl4.managers.PushMessageHandler;
import com.welvilio.signl4.managers.auth.PushManager;
import com.welvilio.signl4.utils.Clock;

public class RequestModule {

    /**
     * Only this use case and the repository receive a Clock; SendPendingPushDeliveries gets the
     * repository alone.
     */
    public SendPushDelivery provideWorkerService(TokenValidator repository, Clock clock) {
        return new SendPushDelivery(repository, clock);
    }

    public SendPendingPushDeliveries provideWorkerHelper(TokenValidator controller) {
        return new SendPendingPushDeliveries(controller);
    }

    /**
     * Needs a TokenStore and a TokenRevoker first, so provideRequestStore and provideRequestFlow
     * must run before this when wiring by hand.
     */
    TokenValidator provideRequestRepository(TokenStore tokenStore, TokenRevoker tokenRevoker, Clock clock) {
        return new PushDeliveryRepositoryImpl(tokenStore, tokenRevoker, clock);
    }

    TokenStore provideRequestStore() {
        return new PushDeliveryLocalDataSourceImpl();
    }

    public PushManager provideTaskManager(AppController controller) {
        return new PushMessageHandler(controller);
    }

    TokenRevoker provideRequestFlow(RetrofitProvider provider) {
        return new PushDeliveryRemoteDataSourceImpl(provider);
    }

}
