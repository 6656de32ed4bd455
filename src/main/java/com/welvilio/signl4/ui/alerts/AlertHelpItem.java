/*
 * List item for a dismissible help card that sorts among alert items by date. Because every card
 * has the same fixed id, content checks fall back to the date. Its ordering mirrors
 * AlertItem.compareByName, so both sides agree on where the card sits.
 */
package com.welvilio.signl4.ui.alerts;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;

import java.util.Date;

public class AlertHelpItem extends Item
{
	private final String title;
    private Date date;

    public AlertHelpItem(Date date, String title)
    {
        // Every help item shares this id, so hasSameContentAs compares dates instead. date must be
        // non-null.
        this.id = "ALERTS_HELP_ID";
        this.title = title;
        this.date = date;
	}

	@Override
	public int compareTo(Object o)
	{
		return compareByName((Item)o);
	}

    @Override
    public boolean hasSameContentAs(Item other)
    {
        if(!(other instanceof AlertHelpItem))
            return false;

        AlertHelpItem helpItem = (AlertHelpItem)other;
        return date.equals(helpItem.date);
    }

    @Override
    public int compareByName(Item another)
    {
        if (this.equals(another))
        {
            return 0; // the items are the same
        }
        else if (another == null || (another instanceof LoadingAlertModel))
        {
            return -1;
        }
        else if (!(another instanceof AlertItem))
        {
            return 1;
        }
        else
        {
            AlertItem alertModel = (AlertItem) another;

            if (alertModel.state.receivedAt == null)
            {
                return 1;
            }
            else
            {
                // Reversing the date order puts newer entries first: a card dated 10:00 against an
                // alert received at 09:00 gives compareTo 1, which is returned as -1, so the card
                // comes first.
                int compared = date.compareTo(alertModel.state.receivedAt);
                if (compared == 0)
                {
                    // On equal times the card goes after the alert, matching AlertItem's -1 for
                    // the same pair.
                    return 1;
                }
                else
                {
                    return -compared;
                }
            }
        }
    }

	public Date getDate()
	{
		return date;
	}

	public String getTitle()
	{
		return title;
	}

    @Override
    public int getViewType()
    {
        return R.layout.item_help;
    }

    /**
     * The activity passes this value to HelpCardsPrefs.addHelpCardsRead when the card is
     * dismissed.
     */
    public int getSpanSize()
    {
        return 32;
    }
}
