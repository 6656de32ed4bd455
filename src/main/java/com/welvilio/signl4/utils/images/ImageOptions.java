/*
 * Narrows Glide's RequestOptions so each chained option call returns ImageOptions, keeping the
 * subtype through a builder chain. Every override only delegates to the superclass and casts the
 * result. The cast holds only while the superclass returns this object or a copy of the same
 * runtime class. ImageRequestManager depends on this type, wrapping any other options in
 * ImageOptions before passing them on.
 */
package com.welvilio.signl4.utils.images;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public final class ImageOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

	@Override
	public ImageOptions centerInside() {
		return (ImageOptions) super.centerInside();
	}

	@Override
	public ImageOptions circleCrop() {
		return (ImageOptions) super.circleCrop();
	}

	/**
	 * The cast needs the superclass copy to keep this runtime class; otherwise it throws
	 * ClassCastException.
	 */
	@Override
	public ImageOptions clone() {
		return (ImageOptions) super.clone();
	}

	@Override
	public ImageOptions decode(Class<?> type) {
		return (ImageOptions) super.decode(type);
	}

	@Override
	public ImageOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy option) {
		return (ImageOptions) super.diskCacheStrategy(option);
	}

	@Override
	public ImageOptions downsample(DownsampleStrategy option) {
		return (ImageOptions) super.downsample(option);
	}

	@Override
	public ImageOptions optionalCenterCrop() {
		return (ImageOptions) super.optionalCenterCrop();
	}

	@Override
	public ImageOptions optionalCenterInside() {
		return (ImageOptions) super.optionalCenterInside();
	}

	@Override
	public ImageOptions optionalCircleCrop() {
		return (ImageOptions) super.optionalCircleCrop();
	}

	@Override
	public ImageOptions optionalFitCenter() {
		return (ImageOptions) super.optionalFitCenter();
	}

	/**
	 * Uses one size for both sides, so 200 requests a 200 by 200 target.
	 */
	@Override
	public ImageOptions override(int value) {
		return (ImageOptions) super.override(value);
	}

	@Override
	public ImageOptions override(int first, int second) {
		return (ImageOptions) super.override(first, second);
	}

	@Override
	public ImageOptions priority(com.bumptech.glide.Priority option) {
		return (ImageOptions) super.priority(option);
	}

	@Override
	public <Y> ImageOptions set(com.bumptech.glide.load.Option<Y> key,
						   Y value) {
		return (ImageOptions) super.set(key, value);
	}

	@Override
	public ImageOptions signature(com.bumptech.glide.load.Key option) {
		return (ImageOptions) super.signature(option);
	}

	/**
	 * Scales the loaded size: 0.5 on a 400 by 300 target loads 200 by 150.
	 */
	@Override
	public ImageOptions sizeMultiplier(float value) {
		return (ImageOptions) super.sizeMultiplier(value);
	}

	@Override
	public ImageOptions skipMemoryCache(boolean flag) {
		return (ImageOptions) super.skipMemoryCache(flag);
	}

	@Override
	public ImageOptions transform(com.bumptech.glide.load.Transformation<Bitmap> option) {
		return (ImageOptions) super.transform(option);
	}

	@Override
	public ImageOptions useAnimationPool(boolean flag) {
		return (ImageOptions) super.useAnimationPool(flag);
	}

	/**
	 * Merges the given options into this one; ImageRequestManager uses it to copy plain options
	 * into a new ImageOptions.
	 */
	@Override
	public ImageOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> _super) {
		return (ImageOptions) super.apply(_super);
	}
}
