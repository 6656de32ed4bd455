package com.bumptech.glide;

import android.content.Context;

import com.welvilio.signl4.utils.images.SvgModule;

/**
 * The app's Glide module registration, written by hand in place of Glide's annotation processor
 * output: Glide looks this class up by name and builds it with the application Context, then
 * takes its options and components (the SVG decoding) from SvgModule.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final SvgModule appGlideModule = new SvgModule();

  public GeneratedAppGlideModuleImpl(Context context) {
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }
}
