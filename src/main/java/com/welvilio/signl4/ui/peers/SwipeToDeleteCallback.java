/*
 * Left-swipe handling for the peers list: only InvitedViewHolder rows that are not already pending
 * can be swiped, and each swipe's adapter position goes to the OnSwipeListener. While a row moves,
 * an orange rounded rectangle with a white trash icon is painted behind it. initialize must run
 * before any drawing, because paint and trashIcon stay null until then; dragging to reorder is
 * disabled.
 */
package com.welvilio.signl4.ui.peers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.signl4.R;

public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
    public interface OnSwipeListener {
        public void onSwiped(int adapterPosition);
    }

    private Paint paint;
    private Drawable trashIcon;
    private int iconMargin;

    private RectF rect = new RectF();
    /**
     * Used as 5 px until initialize replaces it with the dimension resource.
     */
    private int cornerRadius = 5;

    private OnSwipeListener listener;

    public SwipeToDeleteCallback() {
        // No drag directions and left swipe only; getSwipeDirs narrows this further for each row.
        super(0, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int direction) {
        super.onSelectedChanged(viewHolder,direction);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Does nothing when no listener was set; the adapter position is forwarded as is and can
        // be RecyclerView.NO_POSITION if the row was already unbound.
        if (viewHolder == null || listener == null)
            return;
        listener.onSwiped(viewHolder.getBindingAdapterPosition());
    }
    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Any other holder type, and invited rows already pending, return 0 so they cannot be
        // swiped.
        if (!(viewHolder instanceof PeersAdapter.InvitedViewHolder))
            return 0;
        PeersAdapter.InvitedViewHolder mViewHolder = (PeersAdapter.InvitedViewHolder)viewHolder;

        return mViewHolder.isSwipeable()? ItemTouchHelper.LEFT : 0;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        int itemPosition = viewHolder.getBindingAdapterPosition();
        // A row with no binding position is skipped entirely, including the super call that moves
        // the view.
        if (itemPosition < 0)
            return;
        // The rectangle is inset by 1 px on each side and covers the whole row regardless of dX,
        // so the full-width background is there from the start of the swipe.
        rect.set(itemView.getLeft() + 1, itemView.getTop() + 1, itemView.getRight() - 1, itemView.getBottom() - 1);
        c.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        int itemHeight = itemView.getBottom() - itemView.getTop();
        int intrinsicWidth = trashIcon.getIntrinsicWidth();
        int intrinsicHeight = trashIcon.getIntrinsicHeight();

        // Calculate position of delete icon
        int deleteIconLeft = itemView.getRight() - iconMargin - intrinsicWidth;
        int deleteIconRight = itemView.getRight() - iconMargin;
        // The icon is centred vertically, so a 72 px row with a 24 px icon gives top = rowTop +
        // 24; horizontally it sits iconMargin from the right edge.
        int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
        int deleteIconBottom = deleteIconTop + intrinsicHeight;

        trashIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
        trashIcon.draw(c);

        // Called last so the default translation of the row by dX happens after the background is
        // painted.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
    public void initialize(Context context, OnSwipeListener listener) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(context, R.color.orange));
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.peers_item_corner_radius);
        trashIcon = AppCompatResources.getDrawable(context, R.drawable.svg_trash);
        // SRC_ATOP tints only the icon's opaque pixels white and keeps its shape.
        trashIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        iconMargin = (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin);
        this.listener = listener;
    }
}
