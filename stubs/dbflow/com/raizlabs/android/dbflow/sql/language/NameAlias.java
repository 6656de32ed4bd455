// Stand-in for the DBFlow library class NameAlias, written from this app's calls.
package com.raizlabs.android.dbflow.sql.language;

/**
 * A table alias such as TM, for From.as / Join.as and Property.withTable.
 */
public class NameAlias {
    private final String name;

    NameAlias(String name) {
        this.name = name;
    }

    /**
     * The name without quotes.
     */
    public String nameRaw() {
        return name;
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    public static class Builder {
        private final String name;

        public Builder(String name) {
            this.name = name;
        }

        public NameAlias build() {
            return new NameAlias(name);
        }
    }
}
