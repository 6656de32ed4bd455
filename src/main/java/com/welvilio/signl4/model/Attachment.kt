/*
 * Base for alert attachments holding id, kind and name; the shown subclasses each fix the kind.
 */
package com.welvilio.signl4.model

open class Attachment(val id: String, val type: AttachmentType, val name: String)
