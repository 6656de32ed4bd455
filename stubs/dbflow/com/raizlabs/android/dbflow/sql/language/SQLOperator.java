// Stand-in for the DBFlow library class SQLOperator, written from this app's calls.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * A condition (or SET assignment) that writes its SQL with ? placeholders and adds their values.
 */
public interface SQLOperator {
    void appendConditionToQuery(StringBuilder sql, List<Object> args);
}
