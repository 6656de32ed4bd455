/*
 * Adapts one alert record for the alerts list by splitting it into three comparable parts:
 * AlertState built from the Signl record, AlertIdentity from its AlertCategory, and AlertStatus
 * from a user. The state's bit fields answer the confirmed, resolved, pinned and muted questions
 * that the item exposes. hasSameContentAs compares the id and all three parts for list updates.
 * compareByName orders items newest first and keeps the loading row after every alert.
 */
package com.welvilio.signl4.ui.alerts;

import android.content.Context;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.database.AlertAttachment;
import com.welvilio.signl4.database.AlertCategory;
import com.welvilio.signl4.database.AlertParameter;
import com.welvilio.signl4.database.AlertTimelineEntry;
import com.welvilio.signl4.database.Signl;
import com.welvilio.signl4.database.TeamMember;
import com.welvilio.signl4.model.User;
import com.welvilio.signl4.utils.ContactUtilsKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlertItem extends Item
{
    public AlertState state;
    public AlertStatus status;
    public AlertIdentity identity;
    public List<AlertParameter> recipients;
    public List<AlertTimelineEntry> actions;
    public List<AlertAttachment> attachments;

    /**
     * Takes a database user, so the status comes from fromAlertDetails, which also reads that
     * user's membership for the given team. recipients takes the record's actions, and actions
     * takes its comments.
     */
    public AlertItem(final Context context, final Signl alert, final AlertCategory source, final com.welvilio.signl4.database.User ack, String team)
    {
        this.id = alert.id;
        this.state = AlertState.fromRecord(alert);
        this.identity = AlertIdentity.fromSource(source);
        this.status = AlertStatus.fromAlertDetails(context, ack, team);
        this.recipients = alert.getActions();
        this.actions = alert.getComments();
        this.attachments = alert.getAttachments();
    }

    /**
     * Same as the other constructor but for a model User, whose status carries only label, rank
     * and timestamp.
     */
    public AlertItem(final Context context, final Signl alert, final AlertCategory source, final User ack, String team)
    {
        this.id = alert.id;
        this.state = AlertState.fromRecord(alert);
        this.identity = AlertIdentity.fromSource(source);
        this.status = AlertStatus.fromAlert(context, ack, team);
        this.recipients = alert.getActions();
        this.actions = alert.getComments();
        this.attachments = alert.getAttachments();
    }

    public boolean isConfirmed()
    {
        return this.state.isAcknowledged();
    }

    public boolean isResolved()
    {
        return this.state.isResolved();
    }

    public boolean isGroupAlert()
    {
        return this.state.hasMultipleEntries();
    }


    @Override
    public int compareTo(Object another)
    {
        return compareByName((Item) another);
    }

    @Override
    public int getViewType()
    {
        return R.layout.item_alert;
    }

    @Override
    public boolean hasSameContentAs(Item other)
    {
        if(!(other instanceof AlertItem))
            return false;
        AlertItem that = (AlertItem) other;
        // An item whose identity or status is null never matches, not even an equal copy, so it is
        // always treated as changed.
        return this.id.equals(that.id) && state.matchesState(that.state) && identity != null && that.identity != null && identity.matchesIdentity(that.identity) && status != null && that.status != null && status.matchesStatus(that.status);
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
        else if (another instanceof AlertHelpItem)
        {
            AlertHelpItem helpItem = (AlertHelpItem)another;
            // An alert without a receive time sorts before the help card.
            if (state.receivedAt == null) {
                return -1;
            }

            // A later help date gives a positive result and moves the card first. Equal times
            // return -1 so the alert stays ahead, the mirror of AlertHelpItem returning 1.
            int crResult = helpItem.getDate().compareTo(this.state.receivedAt);
            return crResult == 0 ? -1 : crResult;
        }
        else
        {
            AlertItem alertModel = (AlertItem) another;

            // A missing receive time puts this alert first. When both times are missing this check
            // wins, so the result is -1 in both directions.
            if (state.receivedAt == null)
            {
                return -1;
            }
            if (alertModel.state.receivedAt == null)
            {
                return 1;
            }
            // The arguments are swapped to sort newest first: this alert at 10:00 and the other at
            // 09:00 gives a negative result, so this alert sorts ahead.
            return alertModel.state.receivedAt.compareTo(state.receivedAt);
        }
    }

    /**
     * True if the alert is neither confirmed nor resolved and the given
     * team member is not yet in the alert's tag list.
     */
    public boolean isAssignable(String teamMemberId)
    {
        return state.allowsCategory(teamMemberId);
    }

    public boolean isAcknowledgedOnly()
    {
        return state.isConfirmedOnly();
    }

    public boolean isVisibleTo(final String teamMemberId)
    {
        return state.isVisibleTo(teamMemberId);
    }

    public boolean isPinned()
    {
        return state.isPinnedFlag();
    }

    public boolean isMuted()
    {
        return state.isMutedFlag();
    }

    public static class AlertIdentity
    {
        public String name;
        public String category;
        public String team;

        private AlertIdentity()
        {
        }

        /**
         * Returns null for a null category, which hasSameContentAs then reads as a mismatch.
         */
        protected static AlertIdentity fromSource(AlertCategory source)
        {
            if (source == null)
                return null;
            AlertIdentity identity = new AlertIdentity();
            identity.name = source.categoryId;
            identity.category = source.color;
            identity.team = source.description;
            return identity;
        }

        /**
         * A null field on this side matches any value on the other. For example, an identity with
         * a null team still equals one with any team when name and category agree.
         */
        private boolean matchesIdentity(AlertIdentity identity)
        {
            if (name != null && !name.equals(identity.name))
                return false;

            if (category != null && !category.equals(identity.category))
                return false;

            if (team != null && !team.equals(identity.team))
                return false;

            return true;
        }
    }

    public static class AlertStatus
    {
		public int rank;
		public String label;
		public Date timestamp;

        public boolean isEditable;
        public boolean isUrgent;
        public boolean isClosed;

		private AlertStatus()
		{
		}

		public static AlertStatus fromAlert(final Context context, User ack, String resolver)
        {
			if (ack == null)
				return null;

			AlertStatus status = new AlertStatus();
			status.label = ack.getId();
			status.rank = ContactUtilsKt.getAvatarColor(ack, context);
			status.timestamp = ack.getImageLastModified();
            return status;
		}

        /**
         * When the resolver is not found as a contact, isUrgent, isEditable and isClosed stay
         * false.
         */
        public static AlertStatus fromAlertDetails(final Context context, com.welvilio.signl4.database.User ack, String resolver)
        {
            if (ack == null)
                return null;

            AlertStatus status = new AlertStatus();
            status.label = ack.uuid;
            status.rank = ack.getDisplayColor(context);
            status.timestamp = ack.imageLastModified;
            TeamMember member = ack.findContact(resolver);
            if (member != null)
            {
                status.isUrgent = member.isOnDuty;
                int dutyMode = member.dutyMode;
                // A dutyMode of 100 sets isClosed and forces isEditable to false; any other mode
                // makes isEditable follow isOverdue.
                status.isEditable = dutyMode != 100 && member.isOverdue;
                status.isClosed =  dutyMode == 100;
            }

            return status;
        }

        /**
         * All six status fields take part, so a change in any one of them reports different
         * content.
         */
        private boolean matchesStatus(AlertStatus status)
        {
            if (!label.equals(status.label))
                return false;

            if (rank != status.rank)
                return false;

            if (isUrgent != status.isUrgent)
                return false;

            if (isEditable != status.isEditable)
                return false;

            if (isClosed != status.isClosed)
                return false;

            if (timestamp != status.timestamp)
                return false;

            return true;
        }
    }

    public static class AlertState
    {
        public Date receivedAt;
        public String ownerId;
        public String ownerName;
        public Date resolvedAt;
        public Date escalatedAt;
        public List<String> tags;
        public int flags = 0;
        public int responseFlags = 0;
        public boolean isSecondary = false;
        public String statusText;
        public int level;
        public int mask;

		private AlertState()
		{
            this.tags = new ArrayList<>();
		}

        /**
         * Compares the state fields that affect the card; level, tags and resolvedAt are not
         * checked. A null ownerId, ownerName or statusText on this side matches anything.
         */
        private boolean matchesState(AlertState state)
        {
            if(receivedAt != state.receivedAt)
                return false;

            if (ownerId != null && !ownerId.equals(state.ownerId))
                return false;

            if (ownerName != null && !ownerName.equals(state.ownerName))
                return false;

            if (flags != state.flags)
                return false;

            if (responseFlags != state.responseFlags)
                return false;

            if (escalatedAt != state.escalatedAt)
                return false;

            if (isSecondary != state.isSecondary)
                return false;

            if (mask != state.mask)
                return false;

            if (statusText != null && !statusText.equals(state.statusText))
                return false;

            return true;
        }

		/**
		 * Copies record fields one to one; tags replaces the constructor's empty list with the
		 * record's acked user list.
		 */
		public static AlertState fromRecord(final Signl signl)
		{
			AlertState state = new AlertState();
			state.ownerId = signl.subject;
			state.ownerName = signl.text;
            state.flags = signl.status;
            state.isSecondary = signl.pending;
            state.responseFlags = signl.pendingStatus;
            state.mask = signl.flags;
            state.level = signl.requiredAcks;
            state.receivedAt = signl.creationDate;
            state.statusText = signl.closedUserId;
            state.escalatedAt = signl.ackedDate;
            state.resolvedAt = signl.closedDate;
            state.tags = signl.getAckedUserList();
			return state;
		}

        public boolean allowsCategory(String teamMemberId)
        {
            return !isAcknowledged() && !this.tags.contains(teamMemberId) && !isResolved();
        }

		public boolean isConfirmedOnly()
		{
			return isAcknowledged() && !isResolved();
		}

        /**
         * && binds tighter than ||, so the alert is visible when it is acknowledged, when it is
         * resolved, or when it has multiple entries and its tags contain the member.
         */
        public boolean isVisibleTo(final String teamMemberId)
        {
            return (isAcknowledged() || hasMultipleEntries() && this.tags.contains(teamMemberId)) || isResolved();
        }

        /**
         * Value 2 in mask marks pinned and value 8 marks muted; no other mask bits are read here.
         */
        public boolean isPinnedFlag()
        {
            return (mask & 2) != 0;
        }

        public boolean isMutedFlag()
        {
            return (mask & 8) != 0;
        }

        /**
         * A primary alert uses bit 2 of flags; a secondary alert needs bit 2 set in responseFlags
         * and clear in flags. For example, isSecondary true with flags 0 and responseFlags 2 gives
         * true, but flags 2 with responseFlags 2 gives false.
         */
        public boolean isAcknowledged()
        {
            return !isSecondary && (flags & 2) != 0 ||
                    isSecondary && (responseFlags & 2) != 0 && (flags & 2) == 0;
        }

        /**
         * Same rule as isAcknowledged, applied to bit 4.
         */
        public boolean isResolved()
        {
            return !isSecondary && (flags & 4) != 0 ||
                    isSecondary && (responseFlags & 4) != 0 && (flags & 4) == 0;
        }

        /**
         * level comes from the record's requiredAcks, so more than one required acknowledgement
         * counts as multiple entries.
         */
        public boolean hasMultipleEntries()
        {
            return level > 1;
        }
    }
}
