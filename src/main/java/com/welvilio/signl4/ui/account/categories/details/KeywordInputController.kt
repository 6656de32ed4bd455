/*
 * Drives the keyword editor: a text field, an add button, and a list backed by a KeywordAdapter.
 * setupViews attaches the adapter and hides the field and button when editing is off. It also
 * turns the button on or off as the trimmed text becomes non-empty or empty, and adds the typed
 * keyword when the button is clicked. Tapping a row's delete icon removes that keyword.
 * getKeywordNames reads the adapter's current list back.
 */
package com.welvilio.signl4.ui.account.categories.details

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welvilio.signl4.R
import com.welvilio.signl4.managers.auth.ContactManager
import com.welvilio.signl4.ui.account.categories.CategoryItem
import com.welvilio.signl4.ui.controls.CircleView
import com.google.android.material.textfield.TextInputEditText

class KeywordInputController(
    private val context: Context,
    private val categoryManager: ContactManager,
    private val keywordRecycler: RecyclerView,
    private val keywordInput: TextInputEditText,
    private val keywordAdd: CircleView,
    private val editable: Boolean,
) {
    /**
     * The add button is drawn white when it can be used and bright grey when it is disabled.
     */
    private val activeColor = ContextCompat.getColor(context, R.color.white)
    private val inactiveColor = ContextCompat.getColor(context, R.color.brightGrey)

    private val adapter: KeywordAdapter = KeywordAdapter(context)

    fun getKeywordNames(): List<String> {
        return adapter.keywords.map { it.keywordId }
    }

    fun setupViews() {
        keywordRecycler.setHasFixedSize(false)
        keywordRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        keywordRecycler.itemAnimator = DefaultItemAnimator()

        // Removal happens only in the adapter's list, which getKeywordNames then reflects.
        adapter.onKeywordClick = { keyword ->
            adapter.removeKeyword(keyword)
        }

        keywordRecycler.adapter = adapter

        keywordInput.visibility = if (editable) View.VISIBLE else View.GONE
        keywordAdd.visibility = if (!editable)  View.GONE else View.VISIBLE

        keywordInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence, start: Int,
                before: Int, count: Int
            ) {
                // Text of only spaces counts as empty. For example, "  " disables the button and
                // "a " enables it.
                if(s.toString().trim().isEmpty()) {
                    keywordAdd.setCircleColor(inactiveColor)
                    keywordAdd.setImageColor(inactiveColor)
                    keywordAdd.isEnabled = false
                } else {
                    keywordAdd.setCircleColor(activeColor)
                    keywordAdd.setImageColor(activeColor)
                    keywordAdd.isEnabled = true
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        keywordAdd.setOnClickListener {
            // Trimming means " foo " is stored as "foo". The empty check also stops clicks that
            // arrive while the field is blank.
            val keyword = keywordInput.text?.toString()?.trim()

            if (keyword.isNullOrEmpty()) {
                return@setOnClickListener
            }

            // used is true when countKeywords reports at least one for this keyword.
            val used = categoryManager.countKeywords(keyword) >= 1
            // The field is cleared only when the keyword was actually added, so a duplicate stays
            // in the field.
            if (adapter.addKeyword(CategoryItem.KeywordToggle(keyword, used))) {
                resetInput()
            }
        }
    }

    fun setKeywords(keywords: List<CategoryItem.KeywordToggle>) {
        if(!editable) {
            // When editing is off, each toggle passed in is changed in place so that no delete
            // icons show.
            keywords.forEach { it.enabled = false }
        }

        adapter.setKeywords(keywords)
    }

    /**
     * Puts the field and add button back into the empty, disabled state after a keyword is added.
     */
    private fun resetInput() {
        keywordInput.setText("")
        keywordAdd.isEnabled = false
        keywordAdd.setCircleColor(inactiveColor)
        keywordAdd.setImageColor(inactiveColor)
    }

}
