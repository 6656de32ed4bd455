/*
 * Parcelable set of alert list filter options, with getFilterFlags turning status into a bit mask.
 * Dates are optional: the constructor stores one only for positive millis, and the parcel uses -1
 * for a missing date.
 */
package com.welvilio.signl4.ui.alerts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class AlertsFilter implements Parcelable
{
	public Date startDate = null;
	public Date endDate = null;
	public boolean unreadOnly = false;
	public int sortMode = 0;
	public int sourceType = 0;
	public int status = 0;
	public String categoryId;

	public AlertsFilter(final int sourceType, final long startMillis, final long endMillis, final int status, final int sortMode, final String categoryId)
	{
		this.sourceType = sourceType;
		if (startMillis > 0)
			this.startDate = new Date(startMillis);

		if (endMillis > 0)
			this.endDate = new Date(endMillis);

		this.status = status;

		this.sortMode = sortMode;
        this.categoryId = categoryId;
	}

	/**
	 * Status 0 yields 1|4|2|8|0x10|0x20 = 63, status 1 yields 1|8|0x10|0x20 = 57, status 2 yields
	 * 2, and any other status returns null.
	 */
	public Integer getFilterFlags()
	{
		Integer flags = null;
		switch (status)
		{
		case 0:
			flags = 1 | 4;
			flags |= 2;
			flags |= 8;
			flags |= 0x10;
			flags |= 0x20;
			break;
		case 1:
			flags = 1;
			flags |= 8;
			flags |= 0x10;
			flags |= 0x20;
			break;
		case 2:
			flags = 2;
			break;
		default:
			break;
		}
		return flags;
	}

    public static final Parcelable.Creator<AlertsFilter> CREATOR = new Parcelable.Creator<AlertsFilter>()
    {
        public AlertsFilter createFromParcel(Parcel in)
        {
            return new AlertsFilter(in);
        }

        public AlertsFilter[] newArray(int size)
        {
            return new AlertsFilter[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // Field order here must match the Parcel constructor exactly. Dates travel as millis with
        // -1 for null, and unreadOnly travels as 1 or 0.
        out.writeInt(sourceType);
        out.writeInt(sortMode);
        out.writeLong(startDate != null ? startDate.getTime() : -1L);
        out.writeLong(endDate != null ? endDate.getTime() : -1L);
        out.writeInt(status);
        out.writeInt(unreadOnly ? 1 : 0);
        out.writeString(categoryId);
    }

    protected AlertsFilter(Parcel in)
    {
        // Reads in the same order writeToParcel writes; unreadOnly is true only for the value 1.
        sourceType = in.readInt();
        sortMode = in.readInt();
        long timestamp = in.readLong();
        startDate = timestamp == -1L ? null : new Date(timestamp);
        timestamp = in.readLong();
        endDate = timestamp == -1L ? null : new Date(timestamp);
        status = in.readInt();
        unreadOnly = in.readInt() == 1;
        categoryId = in.readString();
    }
}
