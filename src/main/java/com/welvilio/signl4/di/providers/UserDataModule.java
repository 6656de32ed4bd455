/*
 * Builds an AlertStateCache from a Clock to serve as the Notifications instance, and wraps a
 * Notifications in a TextRepository; both methods create a new object on every call.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.data.local.AlertStateCache;
import com.welvilio.signl4.data.repositories.TextRepository;
import com.welvilio.signl4.repository.Notifications;
import com.welvilio.signl4.utils.Clock;

public class UserDataModule {

    TextRepository provideUserService(Notifications backend) {
        return new TextRepository(backend);
    }

    Notifications provideUserRepository(Clock clock) {
        return new AlertStateCache(clock);
    }

}
