/*
 * Audio attachment row in the alert details list, with sort order 4 so it follows image
 * attachments (3). Two audio rows sort by name, ignoring case. A row counts as changed when its
 * playback flag or its id differs.
 */
package com.welvilio.signl4.ui.alerts.details;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;

public class AudioAttachmentItem extends DetailItem {
    public final String url;
    /**
     * hasSameContentAs reads this flag, so flipping it makes the row count as changed.
     */
    public boolean isPlaying = false;
    public final String name;
    public String mediaPath;


    public AudioAttachmentItem(String url, String id, String name) {
        this.id = id;
        this.url = url;
        this.name = name;
    }

    @Override
    public int compareTo(Object another) {
        return compareByName((Item) another);
    }

    @Override
    public int getViewType() {
        return R.layout.item_alert_attachment_audio;
    }

    @Override
    public int getSortOrder() {
        return 4;
    }

    @Override
    public boolean hasSameContentAs(Item other) {
        if (!(other instanceof AudioAttachmentItem)) {
            return false;
        }
        final AudioAttachmentItem otherItem = (AudioAttachmentItem) other;

        if (this.isPlaying != otherItem.isPlaying) {
            return false;
        }
        return id.equals(otherItem.id);
    }

    @Override
    public int compareByName(Item other) {
        if (this.equals(other)) {
            return 0;
        }
        if (!(other instanceof AudioAttachmentItem)) {
            return super.compareByName(other);
        }

        AudioAttachmentItem otherAudio = (AudioAttachmentItem) other;
        // The comparison ignores case, so "alarm" sorts before "Beep". Rows that are not audio
        // were already ordered above by section.
        return name.compareToIgnoreCase(otherAudio.name);
    }

}
