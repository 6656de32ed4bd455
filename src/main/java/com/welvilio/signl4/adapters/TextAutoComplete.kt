/*
 * Keeps an ArrayAdapter of recent texts for one notification kind in step with the Notifications
 * data source. addText trims the text and hands it to dismissNotification and sendNotification on
 * Dispatchers.IO, then reloads. getAdapterAndReload returns the adapter at once and refills it in
 * the background. Every reload reads on Dispatchers.IO and changes the adapter only on
 * Dispatchers.Main.
 */
package com.welvilio.signl4.adapters

import android.content.Context
import android.widget.ArrayAdapter
import com.welvilio.signl4.R
import com.welvilio.signl4.repository.Notifications
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TextAutoComplete(context: Context, private val textGroup: Notifications.NotificationKind,
                       private val dataSource: Notifications) {
    /**
     * Starts empty and is filled only by reloadTexts.
     */
    private val adapter: ArrayAdapter<String> = ArrayAdapter(context, R.layout.autocomplete_item_text,
            R.id.autocomplete_item_textview,
            ArrayList())

    fun addText(text: String): Job = GlobalScope.launch {
        withContext(Dispatchers.IO) {
            val trimmedText = text.trim()
            dataSource.dismissNotification(trimmedText, textGroup)
            dataSource.sendNotification(15, textGroup)
        }

        // Runs after the IO block returns, so the reload reads only after both data-source calls
        // have finished.
        reloadTexts()
    }

    fun getAdapterAndReload(): ArrayAdapter<String> {
        GlobalScope.launch { reloadTexts() }
        return adapter
    }

    private suspend fun reloadTexts() {
        val recentTexts: List<String> = withContext(Dispatchers.IO) {
            // Keeps at most the first 15 entries, in the order that listNotifications returns
            // them.
            dataSource.listNotifications(this@TextAutoComplete.textGroup).take(15)
        }
        withContext(Dispatchers.Main) {
            // Clear and addAll run together on the main thread, so the old list is swapped out in
            // one step.
            adapter.clear()
            adapter.addAll(recentTexts)
        }
    }
}
