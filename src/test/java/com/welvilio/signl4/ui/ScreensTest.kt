package com.welvilio.signl4.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.ViewGroup
import com.welvilio.signl4.TestBackend
import com.welvilio.signl4.TestBackend.app
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Test
    fun everyActivityOfTheManifestIsCreatedWithItsLayout() {
        TestBackend.loginAs("anna@example.com", "anna-secret")
        // the screens that the app opens with an alert or a maintenance window
        val extras = mapOf(
            "AlertDetailsActivity" to Intent().putExtra("EXTRA_STRING_ALERT_ID", "a-3"),
            "ImageViewerActivity" to Intent().putExtra("EXTRA_STRING_ALERT_ID", "a-1")
                .putExtra("EXTRA_STRING_ATTACHMENT_ID", "att-1"),
            "ActivationActivity" to Intent().putExtra("EXTRA_STRING_USER_ID", "u-anna")
                .putExtra("EXTRA_STRING_USER_EMAIL", "anna@example.com"),
            "MaintenanceActivity" to Intent().putExtra("EXTRA_LONG_MAINTENANCE_END", System.currentTimeMillis() + 60_000))
        // screens without a layout of their own: they pass the browser's redirect on
        val withoutLayout = setOf("AuthorizationManagementActivity", "RedirectUriReceiverActivity")
        val activities = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
        val failed = activities.filter { it.name.startsWith("com.welvilio.signl4.") }.mapNotNull { info ->
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(info.name) as Class<Activity>
            val intent = Intent(app, type).putExtras(extras[type.simpleName] ?: Intent())
            try {
                val activity = Robolectric.buildActivity(type, intent).setup().get()
                val content = activity.findViewById<ViewGroup>(android.R.id.content)
                if (type.simpleName in withoutLayout || content.childCount > 0) null else "${info.name}: no layout"
            } catch (e: Exception) {
                "${info.name}: $e"
            }
        }
        assertTrue(failed.joinToString("\n"), failed.isEmpty())
        assertTrue(activities.size >= 24)
    }
}
