/*
 * A circle filled by a radial gradient: it is white in the centre, has a hard edge into the
 * configured colour, then fades to transparent at the rim. The colour comes from an XML attribute
 * or from setColor. The shader is built in onSizeChanged from the current padded square bounds, so
 * nothing is painted until the view has been given a size.
 */
package com.welvilio.signl4.ui.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.welvilio.signl4.R
import kotlin.math.min

class PunchIndicator
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    private var color = Color.WHITE
    // These are paired with buildGradientColors. White runs to 0.5, jumps to the colour by 0.51 to
    // make a sharp edge, holds the colour to 0.58, then fades to alpha 0 at the rim.
    private val gradientStops = floatArrayOf(0f, 0.5f, 0.51f, 0.58f, 1f)
    private val paint = Paint()
    private var bounds = RectF()
    private var gradientColors: IntArray

    init {
        readAttributes(attrs)
        // readAttributes must run first so the gradient uses the XML colour rather than the white
        // default.
        gradientColors = buildGradientColors(color)
    }

    private fun buildGradientColors(color: Int) = intArrayOf(Color.WHITE, Color.WHITE, color,
            color, Color.argb(0,
            Color.red(color), Color.green(color),
            Color.blue(color)))

    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            context.theme.obtainStyledAttributes(attrs,
                    R.styleable.PunchIndicator_attrs, 0, 0).apply {
                color = getColor(R.styleable.PunchIndicator_attrs_color, Color.WHITE)
                recycle()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The radius is half the padded square, which matches the gradient radius, so the fade
        // reaches exactly the circle's edge.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f, paint)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val horizontalPadding = paddingLeft + paddingRight
        val verticalPadding = paddingTop + paddingBottom
        // The smaller of the padded width and height is used, so the circle stays round in a
        // non-square view.
        val boxSize = min(w - horizontalPadding,
                h - verticalPadding).toFloat()
        bounds = RectF(0f, 0f, boxSize, boxSize)
        bounds.offsetTo(paddingLeft.toFloat(), paddingTop.toFloat())

        paint.shader = RadialGradient(bounds.centerX(), bounds.centerY(), bounds.width() / 2f,
                gradientColors, gradientStops, Shader.TileMode.MIRROR)
    }

    fun setColor(color: Int) {
        this.color = color
        gradientColors = buildGradientColors(color)
        // A colour change alone does not resize the view, so the shader is rebuilt here too.
        if (!bounds.isEmpty) paint.shader = RadialGradient(bounds.centerX(), bounds.centerY(), bounds.width() / 2f,
                gradientColors, gradientStops, Shader.TileMode.MIRROR)
        invalidate()
        // Redraws with the new shader and also triggers a new layout pass.
        requestLayout()
    }

}
