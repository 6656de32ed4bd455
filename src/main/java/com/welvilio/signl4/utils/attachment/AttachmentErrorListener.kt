/*
 * Turns any Volley error into onFailed for the stored attachment id, ignoring the error's details.
 */
package com.welvilio.signl4.utils.attachment

import com.android.volley.Response
import com.android.volley.VolleyError

internal class AttachmentErrorListener(private val listener: AttachmentFetcher.AttachmentListener, private val id: String) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError?) {
        listener.onFailed(id)
    }
}
