/*
 * A hold-to-confirm button that keeps its label in an inflated child layout. ACTION_DOWN records a
 * start time and switches to a software layer. Each draw then widens a rounded progress bar and
 * calls invalidate, which makes an animation loop. When the elapsed ratio reaches its cap of 1.1,
 * finishProgress resets the bar and then notifies completionListener. Lifting or cancelling the
 * touch before that resets the bar, and the listener is not called.
 */
package com.welvilio.signl4.ui.controls

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.welvilio.signl4.R

class TimedButton
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    interface CompletionListener {
        fun onCompleted()
    }

    // Gap in pixels between the background edge and the progress bar on the top, bottom and left.
    private val edgeInset = 20f
    private var durationMillis = 1000
    private var cornerRadius = 20f
    private var backgroundBounds = RectF()
    private var progressBounds = RectF()
    // Zero means idle. Any other value is the epoch millisecond when the press began.
    private var startTime = 0L

    // The SOLID blur only shows while startProgress has set a software layer.
    private val progressPaint = Paint(0).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.orange)
        maskFilter = BlurMaskFilter(20f, BlurMaskFilter.Blur.SOLID)
    }
    private val backgroundPaint = Paint(0).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.blueGrey)
    }

    var text = ""
        set(value) {
            field = value
            // The lookup needs the inflated child, so this setter works only after inflate in
            // init.
            val textView = findViewById<TextView>(R.id.control_timed_button_text)
            textView.text = value
        }

    var progressColor = 0
        set(value) {
            field = value
            progressPaint.color = value

        }

    var completionListener: CompletionListener? = null

    get() = field

    init {
        // Inflation has to come before readAttributes, because setting text looks up the inflated
        // TextView.
        inflate(context, R.layout.control_timed_button, this)

        isClickable = true
        isFocusable = true
        setWillNotDraw(false)
        readAttributes(attrs)
    }

    // With a left edge of edgeInset, this minimum right edge makes the bar a square. For example,
    // with a height of 100 the bar covers 20 to 80 both ways.
    private val minProgressWidth get() = (height - edgeInset)

    // Runs past 100% so the full bar stays visible for a moment before completing
    private val progressPercentage: Float get() =
        if (startTime == 0L) {
            0f
        }
        else {
            (((System.currentTimeMillis() - startTime).toFloat() / durationMillis).coerceIn(0f, 1.1f))
        }

    private fun finishProgress() {
        // As in startProgress, haptics are skipped while the view is disabled or not clickable.
        if (isEnabled && isClickable) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
        }

        resetProgress()

        // The bar is reset first, so the button is idle again before the listener runs.
        completionListener?.onCompleted()
    }

    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            context.theme.obtainStyledAttributes(attrs, R.styleable.TimedButton_attrs,
                    0, 0).apply {
                progressColor = getColor(
                        R.styleable.TimedButton_attrs_progress_color, progressPaint.color)
                durationMillis = getInt(R.styleable.TimedButton_attrs_duration, 1000)
                cornerRadius = getDimensionPixelSize(
                        R.styleable.TimedButton_attrs_corner_radius, 20).toFloat()
                text = getString(R.styleable.TimedButton_attrs_text) ?: ""

                recycle()
            }
        }
    }

    private fun resetProgress() {
        // The software layer is needed only while the blurred bar is drawn, so it is dropped when
        // the bar resets.
        setLayerType(View.LAYER_TYPE_NONE, null)

        startTime = 0L
        invalidate()
    }

    private fun startProgress() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        startTime = System.currentTimeMillis()
        // Right is set to 0 here and replaced by updateProgressBounds on the next draw.
        progressBounds.set(edgeInset, edgeInset, 0f, height - edgeInset)

        if (isEnabled && isClickable) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        }
        invalidate()
    }

    private fun updateProgressBounds() {
        val maxWidth = width - edgeInset
        val minWidth = minProgressWidth

        // For example, with a width of 300 the maximum width is 280, and at 0.55 the right edge is
        // 154. At any ratio above 1 the result is clamped to 280.
        progressBounds.right = (maxWidth * progressPercentage).coerceIn(minWidth, maxWidth)
    }

    // The background and bar are painted before super.draw, so the child label appears on top.
    override fun draw(canvas: Canvas?) {
        canvas?.drawRoundRect(backgroundBounds, cornerRadius, cornerRadius,
                backgroundPaint)

        if (startTime > 0) {
            // The exact comparison works because coerceIn returns the upper bound itself once the
            // elapsed time passes 110% of the duration.
            if (progressPercentage == 1.1f) {
                finishProgress()
            }
            else {
                updateProgressBounds()
                canvas?.drawRoundRect(progressBounds, cornerRadius, cornerRadius,
                        progressPaint)
                // Requesting another frame here keeps the bar growing while the finger is held
                // down.
                invalidate()
            }
        }
        super.draw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        backgroundBounds.top = 0f
        backgroundBounds.left = 0f
        backgroundBounds.right = width.toFloat()
        backgroundBounds.bottom = height.toFloat()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A press starts only while the view is enabled, but UP or CANCEL resets the bar in any
        // state.
        return if (event != null && event.action == MotionEvent.ACTION_DOWN && isEnabled) {
            startProgress()
            true
        }
        else if ((event != null && event.action == MotionEvent.ACTION_UP) ||
                (event != null && event.action == MotionEvent.ACTION_CANCEL)) {
            resetProgress()
            true
        } else
            false
    }

}
