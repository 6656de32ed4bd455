/*
 * Sealed holder base, so the adapter's when branches over holders are exhaustive.
 */
package com.welvilio.signl4.ui.account.apis

import android.view.View
import com.welvilio.signl4.ui.list.ItemViewHolder

sealed class ModelViewHolder<T: ApiItemModel>(view: View) : ItemViewHolder<T>(view)
