package com.welvilio.signl4.ui.account.apis

/**
 * Button row with a fixed id, so list diffs always match it.
 */
class ButtonModel : ApiItemModel(id = "SEND_API_MAIL_BUTTON")
