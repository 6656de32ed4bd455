/*
 * Assigns the ImageLoader that ImageViewerActivity uses to fetch sized images into the activity's
 * package-visible field.
 */
package com.welvilio.signl4.ui.alerts.details;

import com.welvilio.signl4.utils.images.ImageLoader;

public final class ImageViewerActivityInjector {

  public static void setImageLoader(ImageViewerActivity instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
