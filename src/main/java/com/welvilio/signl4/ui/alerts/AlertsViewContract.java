/*
 * Declares what the alerts screen offers on top of BaseView: the filter selection and search text,
 * header counts and a loading flag. It also takes setters for the confirm-all and resolve-all use
 * cases, plus several entry points that each take a Context and an Intent.
 */
package com.welvilio.signl4.ui.alerts;

import android.content.Context;
import android.content.Intent;

import com.welvilio.signl4.adapters.BaseView;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.domain.usecases.alerts.ConfirmAllAlertsUseCase;
import com.welvilio.signl4.domain.usecases.alerts.ResolveAllAlertsUseCase;

public interface AlertsViewContract extends BaseView {

    public Item getAlertList();

    void setSelection(AlertsFilter selection);

    void applyFilterText(String query);

    void setSummary(ResolveAllAlertsUseCase resolveAllAction);

    void setFilter(ConfirmAllAlertsUseCase confirmAllAction);

    void updateHeader(boolean isActive, int currentVisible, int totalVisible, int filteredVisible);

    void onIntentDone(Context context, Intent intent);

    void onAlertReceived(Context context, Intent intent);

    void sendAction(Context context, Intent intent);

    void startAction(Context context, Intent intent);

    AlertsFilter getSelection();

    void launchIntent(Context context, Intent intent);

    void handleAlertUpdate(Context context, Intent intent);

    void setLoading(boolean isLoading);

}
