/*
 * DBFlow row for one message; defaults on every parameter give it the no-argument constructor that
 * DBFlow needs.
 */
package com.welvilio.signl4.model.remote

import com.raizlabs.android.dbflow.structure.BaseModel

class MessageRecord(
        var messageId: String = "",
        var channelId: String = "",
        var timestamp: Long = 0) : BaseModel()
