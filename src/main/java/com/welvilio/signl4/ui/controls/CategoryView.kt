/*
 * Selectable category tile with an icon and a colored bar from an inflated layout, drawn over a
 * rounded rectangle whose fill changes with the selected state. The icon, colors and corner radius
 * can come from XML attributes or be set in code. The icon and color setters push their values
 * straight into the inflated children. A click adds a key haptic before the normal click handling.
 */
package com.welvilio.signl4.ui.controls

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.welvilio.signl4.R

class CategoryView @JvmOverloads constructor(context: Context,
	attrs: AttributeSet? = null,
	defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {
	var icon: Int = R.drawable.svg_default
		set(value) {
			field = value
			findViewById<ImageView>(R.id.control_category_icon).setImageResource(value)
		}
	var iconColor: Int = Color.WHITE
		set(value) {
			field = value
			findViewById<ImageView>(R.id.control_category_icon).imageTintList = ColorStateList.valueOf(value)
		}
	var barColor: Int = Color.WHITE
		set(value) {
			field = value
			findViewById<View>(R.id.control_category_bar).setBackgroundColor(value)
		}
	/**
	 * Corner radius in pixels for the background. It is only read at draw time, so a change shows
	 * after the next redraw.
	 */
	var cornerRadius: Float = 20f
	private val selectedColor = ContextCompat.getColor(context, R.color.blueGrey)
	private val unselectedColor = ContextCompat.getColor(context, R.color.darkGreyShade)
	private val paint =  Paint(0)

	init {
		paint.style = Paint.Style.FILL
		inflate(context, R.layout.control_category, this)
		// Without this, the layout can skip its own draw pass, and the overridden draw would never
		// paint the background.
		setWillNotDraw(false)

		applyAttributes(attrs, defStyle)
	}

	private fun applyAttributes(attrs: AttributeSet?, defStyle: Int) {
		attrs?.let {
			val a = context.theme.obtainStyledAttributes(it, R.styleable.CategoryView, defStyle, 0)
			icon = a.getResourceId(2, R.drawable.svg_default)
			iconColor = a.getColor(3, ContextCompat.getColor(context, R.color.brightGrey))
			barColor = a.getColor(0, ContextCompat.getColor(context, R.color.brightGrey))
			// Falls back to 20 pixels when the attribute is absent.
			cornerRadius = a.getDimensionPixelSize(1, 20).toFloat()
			a.recycle()
		}
	}

	override fun draw(canvas: Canvas?) {
		paint.color = if (isSelected) selectedColor else unselectedColor
		// The background is painted first so that super.draw renders the icon and bar on top of
		// it.
		canvas?.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), cornerRadius, cornerRadius, paint)
		super.draw(canvas)
	}

    fun getIconView(): ImageView = findViewById(R.id.control_category_icon)

    override fun performClick(): Boolean {
        if (isEnabled && isClickable) performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        return super.performClick()
    }
}
