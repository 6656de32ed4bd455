// Stand-in for the DBFlow library class IProperty, written from this app's calls.
package com.raizlabs.android.dbflow.sql.language.property;

/**
 * A column usable in a select list or ORDER BY.
 */
public interface IProperty {
    /**
     * The quoted column, with its table alias and AS alias when set.
     */
    String getQuery();
}
