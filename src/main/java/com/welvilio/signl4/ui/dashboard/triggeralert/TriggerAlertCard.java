/*
 * Dashboard card for triggering an alert of a given source category. alertType picks which subject
 * and title strings are shown. The urgent flag sets both the card's priority value and whether its
 * content is seen as changed.
 */
package com.welvilio.signl4.ui.dashboard.triggeralert;

import android.content.Context;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.model.Category;
import com.welvilio.signl4.ui.dashboard.DashboardItem;

public class TriggerAlertCard extends DashboardItem {

    public final String alertName;
    public final String alertId;
    public final Category source;
    public String detail;
    /**
     * Toggling this changes getPriority from 40 to 5 and makes hasSameContentAs report a change.
     */
    public boolean urgent = false;

    // 1 = location alert, 2 = emergency alert, anything else a regular signal
    public int alertType = 0;

    public TriggerAlertCard(String alertName, String alertId, Category source) {
        this.id = "DASHBOARD_TRIGGER_ALERT_CARD_ID";
        this.alertName = alertName;
        this.alertId = alertId;
        this.source = source;
    }

    @Override
    public boolean hasSameContentAs(Item item) {
        if (!(item instanceof TriggerAlertCard)) {
            return false;
        }

        TriggerAlertCard other = (TriggerAlertCard) item;
        return (urgent == other.urgent);
    }

    @Override
    public int getViewType() {
        return R.layout.item_dashboard_trigger_alert;
    }

    @Override
    public int getPriority() {
        return urgent ? 5 : 40;
    }

    public String getSubject(Context context) {
        // Formats the matching subject string with alertName; for example, an alertType of 0 or 3
        // falls to the default regular-signal subject.
        switch (alertType) {
            case 2:
                return context.getString(R.string.dashboard_trigger_alert_emergency_subject, alertName);
            case 1:
                return context.getString(R.string.dashboard_trigger_alert_location_subject, alertName);
            default:
                return context.getString(R.string.dashboard_trigger_alert_signl_subject, alertName);
        }

    }

    public String getTitle(Context context) {
        switch (alertType) {
            case 2:
                return context.getString(R.string.dashboard_trigger_alert_emergency_title);
            case 1:
                return context.getString(R.string.dashboard_trigger_alert_location_title);
            default:
                return context.getString(R.string.dashboard_trigger_alert_signl_title);
        }
    }
}
