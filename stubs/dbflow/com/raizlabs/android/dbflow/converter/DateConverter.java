// Stand-in for the DBFlow library class DateConverter, written from this app's calls.
package com.raizlabs.android.dbflow.converter;

import java.util.Date;

/**
 * Stores a Date as its epoch milliseconds; null stays null both ways.
 */
public class DateConverter extends TypeConverter<Long, Date> {
    @Override
    public Long getDBValue(Date model) {
        return model == null ? null : model.getTime();
    }

    @Override
    public Date getModelValue(Long data) {
        return data == null ? null : new Date(data);
    }
}
