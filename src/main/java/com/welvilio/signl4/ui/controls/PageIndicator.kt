/*
 * Row of page dots drawn directly on the canvas. The current page is filled with one color and the
 * other pages with another. Both page properties trigger a remeasure and a redraw. When the view
 * is not given an exact size, it measures itself to just fit the dots.
 */
package com.welvilio.signl4.ui.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.welvilio.signl4.R

class PageIndicator @JvmOverloads constructor(context: Context,
	attrs: AttributeSet? = null,
	defStyle: Int = 0) : View(context, attrs, defStyle) {
	private val activePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		color = ContextCompat.getColor(context, R.color.white)
		style = Paint.Style.FILL
	}
	private val inactivePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		color = ContextCompat.getColor(context, R.color.blueGrey)
		style = Paint.Style.FILL
	}
	private val circleRadius: Int
	private val circleSpacing: Int

	var currentPage: Int = 0
		set(value) {
			// The value is clamped against the page count at the time of the call, so with 3 pages
			// a value of 5 becomes 2.
			field = value.coerceIn(0, (numberOfPages - 1))
			requestLayout()
			invalidate()
		}
	var numberOfPages: Int = 3
		set(value) {
			field = value.coerceAtLeast(1)
			requestLayout()
			invalidate()
		}

	init {
		circleRadius = resources.getDimensionPixelSize(R.dimen.page_indicator_circle_radius)
		circleSpacing = resources.getDimensionPixelSize(R.dimen.page_indicator_circle_spacing)
	}

	override fun onDraw(canvas: Canvas) {
		val centerY = (height / 2).toFloat()

		(0 until numberOfPages).forEach {
			// Dots start at the left edge. With a radius of 4 and a spacing of 8, the centers land
			// at 4, 20 and 36.
			val startX: Int = (it * (circleSpacing + (2 * circleRadius))) + circleRadius

			canvas.drawCircle(startX.toFloat(), centerY, circleRadius.toFloat(), if (it == currentPage) activePaint else inactivePaint)
		}

		super.onDraw(canvas)
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val heightMode = MeasureSpec.getMode(heightMeasureSpec)
		val widthMode = MeasureSpec.getMode(widthMeasureSpec)
		val height = if (heightMode == MeasureSpec.EXACTLY) MeasureSpec.getSize(heightMeasureSpec) else 2 * circleRadius
		// The wrap width fits the dots exactly. Three dots of radius 4 with a spacing of 8 give 24
		// + 16 = 40, which equals the last center, 36, plus the radius, 4.
		val width = if (widthMode == MeasureSpec.EXACTLY) MeasureSpec.getSize(widthMeasureSpec) else
			((2 * circleRadius) * numberOfPages) + (circleSpacing * (numberOfPages - 1))

		setMeasuredDimension(width, height)
	}
}
