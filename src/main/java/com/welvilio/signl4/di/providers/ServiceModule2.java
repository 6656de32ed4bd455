package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.data.repositories.SubscriptionRepositoryImpl;
import com.welvilio.signl4.data.local.ItemLocalDataSourceImpl;
import com.welvilio.signl4.data.remote.api.SubscriptionRemoteDataSourceImpl;
import com.welvilio.signl4.network.endpoint.RetrofitProvider;
import com.welvilio.signl4.repository.MessageFetcher;
import com.welvilio.signl4.repository.MessageQuery;
import com.welvilio.signl4.repository.MessageStore;
import com.welvilio.signl4.usecases.subscriptions.LoadEventSources;
import com.welvilio.signl4.utils.Clock;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * Builds the subscription data path: a local MessageStore on DatabaseDefinition, a remote MessageQuery on
 * RetrofitProvider, and a SubscriptionRepositoryImpl that joins them with a Clock. Methods are
 * package-private and create new objects per call.
 */
public class ServiceModule2 {

    LoadEventSources newReceiverHelper(SubscriptionRepositoryImpl repository) {
        return new LoadEventSources(repository);
    }

    MessageStore newSomeStore(DatabaseDefinition database) {
        return new ItemLocalDataSourceImpl(database);
    }

    MessageQuery newMessageQuery(RetrofitProvider retrofitProvider) {
        return new SubscriptionRemoteDataSourceImpl(retrofitProvider);
    }

    MessageFetcher newMessageFetcher(MessageStore store, MessageQuery query, Clock clock) {
        return new SubscriptionRepositoryImpl(store, query, clock);
    }

}
