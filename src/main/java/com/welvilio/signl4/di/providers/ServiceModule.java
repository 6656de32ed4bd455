/*
 * Builds the permissions layer: a SettingsLocalDataSourceImpl as ItemStore and a
 * PermissionsRemoteDataSourceImpl built from a RetrofitProvider as ItemQuery are joined into a
 * PermissionsRepository, which LoadAllPermissions and HasPermission each wrap. The module keeps no
 * state and constructs a new object on every call, so two use cases share a repository only if the
 * caller passes the same one.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.data.local.SettingsLocalDataSourceImpl;
import com.welvilio.signl4.data.remote.api.PermissionsRemoteDataSourceImpl;
import com.welvilio.signl4.network.endpoint.RetrofitProvider;
import com.welvilio.signl4.data.repositories.PermissionsRepository;
import com.welvilio.signl4.repository.ItemQuery;
import com.welvilio.signl4.repository.ItemStore;
import com.welvilio.signl4.usecases.permissions.HasPermission;
import com.welvilio.signl4.usecases.permissions.LoadAllPermissions;

public class ServiceModule {

    PermissionsRepository provideCommandBus(ItemStore storage, ItemQuery transport) {
        return new PermissionsRepository(storage, transport);
    }

    ItemQuery provideTransport(RetrofitProvider retrofitProvider) {
        return new PermissionsRemoteDataSourceImpl(retrofitProvider);
    }

    ItemStore provideRequestCache() {
        return new SettingsLocalDataSourceImpl();
    }

    LoadAllPermissions provideNotificationHelper(PermissionsRepository dispatcher) {
        return new LoadAllPermissions(dispatcher);
    }

    HasPermission provideNotifier(PermissionsRepository dispatcher) {
        return new HasPermission(dispatcher);
    }

}
