// Stand-in for the DBFlow library class From, written from this app's calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The FROM part of a SELECT or DELETE: the table, its alias and its joins.
 */
public class From<T> extends BaseModelQueriable<T> {
    private final String head;
    private final boolean count;
    private String alias;
    private final List<Join<T>> joins = new ArrayList<>();

    From(String head, Class<T> table, boolean count) {
        super(table);
        this.head = head;
        this.count = count;
    }

    public From<T> as(String alias) {
        this.alias = alias;
        return this;
    }

    public Join<T> join(Class<?> table, Join.JoinType joinType) {
        Join<T> join = new Join<>(this, table, joinType);
        joins.add(join);
        return join;
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<T>(this).andAll(conditions);
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        return where().orderBy(property, ascending);
    }

    @Override
    boolean isCountQuery() {
        return count;
    }

    @Override
    void appendQuery(StringBuilder sql, List<Object> args) {
        sql.append(head).append(" FROM ").append(FlowManager.getTableName(table));
        if (alias != null) {
            sql.append(" AS `").append(alias).append('`');
        }
        for (Join<T> join : joins) {
            join.appendJoin(sql, args);
        }
    }
}
