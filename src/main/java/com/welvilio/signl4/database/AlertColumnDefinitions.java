package com.welvilio.signl4.database;

import com.welvilio.signl4.model.remote.MessageRecord;

public class AlertColumnDefinitions {

    /**
     * Each nested class pairs one table type with literal column names and SQLite storage types.
     * These names must match the strings the table's adapter reads and writes, including suffixed
     * forms like phoneContactAddress_phoneNumber.
     */
    public static class DurationColumnSetup extends d.b.a.a.f.f.a<DurationEntry> {
        public DurationColumnSetup(Class<DurationEntry> table) {
            super(table);
        }

        @Override
        public void c() {
            d(d.b.a.a.f.c_2.INTEGER, "duration");
        }
    }

    public static class ReceivedAtColumnSetup extends d.b.a.a.f.f.a<MessageRecord> {
        public ReceivedAtColumnSetup(Class<MessageRecord> table) {
            super(table);
        }

        @Override
        public void c() {
            d(d.b.a.a.f.c_2.INTEGER, "receivedAt");
        }
    }

    /**
     * Both columns use the same INTEGER type, held once in a local.
     */
    public static class OptionsOrderColumnSetup extends d.b.a.a.f.f.a<AlertCategory> {
        public OptionsOrderColumnSetup(Class<AlertCategory> table) {
            super(table);
        }

        @Override
        public void c() {
            d.b.a.a.f.c_2 integerType = d.b.a.a.f.c_2.INTEGER;
            d(integerType, "options");
            d(integerType, "order");
        }
    }

    public static class KeywordMatchingColumnSetup extends d.b.a.a.f.f.a<AlertCategory> {
        public KeywordMatchingColumnSetup(Class<AlertCategory> table) {
            super(table);
        }

        @Override
        public void c() {
            d(d.b.a.a.f.c_2.INTEGER, "keywordMatching");
        }
    }

    /**
     * isDefault, mute and hide are declared INTEGER because SQLite has no boolean type. The
     * timeline adapter likewise writes its boolean as 1 or 0.
     */
    public static class IsDefaultColumnSetup extends d.b.a.a.f.f.a<AlertCategory> {
        public IsDefaultColumnSetup(Class<AlertCategory> table) {
            super(table);
        }

        @Override
        public void c() {
            d(d.b.a.a.f.c_2.INTEGER, "isDefault");
        }
    }

    public static class MuteHideColumnSetup extends d.b.a.a.f.f.a<AlertCategory> {
        public MuteHideColumnSetup(Class<AlertCategory> table) {
            super(table);
        }

        @Override
        public void c() {
            d.b.a.a.f.c_2 integerType = d.b.a.a.f.c_2.INTEGER;
            d(integerType, "mute");
            d(integerType, "hide");
        }
    }

    /**
     * ringtoneUri is declared TEXT.
     */
    public static class RingtoneUriColumnSetup extends d.b.a.a.f.f.a<AlertCategory> {
        public RingtoneUriColumnSetup(Class<AlertCategory> table) {
            super(table);
        }

        @Override
        public void c() {
            d(d.b.a.a.f.c_2.TEXT, "ringtoneUri");
        }
    }

    /**
     * DurationEntry takes columns from two classes here, duration and type. Each declares one
     * INTEGER column.
     */
    public static class TypeColumnSetup extends d.b.a.a.f.f.a<DurationEntry> {
        public TypeColumnSetup(Class<DurationEntry> table) {
            super(table);
        }

        @Override
        public void c() {
            d(d.b.a.a.f.c_2.INTEGER, "type");
        }
    }

    public static class UserIdColumnSetup extends d.b.a.a.f.f.a<AlertRecord> {
        public UserIdColumnSetup(Class<AlertRecord> table) {
            super(table);
        }

        @Override
        public void c() {
            d(d.b.a.a.f.c_2.TEXT, "userId");
        }
    }

    public static class PhoneNumberColumnSetup extends d.b.a.a.f.f.a<User> {
        public PhoneNumberColumnSetup(Class<User> table) {
            super(table);
        }

        @Override
        public void c() {
            d(d.b.a.a.f.c_2.TEXT, "phoneContactAddress_phoneNumber");
        }
    }

}
