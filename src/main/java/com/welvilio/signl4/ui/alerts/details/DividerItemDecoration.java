/*
 * Draws a divider under each list row. Rows that stop short of the list's right edge also get a
 * shorter vertical divider at their right side. Timeline, timeline-user and annotation rows get no
 * divider of either kind.
 */
package com.welvilio.signl4.ui.alerts.details;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public Drawable divider;
    public float density;

    public DividerItemDecoration(Context context, int resId) {
        divider = ContextCompat.getDrawable(context, resId);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            if (holder instanceof AlertDetailsAdapter.TimelineViewHolder || holder instanceof AlertDetailsAdapter.TimelineUserViewHolder || holder instanceof AlertDetailsAdapter.AnnotationViewHolder) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int left = child.getLeft();
            int right = child.getRight();

            // The horizontal line starts below the row's bottom margin and is as tall as the
            // drawable's intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);

            int height = child.getHeight();
            // Insets the vertical line by a fifth of the row height at each end: a 100 px row gets
            // a line from top+20 to bottom-20.
            int padding = height / 5;
            top = child.getTop() + padding;
            bottom = child.getBottom() - padding;
            right = child.getRight();

            // Only rows that end before the list's right edge get this line, so a row spanning the
            // full width has none.
            if (right < parent.getWidth()) {
                // The line's width reuses the drawable's intrinsic height, and the line sits just
                // inside the row's right edge.
                left = right + divider.getIntrinsicHeight() * -1;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

}
