/*
 * Response metrics row, second in the list (sort order 1). It holds the alert's raise, response
 * and resolve times plus two counts, and every instance shares one fixed id.
 */
package com.welvilio.signl4.ui.alerts.details;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;

import java.util.Date;

class ResponseMetricsItem extends DetailItem {
    String alertId = null;
    Date raisedAt = null;
    Date respondedAt = null;
    Date resolvedAt = null;
    int ackCount;
    int responseCount;

    @Override
    public int compareTo(Object another) {
        return compareByName((Item) another);
    }

    ResponseMetricsItem(String alertId, Date receivedAt, Date acknowledgedAt, Date resolvedAt, int ackCount, int responseCount) {
        this.id = "ALERT_DETAILS_RESPONSE_METRICS_ID";
        this.alertId = alertId;
        this.raisedAt = receivedAt;
        this.respondedAt = acknowledgedAt;
        this.resolvedAt = resolvedAt;
        this.ackCount = ackCount;
        this.responseCount = responseCount;

        // When there is no acknowledgement time but there is a resolve time, the resolve time
        // stands in as the response time. So an alert resolved without any acknowledgement gets
        // respondedAt equal to resolvedAt.
        if (acknowledgedAt == null && resolvedAt != null) {
            this.respondedAt = resolvedAt;
        }
    }

    @Override
    public int getViewType() {
        return R.layout.item_alert_response_metrics;
    }

    @Override
    public int getSortOrder() {
        return 1;
    }

    @Override
    public boolean hasSameContentAs(Item other) {
        // Always false, so this row is rebound on every diff.
        return false;
    }

    @Override
    public int compareByName(Item other) {
        return super.compareByName(other);
    }
}
