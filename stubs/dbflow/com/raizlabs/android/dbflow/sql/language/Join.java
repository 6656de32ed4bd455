// Stand-in for the DBFlow library class Join, written from this app's calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.List;

/**
 * JOIN table [AS alias] ON conditions; on() returns to the From.
 */
public class Join<T> {
    /**
     * Only INNER exists in this stub; DBFlow's JoinType also offers other kinds such as LEFT_OUTER
     * and CROSS.
     */
    public enum JoinType {
        INNER
    }

    private final From<T> from;
    private final Class<?> table;
    private final JoinType joinType;
    private String alias;
    private SQLOperator[] conditions = new SQLOperator[0];

    Join(From<T> from, Class<?> table, JoinType joinType) {
        this.from = from;
        this.table = table;
        this.joinType = joinType;
    }

    public Join<T> as(String alias) {
        this.alias = alias;
        return this;
    }

    public From<T> on(SQLOperator... conditions) {
        this.conditions = conditions;
        return from;
    }

    void appendJoin(StringBuilder sql, List<Object> args) {
        sql.append(' ').append(joinType.name()).append(" JOIN ").append(FlowManager.getTableName(table));
        if (alias != null) {
            sql.append(" AS `").append(alias).append('`');
        }
        for (int i = 0; i < conditions.length; i++) {
            sql.append(i == 0 ? " ON " : " AND ");
            conditions[i].appendConditionToQuery(sql, args);
        }
    }
}
