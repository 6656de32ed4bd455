/*
 * Four-character code entry. A hidden EditText takes the keystrokes, and four TextViews show the
 * typed characters, with a circle drawable marking each empty slot. The text watcher copies each
 * change into the slots. At four characters it disables the field and hands the code to
 * inputCompleteListener. For a rejected code the caller plays the shake animation. When the shake
 * ends, the slots are cleared and the field is re-enabled and refocused for another try.
 */
package com.welvilio.signl4.ui.controls

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.welvilio.signl4.R
import com.welvilio.signl4.utils.Haptics

class CodeInputView @JvmOverloads constructor(context: Context,
	attrs: AttributeSet? = null,
	defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
	private lateinit var inputControls: List<TextView>
	/**
	 * The reset is tied to the end of the shake, so the slots keep showing the rejected code while
	 * it plays.
	 */
	private val shakeAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.shake).apply {
		setAnimationListener(object: Animation.AnimationListener {
			override fun onAnimationStart(animation: Animation?) {}
			override fun onAnimationEnd(animation: Animation?) {resetInputs()}
			override fun onAnimationRepeat(animation: Animation?) {}
		})
	}
	// The hidden edit field receives the input and mirrors each character into the display fields
	private val inputWatcher = object: TextWatcher {
		override fun afterTextChanged(s: Editable) {
			if (s.length != 4) return

			// Disabling the field stops further typing until resetInputs enables it again.
			findViewById<EditText>(R.id.code_input_hidden).isEnabled = false
			inputCompleteListener?.onInputComplete(s.toString())
		}

		override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

		override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
			val inputLength = s.length

			// The slot index follows the text length. After a third character (length 3), slot 2
			// shows it and slot 3 is cleared. Deleting back to length 2 rewrites slot 1 and clears
			// slot 2.
			if (inputLength != 0) setCharText(inputControls[inputLength - 1], s.subSequence(inputLength - 1, inputLength))
			if (inputLength != 4) clearCharText(inputControls[inputLength])
		}
	}
	var inputCompleteListener: OnInputCompleteListener? = null

	init {
		inflate(context, R.layout.control_code_input, this)
		inputControls = listOf(findViewById(R.id.code_input_1), findViewById(R.id.code_input_2),
			findViewById(R.id.code_input_3), findViewById(R.id.code_input_4))

		findViewById<EditText>(R.id.code_input_hidden).apply {
			// Every action mode callback refuses to start, so no selection or copy/paste menu
			// appears on the hidden field.
			disableSelectionMenu(this)
			addTextChangedListener(inputWatcher)
		}
	}

	private fun disableSelectionMenu(view: EditText) {
		view.customSelectionActionModeCallback = object: ActionMode.Callback {
			override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?) = false
			override fun onCreateActionMode(mode: ActionMode?, menu: Menu?) = false
			override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) = false
			override fun onDestroyActionMode(mode: ActionMode?) {}
		}
	}

	private fun setCharText(view: TextView, value: CharSequence) {
		view.text = value
		view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
	}

	private fun clearCharText(view: TextView) {
		view.text = ""
		view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.background_circle, 0, 0, 0)
	}

	private fun resetInputs() {
		findViewById<TextView>(R.id.code_input_1).run(this::clearCharText)
		findViewById<TextView>(R.id.code_input_2).run(this::clearCharText)
		findViewById<TextView>(R.id.code_input_3).run(this::clearCharText)
		findViewById<TextView>(R.id.code_input_4).run(this::clearCharText)
		findViewById<EditText>(R.id.code_input_hidden).apply {
			// Clearing the text also runs the watcher with length 0, which clears the first slot a
			// second time.
			setText("")
			isEnabled = true
			requestFocus()
		}
	}

	fun playShakeAnimation() {
		findViewById<LinearLayout>(R.id.code_input_container).startAnimation(shakeAnimation)
		Haptics.instance.vibrateLong()
	}

	/**
	 * Focus requests on this view are passed to the hidden field, so the hidden field receives the
	 * keyboard input.
	 */
	override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?) =
		findViewById<EditText>(R.id.code_input_hidden).requestFocus(direction, previouslyFocusedRect)

	interface OnInputCompleteListener {
		fun onInputComplete(code: String)
	}
}
