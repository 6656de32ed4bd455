/*
 * Draws a ring chart in which each added segment takes an arc proportional to its value. Every
 * segment is drawn as a blurred coloured glow with a white stroke over it. addSegment and
 * clearSegments update the running total and call updateAngles, which recomputes every arc and
 * redraws. onSizeChanged fits the square arc bounds inside the padding and the glow margin. With
 * no segments, one full grey ring is drawn.
 */
package com.welvilio.signl4.ui.controls

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.core.content.ContextCompat
import com.welvilio.signl4.R
import kotlin.math.max
import kotlin.math.min

class PieChart
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    // The start and end angles are in degrees and are filled in by updateAngles, so a new Segment
    // does not carry usable angles until that runs.
    data class Segment(val color: Int, val value: Float, var startAngle: Float = 0f, var endAngle: Float = 0f)

    // Running sum of all segment values, used as the denominator for arc sizes.
    private var totalValue = 0f
    private val strokeWidth = context.resources.getDimensionPixelSize(R.dimen.circle_stroke)
    private val glowWidth = context.resources.getDimensionPixelSize(R.dimen.circle_glow_width)
    private val glowStrength = context.resources.getDimensionPixelSize(R.dimen.circle_glow_strength)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@PieChart.strokeWidth.toFloat()
        isDither = true
    }
    private val glowPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = this@PieChart.glowWidth.toFloat()
        maskFilter = BlurMaskFilter(glowStrength.toFloat(), BlurMaskFilter.Blur.NORMAL)
    }
    // A full 0 to 360 degree ring, created only once it is first needed.
    private val emptySegmentLazy: Segment by lazy { Segment(ContextCompat.getColor(context, R.color.blueGrey), 0f, 0f, 360f) }
    private var arcBounds: RectF = RectF(0f, 0f, 0f, 0f)
    private val segments = ArrayList<Segment>()

    init {
        // A software layer is needed because BlurMaskFilter is not applied under hardware
        // acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    private fun drawSegments(canvas: Canvas, segments: List<Segment>) {
        for (segment in segments) {
            glowPaint.color = segment.color
            drawSegment(canvas, segment, glowPaint)
            // The glow takes the segment colour, and the thinner stroke drawn on top of it is
            // always white.
            strokePaint.color = Color.WHITE
            drawSegment(canvas, segment, strokePaint)
        }
    }

    private fun drawSegment(canvas: Canvas, segment: Segment, paint: Paint) {
        canvas.drawArc(arcBounds, segment.startAngle, segment.endAngle - segment.startAngle, false,
                paint)
    }

    private fun updateAngles() {
        // Angles start at -90 degrees, which is 12 o'clock. For example, values 1 and 3 with a
        // total of 4 give arcs of -90 to 0 and 0 to 270.
        var cursor = -90f
        for (segment in segments) {
            segment.startAngle = cursor
            segment.endAngle = cursor + segment.value * 360f / totalValue
            cursor = segment.endAngle
        }
        invalidate()
    }

    fun addSegment(v: Int, color: Int): Int {
        totalValue += v.toFloat()
        segments.add(Segment(ContextCompat.getColor(context, color), v.toFloat()))
        updateAngles()
        // Returns the index of the new segment in insertion order.
        return segments.size - 1
    }

    fun clearSegments() {
        segments.clear()
        totalValue = 0f
        updateAngles()
    }

    private fun getEmptySegment(): Segment = emptySegmentLazy

    override fun onDraw(canvas: Canvas) {
        if (segments.size > 0) {
            drawSegments(canvas, segments)
        } else {
            // The empty-state ring uses the grey colour on the plain stroke and has no glow.
            strokePaint.color = getEmptySegment().color
            drawSegment(canvas, getEmptySegment(), strokePaint)
        }
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is the larger of the offered size and the padding plus the minimum width. The
        // height is then set to that width plus the vertical padding, so the chart asks to be
        // square.
        val width = max(paddingLeft + paddingRight + suggestedMinimumWidth,
                MeasureSpec.getSize(widthMeasureSpec))
        val height = width + paddingBottom + paddingTop

        setMeasuredDimension(width,
                if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) height
                else min(MeasureSpec.getSize(heightMeasureSpec), height))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val horizontalPadding = (paddingLeft + paddingRight).toFloat()
        val verticalPadding = (paddingTop + paddingBottom).toFloat()
        // The strokes are centred on the bounds, so the space left for them must cover the glow
        // width and the blur on both sides. For example, with w = h = 200, no padding, a glow
        // width of 10 and a strength of 5, boxSize is 180. The offset of 10 then keeps the blur
        // inside the range 0 to 200.
        val boxSize = min(w - horizontalPadding - glowWidth - glowStrength * 2,
                h - verticalPadding - glowWidth - glowStrength * 2)
        arcBounds = RectF(0f, 0f, boxSize, boxSize)
        arcBounds.offsetTo((paddingLeft + glowWidth / 2 + glowStrength).toFloat(),
                (paddingTop + glowWidth / 2 + glowStrength).toFloat())

        updateAngles()
    }

    override fun performClick(): Boolean {
        if (isEnabled && isClickable) {
            // Gives haptic feedback only when the view can actually be clicked.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        }
        return super.performClick()
    }

}
