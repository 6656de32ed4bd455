/*
 * Maps an integer index to one of 16 fixed ARGB palette colors and builds a grey gradient as a
 * fallback avatar background.
 */
package com.welvilio.signl4.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import com.welvilio.signl4.R

object AvatarColors {

  @JvmField
  val PALETTE = arrayOf(
    "#FF30AFE5",
    "#FF5C6BC0",
    "#FF419B45",
    "#FFFFEB3B",
    "#FFFF5722",
    "#FFB967C7",
    "#FF80D8FF",
    "#FF8BC34A",
    "#FFFFC107",
    "#FFE91E63",
    "#FF00B8D4",
    "#FF64FFD9",
    "#FFCDDC39",
    "#FFFF5252",
    "#FF00BFA5",
    "#FF9C27B0"
  )

  @JvmStatic
  fun colorAt(index: Int): Int {
    // Negatives clamp to 0 before the modulo, so -5 gives entry 0 and 17 gives 17 % 16 = 1.
    val i = index.coerceAtLeast(0) % PALETTE.size
    return Color.parseColor(PALETTE[i])
  }

  /**
   * Builds a new drawable on every call, running top to bottom from blueGrey to darkGrey.
   */
  fun createDefaultBackground(context: Context): GradientDrawable {
    return GradientDrawable(
      GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
        ContextCompat.getColor(context, R.color.blueGrey),
        ContextCompat.getColor(context, R.color.darkGrey)
      )
    )
  }
}
