/*
 * A dismissable help card whose id is built from its help number and whose priority is its order
 * value.
 */
package com.welvilio.signl4.ui.dashboard;

import com.welvilio.signl4.R;

import java.util.Locale;

public class HelpItem extends DashboardItem {

    private final int helpId;
    private final int order;
    private final String label;

    public HelpItem(int helpId, int order, String label) {
        this.id = formatHelpId(helpId);
        this.order = order;
        this.label = label;
        this.helpId = helpId;
    }

    public static String formatHelpId(int helpId) {
        // Example: helpId 3 gives "DASHBOARD_HELP_ID_3"; digits follow the default locale, so
        // lookups by id must build it with this same method.
        return String.format(Locale.getDefault(), "DASHBOARD_HELP_ID_%d", helpId);
    }

    @Override
    public int getPriority() {
        return order;
    }

    public int getHelpId() {
        return helpId;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int getViewType() {
        return R.layout.item_help;
    }
}
