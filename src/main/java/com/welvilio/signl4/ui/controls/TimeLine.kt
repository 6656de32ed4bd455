/*
 * A custom view that draws one vertical line down its horizontal centre, over the full height. The
 * line colour and width come from XML attributes, and when they are absent it defaults to white
 * and 2 px.
 */
package com.welvilio.signl4.ui.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.welvilio.signl4.R

class TimeLine
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2f
    }

    init {
        readAttributes(attrs)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            context.theme.obtainStyledAttributes(attrs,
                    R.styleable.TimeLine_attrs, 0, 0).apply {
                linePaint.color = getColor(R.styleable.TimeLine_attrs_line_color, Color.WHITE)
                // The width is read as a dimension in pixels, and the fallback of 2 is a raw pixel
                // value.
                linePaint.strokeWidth = getDimensionPixelSize(R.styleable.TimeLine_attrs_line_width, 2).toFloat()
                recycle()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Integer division can shift the line by half a pixel on odd widths. For example, a width
        // of 7 gives x = 3.
        val x = (width / 2).toFloat()
        canvas.drawLine(x, 0f, x,
                height.toFloat(), linePaint)
        super.onDraw(canvas)
    }

}
