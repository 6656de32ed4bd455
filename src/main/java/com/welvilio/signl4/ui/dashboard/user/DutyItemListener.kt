/*
 * Callbacks for a click on an item at a position and for a refresh.
 */
package com.welvilio.signl4.ui.dashboard.user

import android.view.View

interface DutyItemListener {
        fun onItemClick(v: View?, position: Int)
        fun onRefresh()
    }
