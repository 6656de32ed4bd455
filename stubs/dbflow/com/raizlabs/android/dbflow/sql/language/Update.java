// Stand-in for the DBFlow library class Update, written from this app's calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.List;

/**
 * UPDATE table SET assignments (the eq operators given to set), then where().
 */
public class Update<T> extends BaseModelQueriable<T> {
    private SQLOperator[] assignments = new SQLOperator[0];

    Update(Class<T> table) {
        super(table);
    }

    public Update<T> set(SQLOperator... assignments) {
        this.assignments = assignments;
        return this;
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<T>(this).andAll(conditions);
    }

    @Override
    void appendQuery(StringBuilder sql, List<Object> args) {
        sql.append("UPDATE ").append(FlowManager.getTableName(table)).append(" SET ");
        for (int i = 0; i < assignments.length; i++) {
            sql.append(i > 0 ? "," : "");
            assignments[i].appendConditionToQuery(sql, args);
        }
    }
}
