/*
 * Binds a manual-alert card to its views and turns taps into model changes and send requests. bind
 * copies the card's alert type, detail text and optional source image and colour into the views.
 * After that, taps on the three category views rewrite alertType and the title. When the timed
 * send button completes, the typed text is stored in the card and passed to the callback, whose
 * Boolean picks either a timed reset or an error toast. bind must run before any tap or
 * completion, because itemModel is lateinit.
 */
package com.welvilio.signl4.ui.dashboard.triggeralert

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.core.content.ContextCompat
import com.welvilio.signl4.R
import com.welvilio.signl4.adapters.BaseViewHolder
import com.welvilio.signl4.adapters.TextAutoComplete
import com.welvilio.signl4.ui.controls.CategoryView
import com.welvilio.signl4.ui.controls.TimedButton
import com.welvilio.signl4.utils.images.ImageLoader

class TriggerAlertViewHolder(v: View, private val imageManager: ImageLoader, private val triggerAlertCallback: TriggerAlertCallback, private val autoCompleteHelper: TextAutoComplete) : BaseViewHolder<TriggerAlertCard>(v), TimedButton.CompletionListener, View.OnClickListener, View.OnFocusChangeListener {

    private lateinit var itemModel: TriggerAlertCard
    private val titleView = v.findViewById<TextView>(R.id.item_dashboard_trigger_title)
    private val moreOptionsView = v.findViewById<ImageView>(R.id.item_dashboard_trigger_more_options)
    /**
     * One gradient is built per holder and set as the header background below.
     */
    private val headerBackground: Drawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(ContextCompat.getColor(v.context, R.color.blueGrey), ContextCompat.getColor(v.context, R.color.darkGrey)))
    private val headerView = v.findViewById<View>(R.id.item_dashboard_header).apply {
        background = headerBackground
        setOnClickListener(this@TriggerAlertViewHolder)
    }
    private val firstCategoryView = v.findViewById<CategoryView>(R.id.item_dashboard_trigger_first_category).apply { setOnClickListener(this@TriggerAlertViewHolder) }
    private val secondCategoryView = v.findViewById<CategoryView>(R.id.item_dashboard_trigger_second_category).apply { setOnClickListener(this@TriggerAlertViewHolder) }
    private val thirdCategoryView = v.findViewById<CategoryView>(R.id.item_dashboard_trigger_third_category).apply { setOnClickListener(this@TriggerAlertViewHolder) }
    /**
     * Focus opens the suggestion drop-down through onFocusChange, so suggestions appear before
     * anything is typed.
     */
    private val alertTextView: AutoCompleteTextView = v.findViewById<AppCompatAutoCompleteTextView>(R.id.item_dashboard_trigger_text).apply {
        threshold = 0
        onFocusChangeListener = this@TriggerAlertViewHolder
    }
    private val sendButton = v.findViewById<TimedButton>(R.id.item_dashboard_trigger_send).apply { completionListener = this@TriggerAlertViewHolder }

    /**
     * Stores the given value on the model before setting the selection, so an unknown value such
     * as 5 stays 5 in the model while the first view is shown selected.
     */
    private fun selectCategory(alertType: Int) {
        itemModel.alertType = alertType
        titleView.text = itemModel.getTitle(itemView.context)
        when (alertType) {
            0 -> {
                firstCategoryView.isSelected = true
                secondCategoryView.isSelected = false
                thirdCategoryView.isSelected = false
            }
            1 -> {
                firstCategoryView.isSelected = false
                secondCategoryView.isSelected = true
                thirdCategoryView.isSelected = false
            }
            2 -> {
                firstCategoryView.isSelected = false
                secondCategoryView.isSelected = false
                thirdCategoryView.isSelected = true
            }
            else -> {
                firstCategoryView.isSelected = true
                secondCategoryView.isSelected = false
                thirdCategoryView.isSelected = false
            }
        }
    }

    override fun bind(model: TriggerAlertCard) {
        itemModel = model
        selectCategory(model.alertType)
        alertTextView.setText(model.detail)
        // The adapter is fetched and reloaded on every bind.
        alertTextView.setAdapter(autoCompleteHelper.getAdapterAndReload())
        // Only a present source changes the third category's image and bar colour.
        model.source?.let { category ->
            imageManager.loadImageByUrl(category.imageId, thirdCategoryView.getIconView())
            thirdCategoryView.barColor = Color.parseColor(category.colorHex)
        }
    }

    override fun onCompleted() {
        // Text is copied into the model first, since the callback receives only the card.
        itemModel.detail = alertTextView.text.toString()
        alertTextView.isEnabled = false
        // On success the inputs stay locked for 2000 ms, then the text is cleared and both
        // controls are enabled again. On failure only the text field is unlocked and an error
        // toast is shown, keeping the text for another try.
        if (triggerAlertCallback.send(itemModel)) {
            sendButton.isEnabled = false
            alertTextView.postDelayed({
                alertTextView.setText("")
                alertTextView.clearFocus()
                alertTextView.isEnabled = true
                sendButton.isEnabled = true
            }, 2000)
        } else {
            alertTextView.isEnabled = true
            Toast.makeText(itemView.context, R.string.dashboard_trigger_alert_send_error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Header taps anchor the options menu on the more-options icon rather than on the
            // header itself.
            headerView.id -> triggerAlertCallback.showOptionsMenu(moreOptionsView)
            firstCategoryView.id -> selectCategory(0)
            secondCategoryView.id -> selectCategory(1)
            thirdCategoryView.id -> selectCategory(2)
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus && v is AutoCompleteTextView) {
            v.showDropDown()
        }
    }
}
