/*
 * A sound with id, name and uri; resourceId defaults to -1.
 */
package com.welvilio.signl4.utils.sound

import android.net.Uri
import androidx.annotation.RawRes

data class Sound(val id : String, val name : String, val uri : Uri,  @RawRes val resourceId : Int = -1)
