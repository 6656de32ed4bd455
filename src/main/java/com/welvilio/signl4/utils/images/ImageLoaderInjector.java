/*
 * Sets a GlideImageLoader's auth manager, request manager and context by direct field writes,
 * overwriting earlier values without checks. Those fields must be accessible from this package for
 * this code to compile.
 */
package com.welvilio.signl4.utils.images;

import android.content.Context;

import com.welvilio.signl4.managers.auth.AuthManager;
import com.welvilio.signl4.managers.auth.RequestManager;

public final class ImageLoaderInjector {

    public static void setAuthManager(GlideImageLoader target, AuthManager value) {
        target.authManager = value;
    }

    public static void setRequestManager(GlideImageLoader target, RequestManager value)
    {
        target.requestManager = value;
    }

    public static void setContext(GlideImageLoader target, Context value)
    {
        target.context = value;
    }
}
