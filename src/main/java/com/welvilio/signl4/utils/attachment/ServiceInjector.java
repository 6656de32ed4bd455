/*
 * Assigns an AttachmentCache's auth manager, request manager and context by writing its fields
 * directly. Each call replaces the current value without any check, so those fields must be
 * visible to this package.
 */
package com.welvilio.signl4.utils.attachment;

import android.content.Context;

import com.welvilio.signl4.managers.auth.AuthManager;
import com.welvilio.signl4.managers.auth.RequestManager;

public final class ServiceInjector {
    public static void setAuthManager(AttachmentCache target, AuthManager value)
    {
        target.authManager = value;
    }
    public static void setRequestManager(AttachmentCache target, RequestManager value)
    {
        target.reqManager = value;
    }
    public static void setContext(AttachmentCache target, Context value)
    {
        target.context = value;
    }
}
