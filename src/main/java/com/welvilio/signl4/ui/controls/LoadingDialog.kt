/*
 * A modal loading overlay whose icon pulses by scaling 1.0 to 1.25 and back. It dismisses itself
 * 30 seconds after it starts, and the Back key is ignored.
 */
package com.welvilio.signl4.ui.controls

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.GridLayout
import com.welvilio.signl4.R

class LoadingDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    init {
        setContentView(R.layout.overlay_loading)
    }

    /**
     * Bound to the main looper so the timed dismiss runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val dismissRunnable = Runnable {
        dismiss()
    }

    override fun onStart() {
        super.onStart()

        val loadingIcon = findViewById<GridLayout>(R.id.loading_icon)
        val animation = ScaleAnimation(1f, 1.25f, 1f, 1.25f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                .apply {
                    repeatCount = Animation.INFINITE
                    duration = 500L
                    repeatMode = Animation.REVERSE
                    interpolator = LinearInterpolator()
                    start()
                }
        loadingIcon.animation = animation

        // This is a safety timeout: if nothing dismisses the dialog earlier, it closes itself
        // after 30000 ms.
        handler.postDelayed(dismissRunnable, 30000)

    }

    override fun onStop() {
        super.onStop()
        // Removing the pending runnable keeps a dismissed dialog from being dismissed again by an
        // old timeout when it is shown later.
        handler.removeCallbacks(dismissRunnable)
    }

    /**
     * Left empty so that Back cannot cancel the overlay.
     */
    override fun onBackPressed() {}

}
