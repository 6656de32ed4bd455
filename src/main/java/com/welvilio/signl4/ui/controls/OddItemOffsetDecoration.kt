package com.welvilio.signl4.ui.controls

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class OddItemOffsetDecoration(private val offset: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Views whose adapter position is odd are indented by offset; even ones stay flush.
        outRect.left = if (parent.getChildAdapterPosition(view) % 2 == 0) 0 else offset
    }

}
