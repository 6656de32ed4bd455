/*
 * Declares schema migrations for existing tables, each nested class naming its target model class
 * and adding one or two columns. Each class passes the table class to the DBFlow
 * AlterTableMigration constructor and queues columns with addColumn inside onPreMigrate; the
 * library then emits the ALTER TABLE ADD COLUMN statements. No class holds state of its own beyond
 * what the base migration keeps, and none depends on another. Most columns are INTEGER; the
 * ringtone, user and phone columns are TEXT.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.welvilio.signl4.model.remote.MessageRecord;

/**
 * Only a namespace for the static nested migrations; it is never instantiated for its own sake.
 */
public class AlertColumnDefinitions {

    /**
     * Adds the INTEGER duration column to the AlertAttachment table.
     */
    public static class DurationColumnSetup extends AlterTableMigration<AlertAttachment> {
        public DurationColumnSetup(Class<AlertAttachment> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "duration");
        }
    }

    /**
     * Adds receivedAt to the MessageRecord table as INTEGER; existing rows get NULL there until
     * written again.
     */
    public static class ReceivedAtColumnSetup extends AlterTableMigration<MessageRecord> {
        public ReceivedAtColumnSetup(Class<MessageRecord> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "receivedAt");
        }
    }

    public static class OptionsOrderColumnSetup extends AlterTableMigration<AlertCategory> {
        public OptionsOrderColumnSetup(Class<AlertCategory> table) {
            super(table);
        }

        /**
         * Queued columns are added in call order, so options comes before order in the altered
         * table.
         */
        @Override
        public void onPreMigrate() {
            // One type value is shared by both calls, so both new columns get INTEGER affinity.
            SQLiteType integerType = SQLiteType.INTEGER;
            addColumn(integerType, "options");
            addColumn(integerType, "order");
        }
    }

    /**
     * Adds a single INTEGER keywordMatching column to the AlertCategory table.
     */
    public static class KeywordMatchingColumnSetup extends AlterTableMigration<AlertCategory> {
        public KeywordMatchingColumnSetup(Class<AlertCategory> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "keywordMatching");
        }
    }

    public static class IsDefaultColumnSetup extends AlterTableMigration<AlertCategory> {
        public IsDefaultColumnSetup(Class<AlertCategory> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "isDefault");
        }
    }

    public static class MuteHideColumnSetup extends AlterTableMigration<AlertCategory> {
        public MuteHideColumnSetup(Class<AlertCategory> table) {
            super(table);
        }

        /**
         * Both flags are added by one migration, so a schema that has run it has either both
         * columns or neither.
         */
        @Override
        public void onPreMigrate() {
            SQLiteType integerType = SQLiteType.INTEGER;
            addColumn(integerType, "mute");
            addColumn(integerType, "hide");
        }
    }

    public static class RingtoneUriColumnSetup extends AlterTableMigration<AlertCategory> {
        public RingtoneUriColumnSetup(Class<AlertCategory> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // Stored as TEXT because the value is a URI string, not a number.
            addColumn(SQLiteType.TEXT, "ringtoneUri");
        }
    }

    /**
     * AlertAttachment takes columns from two classes here, duration and type. Each declares one
     * INTEGER column.
     */
    public static class TypeColumnSetup extends AlterTableMigration<AlertAttachment> {
        public TypeColumnSetup(Class<AlertAttachment> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "type");
        }
    }

    public static class UserIdColumnSetup extends AlterTableMigration<AlertRecord> {
        public UserIdColumnSetup(Class<AlertRecord> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // Adds userId as TEXT to the AlertRecord table.
            addColumn(SQLiteType.TEXT, "userId");
        }
    }

    public static class PhoneNumberColumnSetup extends AlterTableMigration<User> {
        public PhoneNumberColumnSetup(Class<User> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // The column name is passed exactly as written, underscore-joined prefix included.
            addColumn(SQLiteType.TEXT, "phoneContactAddress_phoneNumber");
        }
    }

}
