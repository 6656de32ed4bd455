/*
 * Binds a sorted list of category rows, an add row, an opt-out info row and a help card, picking
 * each row's view holder from the item's layout id. Deleting a category takes two steps:
 * removeItemWithUndo marks it pending and redraws it as an orange row with an undo button. A
 * Handler then calls the category listener's onCategoryRemoved after 2500 ms, unless onUndoClicked
 * first cancels the runnable stored under the item's id in pendingRunnables. Taps on an editable
 * row's circle cycle its state through on, muted and off and report the new value. Other row taps
 * and the add row go to the same category listener, and closing the help card goes to the help
 * listener.
 */
package com.welvilio.signl4.ui.account.categories;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.SortedList;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.BaseViewHolder;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.adapters.ItemDiffCallback;
import com.welvilio.signl4.adapters.SortedListAdapter;
import com.welvilio.signl4.ui.controls.CircleView;
import com.welvilio.signl4.utils.Analytics;
import com.welvilio.signl4.utils.HelpCardsPrefs;
import com.welvilio.signl4.utils.images.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryAdapter extends SortedListAdapter<BaseViewHolder> {

    /**
     * These colours are resolved once in the constructor and reused on every CategoryViewHolder
     * bind: dark grey for the gradient tail, orange for a pending-delete row, bright grey for the
     * off state and white for normal name text.
     */
    private final int darkGreyColor;
    private final int orangeColor;
    private final int brightGreyColor;
    private final int whiteColor;
    private final ImageLoader imageLoader;

    private CategoryListener categoryListener;
    private HelpListener helpListener;
    private List<String> pendingDeletes = new ArrayList<>();

    private final Handler handler = new Handler();

    HashMap<String, Runnable> pendingRunnables = new HashMap<>();

    public CategoryAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        this.imageLoader = imageLoader;
        darkGreyColor = ContextCompat.getColor(this.context, R.color.darkGrey);
        orangeColor = ContextCompat.getColor(context, R.color.orange);
        brightGreyColor = ContextCompat.getColor(this.context, R.color.brightGrey);
        whiteColor = ContextCompat.getColor(this.context, R.color.white);
        this.items = new SortedList<>(Item.class, new ItemDiffCallback(this));
    }

    /**
     * Returns the first CategoryItem in list order. It returns null when the list is empty or
     * holds only add, opt-out and help rows, so refreshHelpItem can use it as a yes/no test.
     */
    private CategoryItem findCategoryItem() {
        if (items.size() <= 0)
            return null;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Item item = items.get(i);
            if (item instanceof CategoryItem)
                return (CategoryItem)item;
        }
        return null;
    }

    /**
     * Runs on the handler once the delay ends. It does not remove the row from this adapter; it
     * only hands the item, still flagged pendingDelete, to the listener.
     */
    private void commitDelete(CategoryItem item) {
        categoryListener.onCategoryRemoved(item);
    }

    @Override
    public void addAll(List<Item> l) {
        super.addAll(l);
        refreshHelpItem();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the layout resource id that the item's getViewType returns, so one
        // value both inflates the layout and picks the holder. Any layout id not listed here gets
        // an AddViewHolder.
        View view = inflater.inflate(viewType, parent, false);

        switch (viewType) {
            case R.layout.item_category:
                return new CategoryViewHolder(view);
            case R.layout.item_category_optout_info:
                return new OptOutViewHolder(view);
            case R.layout.item_help:
                return new HelpViewHolder(view);
            default:
                return new AddViewHolder(view);
        }
    }

    /**
     * A non-category row is removed at once, with no undo, and the help card is re-checked. A
     * category row stays in the list, is redrawn as pending, and reaches the listener only if no
     * undo comes within 2500 ms.
     */
    public void removeItemWithUndo(int position) {
        Item item = items.get(position);

        if (!(item instanceof CategoryItem)) {
            removeAt(position);
            refreshHelpItem();
            return;
        }

        CategoryItem categoryItem = (CategoryItem) item;
        // The flag is set before update so that the rebind shows the orange deleted look rather
        // than the normal row.
        categoryItem.pendingDelete = true;
        pendingDeletes.add(categoryItem.id);
        update(categoryItem);

        Runnable pendingRunnable = () -> commitDelete(categoryItem);

        // the delete is committed after a delay unless it is undone
        handler.postDelayed(pendingRunnable, 2500);
        // The runnable is stored under the item id so that onUndoClicked, which only knows the
        // bound item, can look it up and cancel it.
        pendingRunnables.put(categoryItem.id, pendingRunnable);
    }

    public void setCategoryListener(CategoryListener listener) {
        this.categoryListener = listener;
    }

    public void setHelpListener(HelpListener listener) {
        this.helpListener = listener;
    }

    /**
     * This method only adds or updates the help card; nothing here removes it. When the list holds
     * no category, for example right after an empty load, no card is added.
     */
    public void refreshHelpItem () {
        if (findCategoryItem() == null)
            return;

        // 64: flag of the categories help card
        if (HelpCardsPrefs.isHelpCardUnread(this.context, 64)) {
            addOrUpdate(new HelpItem(context.getString(R.string.categories_help_category)));
        }
    }

    public interface CategoryListener {
        void onCategoryClicked(CategoryItem item, int position);
        void onCategoryStateChanged(CategoryItem item, int position);
        void onCategoryRemoved(CategoryItem item);
        void onAddRequested(String id);
    }

    public interface HelpListener {
        void onHelpClosed(HelpItem item);
    }

    class OptOutViewHolder extends BaseViewHolder<OptOutItem> {
        private final TextView optOutText;
        public OptOutViewHolder(View itemView) {
            super(itemView);
            optOutText = itemView.findViewById(R.id.category_item_optout_info_text);
        }

        @Override
        public void bind(OptOutItem item) {
            optOutText.setText(item.text);
        }

    }

    /**
     * The close listener is attached once in the constructor, while helpItem is replaced on every
     * bind, so a reused holder reports the card it currently shows.
     */
    class HelpViewHolder extends BaseViewHolder<HelpItem> implements View.OnClickListener {

        private final TextView helpText;
        private final ImageButton closeButton;
        private HelpItem helpItem;

        public HelpViewHolder(View itemView) {
            super(itemView);
            helpText = itemView.findViewById(R.id.item_help_text);
            closeButton = itemView.findViewById(R.id.item_help_close);
            closeButton.setOnClickListener(this);
        }

        @Override
        public void bind(HelpItem item) {
            helpItem = item;
            helpText.setText(item.getText());
        }

        @Override
        public void onClick(View v) {
            if (helpListener != null) {
                helpListener.onHelpClosed(helpItem);
            }
        }
    }

    public class AddViewHolder extends BaseViewHolder<CategoryAddItem> implements View.OnClickListener {
        CategoryAddItem addItem;
        CircleView addCircle;

        public AddViewHolder(View itemView) {
            super(itemView);
            addCircle = itemView.findViewById(R.id.category_item_add_circle);
        }

        @Override
        public void bind(CategoryAddItem item) {
            addItem = item;
            itemView.setOnClickListener(this);
            addCircle.setCircleColor(ContextCompat.getColor(context,R.color.white));
            addCircle.setImageColor(ContextCompat.getColor(context,R.color.white));
        }

        @Override
        public void onClick(View v) {
            if (categoryListener != null) {
                categoryListener.onAddRequested(addItem.categoryName);
            }
        }
    }

    /**
     * One layout has two looks: pending delete, which is orange and shows only the deleted text
     * and the undo button, and normal, which shows image, name, state circle and gradient. The
     * item field holds the last bound CategoryItem, which the click, undo and canBeMuted code all
     * read.
     */
    public class CategoryViewHolder extends BaseViewHolder<CategoryItem> implements View.OnClickListener {

        private final View background;
        private final TextView nameView;
        private final ImageView imageView;
        private final CircleView circleView;
        private final TextView deletedView;
        private final Button undoButton;
        private CategoryItem item;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.category_item_gradient);
            nameView = itemView.findViewById(R.id.category_item_name);
            imageView = itemView.findViewById(R.id.category_item_image);
            circleView = itemView.findViewById(R.id.category_item_circle);
            deletedView = itemView.findViewById(R.id.category_item_deleted_text);
            undoButton = itemView.findViewById(R.id.category_item_undo);
        }

        /**
         * The delayed delete is cancelled first so it cannot fire after the undo. The id is then
         * dropped from both tracking structures, the flag is cleared and the row is rebound. If no
         * runnable is stored for the id, only removeCallbacks is skipped. The analytics event is
         * sent with undone set to true.
         */
        private void onUndoClicked(View view) {
            Runnable pendingRunnable = pendingRunnables.get(item.id);
            pendingRunnables.remove(item.id);
            if (pendingRunnable != null) handler.removeCallbacks(pendingRunnable);
            pendingDeletes.remove(item.id);
            item.pendingDelete = false;
            update(item);

            Bundle bundle = new Bundle();
            bundle.putString("item_name", item.name);
            bundle.putInt("keywords_count", item.keywords.size());
            bundle.putBoolean("undone", true);
            Analytics.INSTANCE.logEventWithParams("category_deleted", bundle);
        }

        /**
         * State 2 dims the background and circle to 40% opacity and uses a bright-grey gradient
         * and name. States 0, 1 and any other value draw at full opacity with the item's own
         * colour.
         */
        private void applyState(int state) {
            int icon = iconForState(state);
            circleView.setImageRessource(icon);

            // 2: off
            if (state == 2) {
                background.setAlpha(0.4f);
                circleView.setAlpha(0.4f);
                nameView.setTextColor(brightGreyColor);
                applyBackground(brightGreyColor);
            }
            else {
                background.setAlpha(1.f);
                circleView.setAlpha(1.f);
                nameView.setTextColor(whiteColor);
                applyBackground(item.color);
            }
        }

        private void applyBackground(int color) {
            GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;

            // These are four evenly spaced stops: the colour at the start, then dark grey at one
            // third, two thirds and the end. The colour therefore fades to dark grey over the
            // first third, and the rest stays dark grey; in right-to-left layouts the gradient is
            // mirrored.
            int[] colors = {color, darkGreyColor, darkGreyColor, darkGreyColor};
            if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
                orientation = GradientDrawable.Orientation.RIGHT_LEFT;

            GradientDrawable drawable = new GradientDrawable(orientation, colors);
            background.setBackground(drawable);
        }

        @Override
        public void bind(CategoryItem item) {
            this.item = item;

            // Holders are reused, so each branch sets the visibility of every child view; a row
            // recycled from the other look would otherwise keep stale views. Alpha is reset to 1
            // here because an off-state row left it at 0.4.
            if (item.pendingDelete) {
                background.setBackgroundColor(orangeColor);
                background.setAlpha(1.f);
                imageView.setVisibility(View.GONE);
                nameView.setVisibility(View.GONE);
                circleView.setVisibility(View.GONE);
                deletedView.setVisibility(View.VISIBLE);
                undoButton.setVisibility(View.VISIBLE);
                undoButton.setOnClickListener(this::onUndoClicked);
            }
            else {
                imageView.setVisibility(View.VISIBLE);
                imageLoader.loadImageByUrl(item.imageKey, imageView);
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(item.name);
                circleView.setVisibility(item.isHidden() ? View.GONE : View.VISIBLE);
                if (item.editable)
                    circleView.setOnClickListener(this);
                else {
                    // setOnClickListener(null) leaves the view clickable, so clickable is cleared
                    // as well to stop the circle taking taps.
                    circleView.setOnClickListener(null);
                    circleView.setClickable(false);
                }
                applyState(item.state);
                deletedView.setVisibility(View.GONE);
                undoButton.setVisibility(View.GONE);
                itemView.setOnClickListener(this);
            }
        }

        /**
         * SwipeToDeleteCallback allows a swipe only when this returns true, that is for an
         * unlocked item with muteable set, judged on the last bound item.
         */
        public boolean canBeMuted() {
            return !item.locked && item.muteable;
        }

        @Override
        public void onClick(View v) {
            if (categoryListener != null) {
                // The new state is stored and drawn before the listener hears of it. For example,
                // tapping a muted row (1) moves it to off (2) and dims it. With no listener set,
                // nothing changes at all.
                if (v.getId() == circleView.getId()) {
                    int state = nextState(item.state);
                    item.state = state;
                    applyState(state);
                    categoryListener.onCategoryStateChanged(item, this.getAdapterPosition());
                }
                else {
                    categoryListener.onCategoryClicked(item, this.getAdapterPosition());
                }
            }
        }

        // states: 0 = on, 1 = muted, 2 = off
        private int nextState(int state) {
            // Cycles 0 to 1 to 2 and back to 0; any value outside 0 to 2 restarts at 0.
            switch (state) {
                case 0:
                    return 1;
                case 1:
                    return 2;
                case 2:
                default:
                    return 0;
            }

        }

        public static int iconForState(int state) {
            switch (state) {
                case 1:
                    return R.drawable.svg_mute;
                case 2:
                    return R.drawable.svg_hide;
                case 0:
                default:
                    return R.drawable.svg_alarm;
            }

        }
    }
}
