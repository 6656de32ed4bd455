/*
 * Narrows Glide's RequestBuilder so chained option, listener and load calls keep returning
 * ImageRequestBuilder with the same transcode type. Instances are made in ImageRequestManager.as,
 * and the package-private constructor keeps creation inside this package. Each override delegates
 * to the superclass and casts the result. This relies on the superclass returning this builder or
 * a copy of the same runtime class.
 */
package com.welvilio.signl4.utils.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.File;

@SuppressWarnings("UnusedDeclaration")
public class ImageRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType>
		implements Cloneable {

	/**
	 * Takes the same four values Glide's own builder needs; ImageRequestManager passes its Glide
	 * instance, itself and its context.
	 */
	ImageRequestBuilder(com.bumptech.glide.Glide component,
						com.bumptech.glide.RequestManager manager,
						Class<TranscodeType> transcodeClass,
						Context context) {
		super(component, manager, transcodeClass, context);
	}

	/**
	 * Adds a listener alongside any already set, whereas listener below replaces them.
	 */
	@Override
	public ImageRequestBuilder<TranscodeType> addListener(com.bumptech.glide.request.RequestListener<TranscodeType> listener) {
		return (ImageRequestBuilder<TranscodeType>) super.addListener(listener);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> _super) {
		return (ImageRequestBuilder<TranscodeType>) super.apply(_super);
	}

	/**
	 * The cast needs the copy to keep this runtime class, so chained calls on a clone still yield
	 * ImageRequestBuilder.
	 */
	@Override
	public ImageRequestBuilder<TranscodeType> clone() {
		return (ImageRequestBuilder<TranscodeType>) super.clone();
	}

	@Override
	public ImageRequestBuilder<TranscodeType> decode(Class<?> type) {
		return (ImageRequestBuilder<TranscodeType>) super.decode(type);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy option) {
		return (ImageRequestBuilder<TranscodeType>) super.diskCacheStrategy(option);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> downsample(DownsampleStrategy
														option) {
		return (ImageRequestBuilder<TranscodeType>) super.downsample(option);
	}

	/**
	 * Replaces the listeners added so far with this one.
	 */
	@Override
	public ImageRequestBuilder<TranscodeType> listener(com.bumptech.glide.request.RequestListener<TranscodeType> listener) {
		return (ImageRequestBuilder<TranscodeType>) super.listener(listener);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> load(Uri
															   uri) {
		return (ImageRequestBuilder<TranscodeType>) super.load(uri);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> load(File file) {
		return (ImageRequestBuilder<TranscodeType>) super.load(file);
	}

	/**
	 * Accepts any model object Glide has a loader for, such as a string URL.
	 */
	@Override
	public ImageRequestBuilder<TranscodeType> load(Object source) {
		return (ImageRequestBuilder<TranscodeType>) super.load(source);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> optionalCenterInside() {
		return (ImageRequestBuilder<TranscodeType>) super.optionalCenterInside();
	}

	@Override
	public ImageRequestBuilder<TranscodeType> optionalCircleCrop() {
		return (ImageRequestBuilder<TranscodeType>) super.optionalCircleCrop();
	}

	@Override
	public ImageRequestBuilder<TranscodeType> optionalFitCenter() {
		return (ImageRequestBuilder<TranscodeType>) super.optionalFitCenter();
	}

	/**
	 * Sets a fixed target size in pixels, width first: override(300, 200) loads for a 300 by 200
	 * target.
	 */
	@Override
	public ImageRequestBuilder<TranscodeType> override(int first, int second) {
		return (ImageRequestBuilder<TranscodeType>) super.override(first, second);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> priority(com.bumptech.glide.Priority option) {
		return (ImageRequestBuilder<TranscodeType>) super.priority(option);
	}

	/**
	 * Stores a typed option value; the generic Y ties the value's type to the key's type.
	 */
	@Override
	public <Y> ImageRequestBuilder<TranscodeType> set(
			com.bumptech.glide.load.Option<Y> key, Y value) {
		return (ImageRequestBuilder<TranscodeType>) super.set(key, value);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.Key
																   option) {
		return (ImageRequestBuilder<TranscodeType>) super.signature(option);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> sizeMultiplier(float
															   value) {
		return (ImageRequestBuilder<TranscodeType>) super.sizeMultiplier(value);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean
															   flag) {
		return (ImageRequestBuilder<TranscodeType>) super.skipMemoryCache(flag);
	}

	/**
	 * Takes a Bitmap transformation, such as a crop, that the request applies to the decoded
	 * image.
	 */
	@Override
	public ImageRequestBuilder<TranscodeType> transform(com.bumptech.glide.load.Transformation<Bitmap> option) {
		return (ImageRequestBuilder<TranscodeType>) super.transform(option);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> useAnimationPool(boolean
															   flag) {
		return (ImageRequestBuilder<TranscodeType>) super.useAnimationPool(flag);
	}

}
