/*
 * Image attachment row with sort order 3, so it sits between parameters (2) and audio attachments
 * (4). It carries the url, the name and the pixel size. Two image rows sort by name, ignoring
 * case, and count as the same content whenever their ids match.
 */
package com.welvilio.signl4.ui.alerts.details;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;

public class ImageAttachmentItem extends DetailItem {
    public final String url;
    public final int width;
    public final int height;
    public final String name;


    public ImageAttachmentItem(String url, String id, String name, int width, int height) {
        this.id = id;
        this.url = url;
        this.height = height;
        this.width = width;
        this.name = name;
    }

    @Override
    public int compareTo(Object another) {
        return compareByName((Item) another);
    }

    @Override
    public int getViewType() {
        return R.layout.item_alert_attachment_image;
    }

    @Override
    public int getSortOrder() {
        return 3;
    }

    @Override
    public boolean hasSameContentAs(Item other) {
        if (!(other instanceof ImageAttachmentItem)) {
            return false;
        }
        final ImageAttachmentItem otherItem = (ImageAttachmentItem) other;
        // Only the id is compared, so a changed url, name or size under the same id does not force
        // a rebind.
        return id.equals(otherItem.id);
    }

    @Override
    public int compareByName(Item other) {
        if (this.equals(other)) {
            return 0;
        }
        if (!(other instanceof ImageAttachmentItem)) {
            return super.compareByName(other);
        }

        ImageAttachmentItem otherImage = (ImageAttachmentItem) other;
        return name.compareToIgnoreCase(otherImage.name);
    }

}
