/*
 * Builds the team settings layer: TeamOptOutPrefs over SharedPreferences and Gson serves as the
 * SyncStore, TeamsRemoteDataSourceImpl over a RetrofitProvider and Clock serves as the
 * SyncFetcher, and TeamsRepositoryImpl combines both with a Clock into the FlagStore that the two
 * team use cases wrap. Each method builds a new object on every call, and the module holds no
 * state.
 */
package com.welvilio.signl4.di.providers;

import android.content.SharedPreferences;

import com.welvilio.signl4.data.local.TeamOptOutPrefs;
import com.welvilio.signl4.data.remote.api.TeamsRemoteDataSourceImpl;
import com.welvilio.signl4.network.endpoint.RetrofitProvider;
import com.welvilio.signl4.data.repositories.TeamsRepositoryImpl;
import com.welvilio.signl4.repository.FlagStore;
import com.welvilio.signl4.repository.SyncFetcher;
import com.welvilio.signl4.repository.SyncStore;
import com.welvilio.signl4.usecases.teams.CanUserOptOutUseCase;
import com.welvilio.signl4.usecases.teams.LoadTeamAlertSettingsUseCase;
import com.welvilio.signl4.utils.Clock;
import com.google.gson.Gson;

public class SessionModule {

    /**
     * Needs a SyncStore and a SyncFetcher first, so provideStateRepository and provideSettings
     * must run before this when wiring by hand.
     */
    FlagStore provideSession(SyncStore stateRepository, SyncFetcher settingsSource, Clock clock) {
        return new TeamsRepositoryImpl(stateRepository, settingsSource, clock);
    }

    /**
     * TeamOptOutPrefs gets both the preferences and the Gson instance.
     */
    SyncStore provideStateRepository(SharedPreferences prefs, Gson gson) {
        return new TeamOptOutPrefs(prefs, gson);
    }

    SyncFetcher provideSettings(RetrofitProvider provider, Clock clock) {
        return new TeamsRemoteDataSourceImpl(provider, clock);
    }

    LoadTeamAlertSettingsUseCase provideSessionStore(FlagStore sessionRepo) {
        return new LoadTeamAlertSettingsUseCase(sessionRepo);
    }

    CanUserOptOutUseCase provideSessionHelper(FlagStore sessionRepo) {
        return new CanUserOptOutUseCase(sessionRepo);
    }

}
