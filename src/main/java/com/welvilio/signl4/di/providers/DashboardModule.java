/*
 * Builds the user dashboard adapter, pairing the given ImageLoader with a DutyTimer that is
 * created anew on every call, so no two adapters share a timer.
 */
package com.welvilio.signl4.di.providers;

import com.welvilio.signl4.ui.dashboard.user.DashboardUserAdapter;
import com.welvilio.signl4.ui.dashboard.user.DutyTimer;
import com.welvilio.signl4.utils.images.ImageLoader;

public class DashboardModule {

    DashboardUserAdapter createDashboardPresenter(ImageLoader imageLoader) {
        DutyTimer dutyTimer = new DutyTimer(1000);
        return new DashboardUserAdapter(dutyTimer, imageLoader);
    }
}
