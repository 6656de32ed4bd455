/*
 * Segmented single-choice control that shows a row of equally weighted buttons built from a list
 * of ButtonInfo entries, with optional text before and after the row. Each button carries its
 * integer value as its view tag, so clicking, highlighting and enabling all find buttons by that
 * tag. Assigning buttons rebuilds the row. A click goes through onClick into the selectedValue
 * setter, which moves the selected state, vibrates and notifies the listener.
 */
package com.welvilio.signl4.ui.controls

import android.content.Context
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.LinearLayoutCompat
import com.welvilio.signl4.R

class ButtonToggleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
	defStyle: Int = 0) : LinearLayoutCompat(context, attrs, defStyle), View.OnClickListener {
	/**
	 * Currently chosen entry. Null means nothing is selected, which the getter reports as -1.
	 */
	private var selectedInfo: ButtonInfo? = null
	/**
	 * One params object is shared by every button. MATCH_PARENT width with weight 1 splits the row
	 * evenly, so three buttons each get a third.
	 */
	private val buttonLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		LinearLayout.LayoutParams.WRAP_CONTENT, 1f)

	var selectedValue: Int
		get() = selectedInfo?.value ?: -1
		set(value) {
			// Choosing the value that is already selected does nothing, so neither the haptic nor
			// the listener call repeats.
			if (selectedInfo?.value == value) return
			if (isEnabled && isClickable) performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
			findViewWithTag<Button>(selectedInfo?.value)?.isSelected = false
			// A value with no matching entry leaves selectedInfo null.
			selectedInfo = buttons.find { it.value == value }
			findViewWithTag<Button>(value)?.isSelected = true
			onSelectionChangedListener?.onSelectionChanged(value)
		}
	var onSelectionChangedListener: OnSelectionChangedListener? = null
	var textBefore: String = ""
		set(value) {
			field = value
			findViewById<TextView>(R.id.button_toggle_text_before).text = value
		}
	var textAfter: String = ""
		set(value) {
			field = value
			findViewById<TextView>(R.id.button_toggle_text_after).text = value
		}
	var buttons: List<ButtonInfo> = listOf()
		set(value) {
			field = value
			clearButtons()
			addButtons()
			invalidate()
		}

	init {
		// Inflation must come before applyAttributes, because the text setters look up the
		// inflated TextViews and call into them directly.
		inflate(context, R.layout.control_button_toggle, this)
		@Suppress("LeakingThis")
		applyAttributes(attrs)
	}

	private fun clearButtons() {
		findViewById<LinearLayout>(R.id.button_toggle_buttons).removeAllViews()
	}

	private fun createButton(info: ButtonInfo) = Button(
		 ContextThemeWrapper(context, R.style.MiniButtonStyle),
		null, R.style.MiniButtonStyle).apply {
		text = resources.getString(info.name)
		tag = info.value
		isAllCaps = true
		isEnabled = this@ButtonToggleView.isEnabled
		setOnClickListener(this@ButtonToggleView)
	}

	private fun addButtons() {
		buttons.forEach {
			findViewById<LinearLayout>(R.id.button_toggle_buttons).addView(createButton(it), buttonLayoutParams)
		}
	}

	private fun applyAttributes(attrs: AttributeSet?) {
		attrs?.let {
			val a = context.theme.obtainStyledAttributes(it, R.styleable.ButtonToggleView, 0, 0)
			textBefore = a.getString(1) ?: ""
			textAfter = a.getString(0) ?: ""

			a.recycle()
		}
	}

	override fun onClick(view: View?) {
		if (!isEnabled) return
		// createButton sets the tag to info.value, so this cast recovers the clicked button's
		// value.
		selectedValue = view?.tag as Int
	}

	override fun setEnabled(enabled: Boolean) {
		// Existing buttons follow the container's enabled state, and createButton copies that
		// state into newly built ones.
		buttons.forEach { findViewWithTag<Button>(it.value).isEnabled = enabled }
		super.setEnabled(enabled)
	}

	data class ButtonInfo(val name: Int, val value: Int)

	interface OnSelectionChangedListener {
		fun onSelectionChanged(selectedValue: Int)
	}
}
