/*
 * Labeled row that shows a title and a value with an optional colored indicator. These are set
 * from XML attributes or properties and copied into the inflated children. A click adds a key
 * haptic before the normal click handling.
 */
package com.welvilio.signl4.ui.controls

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.welvilio.signl4.R

class KeyValueView @JvmOverloads constructor(context: Context,
	attrs: AttributeSet? = null,
	defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {
	var indicatorColor: Int = Color.WHITE
		set(value) {
			field = value
			// The safe calls make these setters store the value without touching any view when the
			// child is not found.
			findViewById<PunchIndicator>(R.id.control_key_value_indicator)?.setColor(value)
		}
	var indicatorVisible: Boolean = false
		set(value) {
			field = value
			// Uses GONE rather than INVISIBLE, so a hidden indicator takes up no space.
			findViewById<PunchIndicator>(R.id.control_key_value_indicator)?.visibility =
				if (value) View.VISIBLE else View.GONE
		}
	var title: String? = null
		set(value) {
			field = value
			findViewById<TextView>(R.id.control_key_value_title)?.text = value
		}
	var value: String? = null
		set(value) {
			field = value
			findViewById<TextView>(R.id.control_key_value_value)?.text = value
		}

	init {
		// Inflation comes first so that applyAttributes can reach the children through the
		// setters.
		inflate(context,R.layout.control_key_value, this)
		setWillNotDraw(false)
		applyAttributes(attrs)
	}

	private fun applyAttributes(attrs: AttributeSet?) {
		attrs?.let {
			val a = context.theme.obtainStyledAttributes(it, R.styleable.KeyValueView, 0, 0)
			// When the attributes are absent, the indicator defaults to the blue color resource
			// and stays hidden.
			indicatorColor = a.getColor(0, ContextCompat.getColor(context, R.color.blue))
			indicatorVisible = a.getBoolean(1, false)
			title = a.getString(2)
			value = a.getString(3)
			a.recycle()
		}
	}

	override fun performClick(): Boolean {
		if (isEnabled && isClickable) performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
		return super.performClick()
	}
}
