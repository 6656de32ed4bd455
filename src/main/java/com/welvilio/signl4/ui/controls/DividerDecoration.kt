/*
 * Draws a horizontal divider under every visible RecyclerView child, running from a fixed 20dp
 * left inset to the parent's right padding edge. The drawable is loaded once at construction, and
 * when it resolves to null nothing is drawn.
 */
package com.welvilio.signl4.ui.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welvilio.signl4.R
import kotlin.math.roundToInt

class DividerDecoration
@JvmOverloads
constructor(context: Context, resId: Int = R.drawable.divider_item_decoration) :
        RecyclerView.ItemDecoration() {

    private val divider: Drawable? = ContextCompat.getDrawable(context, resId)
    private val density = context.resources.displayMetrics.density

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        divider?.let {
            // The 20dp inset is converted to pixels with the screen density, so on a density of
            // 3.0 the divider starts at x = 60.
            val left = (20 * density).roundToInt()
            val right = parent.width - parent.paddingRight
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams

                // The divider sits just below the child's bottom margin and is as tall as the
                // drawable's intrinsic height.
                val top = child.bottom + params.bottomMargin
                val bottom = top + divider.intrinsicHeight

                divider.setBounds(left, top, right, bottom)
                divider.draw(canvas)
            }
        }
    }

    companion object

}
