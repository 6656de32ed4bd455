/*
 * Builds the database registration in its constructor. The Date converter goes into the holder's
 * shared typeConverters map first. Then one DatabaseDefinition is created for
 * AlertColumnDefinitions at version 1, each table adapter is attached to it, and one query-model
 * adapter is attached last. Every adapter is added together with this holder, so it is registered
 * with both the definition and the holder.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.welvilio.signl4.data.local.ScheduledDutyLocalAdapter;
import com.welvilio.signl4.model.remote.PermissionLocalAdapter;
import com.welvilio.signl4.model.remote.PushDeliveryLocalAdapter;
import com.welvilio.signl4.model.remote.TextLocalAdapter;

import java.util.Date;

/**
 * The app's database, registered by hand: the 21 tables and the TeamMemberQuery query model under
 * AlertColumnDefinitions (named "AppDatabase" by AppController's DatabaseConfig), and the Date
 * converter, which the adapters read in their constructors.
 */
public final class AppDatabaseHolder extends DatabaseHolder {
    public AppDatabaseHolder() {
        // Order matters: moving this below the adapters would leave the ones built with the holder
        // without a Date converter.
        typeConverters.put(Date.class, new DateConverter());
        DatabaseDefinition db = new DatabaseDefinition(AlertColumnDefinitions.class, 1);
        // Only the adapters constructed with this holder can reach its converters; the rest get
        // the definition alone.
        db.addModelAdapter(new SignlAdapter(this, db), this);
        db.addModelAdapter(new AlertParameterAdapter(db), this);
        db.addModelAdapter(new AlertTimelineEntryAdapter(this, db), this);
        db.addModelAdapter(new AlertAttachmentAdapter(db), this);
        db.addModelAdapter(new AlertCategoryAdapter(db), this);
        db.addModelAdapter(new AlertCategoryKeywordAdapter(db), this);
        db.addModelAdapter(new AlertCategoryAugmentationAdapter(db), this);
        db.addModelAdapter(new AlertCountInfoAdapter(this, db), this);
        db.addModelAdapter(new AlertCategoryCountInfoAdapter(db), this);
        db.addModelAdapter(new S4NotificationAdapter(this, db), this);
        db.addModelAdapter(new CountryCodeAdapter(db), this);
        db.addModelAdapter(new EventSourceAdapter(this, db), this);
        db.addModelAdapter(new NotificationProfileAdapter(db), this);
        db.addModelAdapter(new PhoneContactAddressAdapter(db), this);
        db.addModelAdapter(new UserAdapter(this, db), this);
        db.addModelAdapter(new TeamAdapter(this, db), this);
        db.addModelAdapter(new TeamMemberAdapter(this, db), this);
        db.addModelAdapter(new ScheduledDutyLocalAdapter(this, db), this);
        db.addModelAdapter(new PermissionLocalAdapter(db), this);
        db.addModelAdapter(new PushDeliveryLocalAdapter(db), this);
        db.addModelAdapter(new TextLocalAdapter(db), this);
        // MemberAdapter is added as a query model rather than a table, so it maps query results
        // instead of owning a table; it is the only one of that kind here.
        db.addQueryModelAdapter(new MemberAdapter(this, db), this);
    }
}
