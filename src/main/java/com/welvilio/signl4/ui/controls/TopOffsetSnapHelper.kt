/*
 * A snap helper for vertical LinearLayoutManager lists that aligns the chosen item's top edge with
 * a fixed offset from the top. onFling records the vertical velocity, and a scroll listener clears
 * it when a drag begins. findSnapView uses that velocity to pick the first fully or partly visible
 * item, and it picks the last item once the last item is fully visible.
 */
package com.welvilio.signl4.ui.controls

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

class TopOffsetSnapHelper(private val topOffset: Int) : LinearSnapHelper() {

    /**
     * Zero means no fling has been recorded since the last drag began.
     */
    private var velocityY: Int = 0
    private var flingCount: Int = 0
    /**
     * Kept so the drag listener can be removed from the previous RecyclerView when the helper is
     * attached again.
     */
    private var attachedView: RecyclerView? = null

    private val dragListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) velocityY = 0
        }
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        attachedView?.removeOnScrollListener(dragListener)
        super.attachToRecyclerView(recyclerView)
        recyclerView?.addOnScrollListener(dragListener)
        attachedView = recyclerView
    }

    // Snaps to the last item once it is reached, otherwise to an item chosen by fling direction
    private fun findEdgeSnapView(manager: LinearLayoutManager): View? {
        // A positive fling velocity snaps to the first completely visible item. Otherwise the
        // first item that is even partly visible is chosen.
        val startView = manager.run { if (velocityY > 0) findFirstCompletelyVisibleItemPosition() else findFirstVisibleItemPosition() }
        val endView = manager.findLastCompletelyVisibleItemPosition()
        return if (endView == manager.itemCount - 1) manager.findViewByPosition(endView) else manager.findViewByPosition(startView)
    }

    override fun onFling(velocityX: Int, velocityY: Int): Boolean {
        this.velocityY = velocityY
        flingCount = 0

        return super.onFling(velocityX, velocityY)
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View) =
            intArrayOf(0, targetView.top - topOffset)

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager) =
            if(layoutManager is LinearLayoutManager) findEdgeSnapView(layoutManager) else null

}
