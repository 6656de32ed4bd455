/*
 * Builds the dashboard alert items in the background. For each statistics row from AlertManager it
 * creates an AlertGroup. To that group it attaches one AlertCategory per visible category entity
 * in the local database, counting from the row's matching category info, or 0 when there is none.
 * The result is an AlertsCard, followed by a help item while that help card is unread. A load
 * starts only when content has changed, and it is cancelled on stop.
 */
package com.welvilio.signl4.ui.dashboard.alerts;

import androidx.loader.content.AsyncTaskLoader;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.welvilio.signl4.R;
import com.welvilio.signl4.database.AlertCategory;
import com.welvilio.signl4.database.AlertCategoryCountInfo;
import com.welvilio.signl4.database.AlertCategoryAdapter;
import com.welvilio.signl4.database.AlertStatistics;
import com.welvilio.signl4.database.TeamMemberQuery;
import com.welvilio.signl4.managers.auth.AlertManager;
import com.welvilio.signl4.managers.auth.PushManager;
import com.welvilio.signl4.managers.auth.UserManager;
import com.welvilio.signl4.ui.dashboard.DashboardItem;
import com.welvilio.signl4.ui.dashboard.HelpItem;
import com.welvilio.signl4.utils.HelpCardsPrefs;
import com.welvilio.signl4.utils.LogConfig;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

public class AlertsLoader extends AsyncTaskLoader<List<DashboardItem>> {

    private AlertManager alertRepository;

    private PushManager errorReporter;
    private UserManager preferences;

    public AlertsLoader(Context context,
                        AlertManager alertRepository,
                        PushManager errorReporter,
                        UserManager preferences) {
        super(context);
        this.alertRepository = alertRepository;
        this.errorReporter = errorReporter;
        this.preferences = preferences;
    }

    /**
     * Selects only rows whose hide column is false. The same list serves every statistics row, so
     * every group lists the same categories in query order until the category adapter sorts them.
     */
    private List<AlertCategory> getCategories() {
        return SQLite.select().from(AlertCategory.class)
            .where(AlertCategoryAdapter.hide.is(Boolean.FALSE))
            .queryList();
    }

    @Override
    public List<DashboardItem> loadInBackground() {
        List<AlertStatistics> statistics = alertRepository.getAlerts();
        List<AlertCategory> expectedCategories = getCategories();
        boolean premium = preferences.isPremium();

        List<AlertsCard.AlertGroup> groups = new ArrayList<>();
        for (int i = 0, size = statistics.size(); i < size; i++) {
            AlertStatistics stat = statistics.get(i);
            // A row with time 1 and no unhandled alerts passes the code 3001 to setPushStatus
            // before the group is built.
            if (stat.time == 1 && stat.unhandled == 0) {
                errorReporter.setPushStatus(3001);
            }

            // time becomes the group id and acked the confirmed count. The group's onDuty flag is
            // the premium flag, which decides whether the page hides its category grid.
            AlertsCard.AlertGroup group = new AlertsCard.AlertGroup(stat.time, stat.acked, stat.unhandled, stat.closed, stat.startDate, stat.endDate, stat.order, premium);

            // Match the category data with the AlertCategory-Entity information
            List<AlertCategoryCountInfo> counts = stat.getCategoryCounts();
            // Linear search for each visible category. Counted categories with no visible entity
            // are dropped, and visible categories with no count info get 0.
            for (AlertCategory expectedCategory : expectedCategories) {
                AlertCategoryCountInfo count = null;
                for (AlertCategoryCountInfo possibleCount : counts) {
                    if (possibleCount.categoryId.equals(expectedCategory.categoryId)) {
                        count = possibleCount;
                        break;
                    }
                }

                // Sums all three states; for example 2 unhandled, 3 acked and 1 closed give 6.
                int total = count == null ? 0 : (count.unhandled + count.acked + count.closed);
                // Default color when the category color is missing or cannot be parsed
                int color = ContextCompat.getColor(getContext(), R.color.blue);
                // The colour string is taken from the color field. An empty one keeps the blue
                // default without logging.
                if (!TextUtils.isEmpty(expectedCategory.color)) {
                    try {
                        // Color.parseColor throws IllegalArgumentException for strings it cannot
                        // read. The catch logs the string and keeps blue.
                        color = Color.parseColor(expectedCategory.color);
                    } catch (Exception ex) {
                        LogConfig.logger.warningFormat("Cannot parse category color: %s", expectedCategory.color);
                    }
                }
                // Entity mapping: description becomes iconUrl, level becomes sortOrder and mute
                // becomes the unnamed flag.
                AlertsCard.AlertGroup.AlertCategory countInfo = new AlertsCard.AlertGroup.AlertCategory(
                    expectedCategory.categoryId, expectedCategory.name, color, expectedCategory.description,
                    expectedCategory.level, expectedCategory.mute, total);
                group.categories.add(countInfo);
            }

            groups.add(group);
        }


        TeamMemberQuery conversation = preferences.getCurrentConversation();

        List<DashboardItem> newValue = new ArrayList<>();
        // The card-level onDuty flag is true when there is no current conversation or the current
        // one is overdue.
        newValue.add(new AlertsCard(groups, (conversation == null || conversation.isOverdue)));
        // Help card 2 is added right after the alert card for as long as it is unread.
        if (newValue.size() > 0 && HelpCardsPrefs.isHelpCardUnread(getContext(), 2)) {
            String spans = getContext().getString(R.string.dashboard_help_alerts);
            newValue.add(new HelpItem(2, 0x15, spans));
        }
        return newValue;
    }

    @Override
    protected void onStartLoading() {
        // Reloads only when content changed since the last load. No earlier result is kept here,
        // so nothing is delivered otherwise.
        if (takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Stopping cancels any load in progress rather than letting it finish.
        cancelLoad();
    }
}
