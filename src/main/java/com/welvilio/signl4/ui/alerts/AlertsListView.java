package com.welvilio.signl4.ui.alerts;

import java.util.ArrayList;
import java.util.List;

import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.utils.TaskOwner;

/**
 * Operations the alert list screen exposes to the code driving it. It is also a TaskOwner.
 */
public interface AlertsListView extends TaskOwner {
    /**
     * Bring up the Alert Details screen
     *
     * @param alert The data source model
     */
    void showAlertDetails(final AlertItem alert);

    /**
     * Bring up the Single Alert Actions screen
     *
     * @param alert The data source model
     */
    void showAlertActions(AlertItem alert);

    /**
     * Set whether the view should show itself as in refreshing state
     *
     * @param refreshing state
     */
    void setRefreshing(boolean refreshing);

    /**
     * Notify the view to refresh its data
     */
    void refreshList();

    /**
     * Update the shown categories
     */
    void showCategories(ArrayList<String> categories);

    /**
     * Returns the position of the list.
     */
    int getListPosition();

    void showEmptyState();

    String getQuery();

    /**
     * The replace flag is passed with the alerts to choose how they are shown.
     */
    void showAlerts(final List<Item> alerts, boolean replace);

    /**
     * Receives an acknowledgement count together with two message texts.
     */
    void showAckMessage(int nAcks, String msgNoAck, String ackMessage);

    void hideLoading();
}
