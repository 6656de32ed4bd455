/*
 * Declares storage of AlertRecord pushes with lookup and removal, a status setter, and generic
 * handling of any BasePushInfo subtype with a refill flag.
 */
package com.welvilio.signl4.managers.auth

import com.welvilio.signl4.database.AlertRecord
import com.welvilio.signl4.models.push.BasePushInfo

interface PushManager {
    fun addPush(push: AlertRecord): AlertRecord
    fun clearPushes()
    fun getPush(id: String): AlertRecord?
    fun getPushes(): List<AlertRecord>
    fun <T : BasePushInfo> handlePush(push: T?, refill: Boolean)
    fun removePush(push: String)
    /**
     * Unlike removePush, this one accepts a null id.
     */
    fun removePushById(id: String?)
    fun setPushStatus(status: Int)
}
