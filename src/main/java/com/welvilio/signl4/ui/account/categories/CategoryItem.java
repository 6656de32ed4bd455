/*
 * Row model for one alert category. fromData builds it from an AlertCategory plus keyword counts,
 * writeToParcel and the Parcel constructor move it through a Parcel, and hasSameContentAs and
 * compareByName give the list its content checks and order. Categories sort after add and opt-out
 * rows, then by ascending sortIndex, with locked before unlocked, and then by name ignoring case.
 * The help card falls between the locked and unlocked categories. KeywordToggle holds one
 * keyword's flags and counts as equal to another by keywordId alone.
 */
package com.welvilio.signl4.ui.account.categories;

import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.database.AlertCategory;
import com.welvilio.signl4.database.AlertCategoryKeyword;
import com.welvilio.signl4.managers.auth.ContactManager;

import java.util.ArrayList;
import java.util.List;

public class CategoryItem extends Item implements Parcelable {
    public String name;
    public String imageKey;
    public int color;
    public int state = 0;
    public boolean editable;
    public boolean muteable;
    public List<KeywordToggle> keywords;
    public boolean locked;
    public int flags;
    public int sortIndex;
    public int variant = 0;
    public boolean pendingDelete;
    public Uri imageUri;

    public static final Creator<CategoryItem> CREATOR = new Creator<CategoryItem>() {
        @Override
        public CategoryItem createFromParcel(Parcel in) {
            return new CategoryItem(in);
        }

        @Override
        public CategoryItem[] newArray(int size) {
            return new CategoryItem[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them. pendingDelete is not in the
     * parcel, so a restored item starts with it false, and an empty or null URI string leaves
     * imageUri null.
     */
    private CategoryItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        imageKey = in.readString();
        color = in.readInt();
        state = in.readInt();
        editable = in.readByte() == 1;
        muteable = in.readByte() == 1;
        locked = in.readByte() == 1;
        flags = in.readInt();
        sortIndex = in.readInt();
        variant = in.readInt();
        String u = in.readString();
        if (!TextUtils.isEmpty(u))
            imageUri = Uri.parse(u);
        keywords = new ArrayList<>();
        in.readTypedList(keywords, CategoryItem.KeywordToggle.CREATOR);
    }

    /**
     * Returns null for a null category. An empty colour falls back to a fixed hex value, while a
     * non-empty one must be a string that Color.parseColor accepts, or it throws. muteable and
     * editable each need both the caller's option and a clear bit: with both options true, rank 6
     * gives neither and rank 2 gives only editable.
     */
    public static CategoryItem fromData(AlertCategory category, ContactManager contactManager,
            boolean showMuteOption, boolean showHiddenOption) {

        if (category == null)
            return null;
        CategoryItem item = new CategoryItem(category.categoryId);
        // the DB model keeps the name in color and the colour hex in title (see AlertCategoryAdapter)
        item.name = category.name;
        item.color = TextUtils.isEmpty(category.color)
                ? Color.parseColor("#30AFE5")
                : Color.parseColor(category.color);
        item.imageKey = category.description;
        item.locked = category.enabled;
        // flag 2 blocks muting, flag 4 blocks hiding
        item.muteable = showMuteOption && (category.rank & 2) == 0;
        item.editable = showHiddenOption && (category.rank & 4) == 0;
        item.flags = category.rank;
        item.sortIndex = category.level;
        item.variant = category.type;
        // the category's sound is kept in ringtoneUri, and the hide column in visible
        if (!TextUtils.isEmpty(category.ringtoneUri))
            item.imageUri = Uri.parse(category.ringtoneUri);

        // states: 0 = on, 1 = muted, 2 = off
        if (!category.visible) {
            // With visible false, mute chooses between 1 (muted) and 0 (on); the else branch gives
            // 2 whatever mute holds.
            item.state = category.mute ? 1 : 0;
        }
        else {
            item.state = 2;
        }

        item.keywords = new ArrayList<>();
        // One countKeywords query is made per keyword. A keyword is active when its count is at
        // least 2, so a count of 1 gives an inactive toggle.
        for (AlertCategoryKeyword k : category.getAlerts()) {
            long peerCount = contactManager.countKeywords(k.keyword);
            KeywordToggle toggle = new KeywordToggle(k.keyword, peerCount >= 2);
            item.keywords.add(toggle);
        }
        return item;
    }

    /**
     * Compares every field except sortIndex and pendingDelete, so a change to either of those
     * alone counts as unchanged content. Keyword lists are compared through KeywordToggle.equals,
     * that is by id only, so flipping active or enabled is not seen either.
     */
    @Override
    public boolean hasSameContentAs(Item o) {
        if (!(o instanceof CategoryItem))
            return false;
        CategoryItem other = (CategoryItem) o;
        if (!id.equals(other.id))
            return false;
        if (!TextUtils.equals(name, other.name))
            return false;
        if (color != other.color)
            return false;
        if (state != other.state)
            return false;
        if (!TextUtils.equals(imageKey, other.imageKey))
            return false;
        if (variant != other.variant)
            return false;
        if (editable != other.editable || muteable != other.muteable || locked != other.locked || flags != other.flags)
            return false;
        if ((keywords == null ? other.keywords == null : keywords.equals(other.keywords))
                && (imageUri == null ? other.imageUri == null : imageUri.equals(other.imageUri)))
            return true;

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getViewType() {
        return R.layout.item_category;
    }

    @Override
    public int compareTo(Object o) {
        return compareByName((Item) o);
    }

    /**
     * A worked order: sortIndex 1 against 3 gives -2, so this item comes first. With equal
     * indexes, a locked item comes before an unlocked one. After that, a null name sorts before
     * any name, and other names compare ignoring case. Against an add or opt-out row it returns 1,
     * placing this item after them.
     */
    @Override
    public int compareByName(Item o) {
        if (this.equals(o))
            return 0;

        if (o instanceof CategoryAddItem || o instanceof OptOutItem)
            return 1;
        if (o instanceof HelpItem) {
            return locked ? -1 : 1;
        }
        CategoryItem item = (CategoryItem) o;
        int index = sortIndex - item.sortIndex;
        if (index != 0)
            return index;
        if (locked != item.locked)
            return locked ? -1 : 1;
        if (name == null)
            return item.name == null ? 0 : -1;
        if (item.name == null)
            return 1;
        return name.compareToIgnoreCase(item.name);
    }

    /**
     * Tests bit 4 of flags, which fromData copies from rank and which also clears editable.
     */
    public boolean isHidden() {
        return (flags & 4) != 0;
    }

    /**
     * The flags parameter shadows the field, hence this.flags. The write order must stay in step
     * with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(imageKey);
        dest.writeInt(color);
        dest.writeInt(state);
        dest.writeByte((byte) (editable ? 1 : 0));
        dest.writeByte((byte) (muteable ? 1 : 0));
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeInt(this.flags);
        dest.writeInt(sortIndex);
        dest.writeInt(variant);
        dest.writeString(imageUri == null ? null : imageUri.toString());
        dest.writeTypedList(keywords);
    }

    public CategoryItem(@NonNull String id) {
        this.id = id;
    }

    /**
     * enabled starts true and the public constructor leaves it alone. equals looks only at
     * keywordId, which must be non-null on the receiving side.
     */
    public static class KeywordToggle implements Parcelable {

        public boolean enabled = true;
        public String keywordId;
        public boolean active;

        public KeywordToggle(String id, boolean b) {
            keywordId = id;
            active = b;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof KeywordToggle))
                return false;
            String id = ((KeywordToggle) o).keywordId;
            return keywordId.equals(id);
        }

        public static final Creator<KeywordToggle> CREATOR = new Creator<KeywordToggle>() {
            @Override
            public KeywordToggle createFromParcel(Parcel in) {
                return new KeywordToggle(in);
            }

            @Override
            public KeywordToggle[] newArray(int size) {
                return new KeywordToggle[size];
            }
        };

        /**
         * Booleans travel as ints here, unlike the bytes CategoryItem uses; the read order matches
         * writeToParcel.
         */
        private KeywordToggle(Parcel in) {
            keywordId = in.readString();
            active = in.readInt() == 1;
            enabled = in.readInt() == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(keywordId);
            dest.writeInt(active ? 1 : 0);
            dest.writeInt(enabled ? 1 : 0);
        }
    }
}
