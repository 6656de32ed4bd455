// Stand-in for the DBFlow library class Where, written from this app's calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * WHERE conditions joined by AND, then ORDER BY, LIMIT and OFFSET. The builder methods change
 * this Where and return it.
 */
public class Where<T> extends BaseModelQueriable<T> {
    private final BaseModelQueriable<T> statement;
    private final List<SQLOperator> conditions = new ArrayList<>();
    private final List<String> orderBys = new ArrayList<>();
    private int limit = -1;
    private int offset = -1;

    Where(BaseModelQueriable<T> statement) {
        super(statement.table);
        this.statement = statement;
    }

    Where<T> andAll(SQLOperator[] conditions) {
        for (SQLOperator condition : conditions) {
            and(condition);
        }
        return this;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBys.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public Where<T> orderBy(OrderBy orderBy) {
        orderBys.add(orderBy.getQuery());
        return this;
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    public Where<T> offset(int count) {
        offset = count;
        return this;
    }

    @Override
    boolean isCountQuery() {
        return statement.isCountQuery();
    }

    @Override
    void appendQuery(StringBuilder sql, List<Object> args) {
        statement.appendQuery(sql, args);
        for (int i = 0; i < conditions.size(); i++) {
            sql.append(i == 0 ? " WHERE " : " AND ");
            conditions.get(i).appendConditionToQuery(sql, args);
        }
        for (int i = 0; i < orderBys.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ",").append(orderBys.get(i));
        }
        // When only an offset is set, this writes LIMIT ? bound to -1, which SQLite reads as no
        // limit. DBFlow instead writes both numbers into the SQL and omits an unset LIMIT.
        if (limit >= 0 || offset >= 0) {
            sql.append(" LIMIT ?");
            args.add(limit);
        }
        if (offset >= 0) {
            sql.append(" OFFSET ?");
            args.add(offset);
        }
    }
}
