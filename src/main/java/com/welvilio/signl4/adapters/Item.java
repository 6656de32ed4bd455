/*
 * Base row model whose identity is its id alone: equals, hashCode and compareTo all read id, so id
 * must be non-null before any of them is called.
 */
package com.welvilio.signl4.adapters;

public abstract class Item implements Comparable {
    public String id;

    public abstract int getViewType();

    @Override
    public int compareTo(Object obj) {
        return compareByName((Item) obj);
    }

    public boolean hasSameContentAs(Item other) {
        return this.id.equals(other.id);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Item) && this.id.equals(((Item) obj).id);
    }

    /**
     * Equal ids short-circuit to 0; otherwise "abc" against "ABD" gives a negative result because
     * case is ignored.
     */
    public int compareByName(Item other) {
        if (equals(other)) {
            return 0;
        }
        return this.id.compareToIgnoreCase(other.id);
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }
}
