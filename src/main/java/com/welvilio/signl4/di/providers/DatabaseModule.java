package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.data.repositories.ProfileRepository;
import com.welvilio.signl4.data.repositories.TimeWindowRepository;
import com.welvilio.signl4.data.local.NotificationLocalDataSource;
import com.welvilio.signl4.data.local.UserLocalDataSource;
import com.welvilio.signl4.data.sources.remote.ProfileRemoteSource;
import com.welvilio.signl4.data.sources.remote.TimeWindowRemoteSource;
import com.welvilio.signl4.network.endpoint.RetrofitProvider;
import com.welvilio.signl4.repository.ProfileFetcher;
import com.welvilio.signl4.repository.ProfileSource;
import com.welvilio.signl4.repository.ProfileStore;
import com.welvilio.signl4.repository.TimeWindowQuery;
import com.welvilio.signl4.repository.TimeWindowReader;
import com.welvilio.signl4.repository.TimeWindowStore;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * Pairs a local store on DatabaseDefinition with a remote reader on RetrofitProvider for two kinds of data, then
 * joins each pair into a repository. The methods are package-private, so only classes in this
 * package can call them.
 */
public class DatabaseModule {

    TimeWindowStore newConnectionDao(DatabaseDefinition database) {
        return new NotificationLocalDataSource(database);
    }

    TimeWindowReader newEntityDao(RetrofitProvider retrofitProvider) {
        return new TimeWindowRemoteSource(retrofitProvider);
    }

    /**
     * Each call builds a new repository from the given store and reader; nothing is cached here.
     */
    TimeWindowQuery newConnectionRepository(TimeWindowStore store,TimeWindowReader reader) {
        return new TimeWindowRepository(store, reader);
    }

    ProfileStore newEntitySqliteDao(DatabaseDefinition database) {
        return new UserLocalDataSource(database);
    }

    ProfileSource newEntityStore(RetrofitProvider retrofitProvider) {
        return new ProfileRemoteSource(retrofitProvider);
    }


    ProfileFetcher newRepository(ProfileStore store,ProfileSource source) {
        return new ProfileRepository(store, source);
    }

}
