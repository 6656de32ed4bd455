package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.data.repositories.UserRepository;
import com.welvilio.signl4.data.repositories.UserDutyRepository;
import com.welvilio.signl4.data.local.NotificationLocalDataSource;
import com.welvilio.signl4.data.local.UserLocalDataSource;
import com.welvilio.signl4.data.remote.api.UserRemoteDataSourceImpl;
import com.welvilio.signl4.data.remote.api.UserDutyRemoteDataSourceImpl;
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
        return new UserDutyRemoteDataSourceImpl(retrofitProvider);
    }

    /**
     * Each call builds a new repository from the given store and reader; nothing is cached here.
     */
    TimeWindowQuery newConnectionRepository(TimeWindowStore store,TimeWindowReader reader) {
        return new UserDutyRepository(store, reader);
    }

    ProfileStore newEntitySqliteDao(DatabaseDefinition database) {
        return new UserLocalDataSource(database);
    }

    ProfileSource newEntityStore(RetrofitProvider retrofitProvider) {
        return new UserRemoteDataSourceImpl(retrofitProvider);
    }


    ProfileFetcher newRepository(ProfileStore store,ProfileSource source) {
        return new UserRepository(store, source);
    }

}
