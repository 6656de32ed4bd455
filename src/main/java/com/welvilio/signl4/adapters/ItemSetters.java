/*
 * Static helpers that assign three fields on a BaseActivity from outside it: a MaintenanceConfig,
 * an ImageLoader and a MessageManager.
 */
package com.welvilio.signl4.adapters;

import com.welvilio.signl4.managers.auth.MessageManager;
import com.welvilio.signl4.utils.MaintenanceConfig;
import com.welvilio.signl4.utils.images.ImageLoader;

public final class ItemSetters {
    /**
     * Overwrites any value already held in that field.
     */
    public static void setHelper(BaseActivity item, MaintenanceConfig helper) {
        item.configEvaluator = helper;
    }

    public static void setImageLoader(BaseActivity item, ImageLoader imageLoader) {
        item.imageManager = imageLoader;
    }

    public static void setManager(BaseActivity item, MessageManager manager) {
        item.teamManager = manager;
    }
}
