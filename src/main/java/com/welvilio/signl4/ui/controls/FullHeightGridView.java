/*
 * A GridView that, when its layout height is wrap_content, measures against a huge AT_MOST bound,
 * so GridView sizes itself to all its rows instead of scrolling.
 */
package com.welvilio.signl4.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/** @noinspection ALL*/
@Deprecated
public class FullHeightGridView extends GridView {

    public FullHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Read during measure, so the view must already hold layout params; any other height is
        // passed through unchanged.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Let the grid grow tall enough to show all of its rows
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1,
                    MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
