/*
 * ItemTouchHelper callback that allows only left swipes and no drags, and only on
 * CategoryViewHolder rows whose canBeMuted is true. A finished swipe reports the row's adapter
 * position to the OnSwipeListener given in setup. While a row moves, an orange rounded rectangle
 * and a white trash icon at the right edge are drawn behind it. setup must run before any drawing,
 * because paint and trashIcon stay null until then.
 */
package com.welvilio.signl4.ui.account.categories;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.welvilio.signl4.R;

public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private RectF bounds = new RectF();
    private Paint paint;
    private Drawable trashIcon;
    private int iconMargin;
    private int cornerRadius = 5;
    private float cornerRadiusPx = 5;
    private OnSwipeListener listener;

    public SwipeToDeleteCallback() {
        super(0, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(
            @NonNull RecyclerView recyclerView,
            @NonNull ViewHolder viewHolder,
            @NonNull ViewHolder target) {
        return false;
    }

    @Override
    public int getSwipeDirs(
            @NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {

        // Returning 0 turns off swiping for that row, so locked or non-muteable categories and
        // every other row type cannot be swiped.
        return viewHolder != null && viewHolder instanceof CategoryAdapter.CategoryViewHolder && ((CategoryAdapter.CategoryViewHolder)viewHolder).canBeMuted()
                ? ItemTouchHelper.LEFT
                : 0;
    }

    @Override
    public void onSelectedChanged(@Nullable ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(ViewHolder viewHolder, int direction) {
        if (viewHolder != null && listener != null) {
            listener.onSwiped(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, @NonNull ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;

        // Rows without an adapter position, such as ones being removed, get neither the background
        // nor the super call that moves the row.
        if (viewHolder.getAdapterPosition() < 0) return;
        // The rectangle is inset by cornerRadiusPx plus 1 on the left, top and right, and by 1 at
        // the bottom. For example, at density 2, 5 dp is 10 px, so the rectangle starts 11 px in.
        // It is drawn before super moves the row, so the sliding row uncovers it.
        bounds.set(itemView.getLeft() + cornerRadiusPx + 1,
                itemView.getTop() + cornerRadiusPx + 1,
                itemView.getRight() - cornerRadiusPx- 1,
                itemView.getBottom()-1);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

        int itemHeight = (itemView.getBottom() - itemView.getTop());

        int intrinsicWidth = trashIcon.getIntrinsicWidth();
        int intrinsicHeight = trashIcon.getIntrinsicHeight();

        // The icon is right-aligned, iconMargin from the row's right edge, and centred vertically.
        // For example, a 100 px row with a 24 px icon puts the icon's top 38 px below the row's
        // top.
        int xMarkLeft = itemView.getRight() - iconMargin - intrinsicWidth;
        int xMarkRight = itemView.getRight() - iconMargin;
        int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
        int xMarkBottom = xMarkTop + intrinsicHeight;
        trashIcon.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

        trashIcon.draw(canvas);

        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public void setup(Context context, OnSwipeListener listener) {

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(context, R.color.orange));


        // cornerRadius is the radius of the drawn corners, read from a dimension in pixels.
        // cornerRadiusPx is a fixed 5 dp turned into pixels and only insets the rectangle.
        cornerRadius =
                (int) context.getResources().getDimensionPixelSize(R.dimen.peers_item_corner_radius);
        cornerRadiusPx = (float) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                context.getResources().getDisplayMetrics());
        trashIcon = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.svg_trash);
        trashIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        iconMargin = (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin);

        this.listener = listener;
    }

    public interface OnSwipeListener {
        void onSwiped(int position);
    }
}
