/*
 * Points to one message by message id, channel id and a timestamp in milliseconds.
 */
package com.welvilio.signl4.model

class MessageReference(val messageId: String, val channelId: String, val timestampMillis: Long)
